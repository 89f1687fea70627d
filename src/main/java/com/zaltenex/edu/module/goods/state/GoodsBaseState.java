package com.zaltenex.edu.module.goods.state;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 货品模块事件
 */
public class GoodsBaseState extends BaseMarker {
}
