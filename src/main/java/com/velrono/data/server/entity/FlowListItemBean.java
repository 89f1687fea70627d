/*
 * A list item that carries only an enable flag, which stays false until setEnable changes it.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class FlowListItemBean implements Serializable {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
