/*
 * Event carrying one boolean flag; MicControlView posts it with true when the countdown popup
 * dismisses itself.
 */
package com.zaltenex.edu.module.miccontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Message: 倒计时窗口关闭
 **/

public class CountdownDismissEvent extends BaseMarker {
    private boolean enabled;

    public CountdownDismissEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
