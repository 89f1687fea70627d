package com.zaltenex.edu.module.goods.state;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 事件：显示货品窗口
 */
public class GoodsUpdateEvent extends BaseMarker {
}
