/*
 * Event carrying a list of CourseAd; AdPresenter hands the list to its view, where a null or empty
 * list dismisses the ad dialog.
 */
package com.zaltenex.edu.module.ad.message;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.liveclass.CourseAd;

import java.util.List;

public class AdListEvent extends BaseMarker {
    List<CourseAd> ads;

    public AdListEvent(List<CourseAd> ads) {
        this.ads = ads;
    }

    public List<CourseAd> getAds() {
        return ads;
    }
}
