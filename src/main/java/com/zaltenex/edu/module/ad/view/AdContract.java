/*
 * Pairs the ad view and presenter: the view shows a list of ads, and the presenter supplies the
 * token that the view's web page needs.
 */
package com.zaltenex.edu.module.ad.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.liveclass.CourseAd;

import java.util.List;

public class AdContract {
    interface View extends IView<AdContract.Presenter> {
        void showAds(List<CourseAd> ads);
    }

    public interface Presenter extends IPresenter<AdContract.View> {
        String getEduToken();
    }
}
