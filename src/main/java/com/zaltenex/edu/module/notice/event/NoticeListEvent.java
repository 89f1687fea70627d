/*
 * Event carrying a list of CourseAd notices, stored as the same list reference the caller passed
 * in.
 */
package com.zaltenex.edu.module.notice.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.liveclass.CourseAd;

import java.util.List;

public class NoticeListEvent extends BaseMarker {
    List<CourseAd> notices;

    public NoticeListEvent(List<CourseAd> notices) {
        this.notices = notices;
    }

    public List<CourseAd> getNotices() {
        return notices;
    }
}
