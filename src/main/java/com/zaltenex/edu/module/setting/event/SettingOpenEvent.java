package com.zaltenex.edu.module.setting.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 响应该事件弹出设置界面
 */
public class SettingOpenEvent extends BaseMarker {
}
