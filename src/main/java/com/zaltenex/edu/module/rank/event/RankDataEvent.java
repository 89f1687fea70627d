/*
 * Carries rank content posted by RankComponent; getData returns it unchanged.
 */
package com.zaltenex.edu.module.rank.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class RankDataEvent extends BaseMarker {
    private String rankData;

    public RankDataEvent(String rankData) {
        this.rankData = rankData;
    }

    public String getData() {
        return rankData;
    }
}
