/*
 * Holds one mutable public flag, enabled, set at construction and writable afterwards.
 */
package com.zaltenex.edu.module.toolbar.view.state;

public class ToolbarState {

    public boolean enabled;

    public ToolbarState(boolean enabled) {
        this.enabled = enabled;
    }

}
