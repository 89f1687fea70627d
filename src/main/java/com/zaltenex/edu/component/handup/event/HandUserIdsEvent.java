/*
 * Event object carrying a list of user ids, and getUserIds returns the same list reference that
 * was passed to the constructor.
 */
package com.zaltenex.edu.component.handup.event;

import com.zaltenex.edu.base.event.BaseMarker;

import java.util.List;

public class HandUserIdsEvent extends BaseMarker {

    private List<Long> userIds;

    public HandUserIdsEvent(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getUserIds() {
        return userIds;
    }
}
