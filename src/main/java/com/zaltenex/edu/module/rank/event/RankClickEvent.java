package com.zaltenex.edu.module.rank.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 显示或初始化排行榜界面
 */
public class RankClickEvent extends BaseMarker {
}
