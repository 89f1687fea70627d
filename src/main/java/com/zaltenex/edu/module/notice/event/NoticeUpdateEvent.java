/*
 * Event carrying the notices to display. NoticePresenter forwards its list to NoticeView, which
 * shows the first entry or hides on a null or empty list.
 */
package com.zaltenex.edu.module.notice.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.liveclass.CourseAd;

import java.util.List;

/**
 * Message: 需要展示的公告信息改变事件
 **/

public class NoticeUpdateEvent extends BaseMarker {
    List<CourseAd> notices;

    public NoticeUpdateEvent(List<CourseAd> notices) {
        this.notices = notices;
    }

    public List<CourseAd> getNotices() {
        return notices;
    }
}
