/*
 * Marker event asking the control bar to toggle between shown and hidden.
 */
package com.zaltenex.edu.module.controlbar.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 切换ControlBar的显示状态
 */
public class SwitchVisibleEvent extends BaseMarker {

    public SwitchVisibleEvent() {

    }
}
