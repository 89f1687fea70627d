/*
 * Carries the new rank list visibility; RankPresenter acts only when isEnabled is false.
 */
package com.zaltenex.edu.module.rank.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class RankListEvent extends BaseMarker {
    private boolean enabled;

    public RankListEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
