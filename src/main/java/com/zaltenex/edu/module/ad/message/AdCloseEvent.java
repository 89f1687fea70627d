/*
 * Event carrying the CourseAd to close; AdView posts it on the default EventBus when a close is
 * requested.
 */
package com.zaltenex.edu.module.ad.message;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.liveclass.CourseAd;

public class AdCloseEvent extends BaseMarker {
    CourseAd ad;

    public AdCloseEvent(CourseAd ad) {
        this.ad = ad;
    }

    public CourseAd getAd() {
        return ad;
    }
}
