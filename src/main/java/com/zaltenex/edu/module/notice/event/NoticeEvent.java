package com.zaltenex.edu.module.notice.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.liveclass.CourseAd;

/**
 * Message: 公告点击关闭事件
 **/

public class NoticeEvent extends BaseMarker {
    /**
     * The notice the user closed (NoticeView marks it read) or whose marquee ended (TitleView marks it shown).
     */
    CourseAd notice;

    public NoticeEvent(CourseAd notice) {
        this.notice = notice;
    }

    public CourseAd getNotice() {
        return notice;
    }
}
