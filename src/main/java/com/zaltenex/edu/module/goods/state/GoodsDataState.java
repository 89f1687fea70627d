package com.zaltenex.edu.module.goods.state;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 标记：状态数据
 */
public class GoodsDataState extends BaseMarker {
}
