/*
 * Pairs the notice presenter and view interfaces; the View interface is package-private, so only
 * classes in this package can implement it.
 */
package com.zaltenex.edu.module.notice.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.liveclass.CourseAd;

import java.util.List;

public class NoticeContractP {
    public interface Presenter extends IPresenter<View> {
    }

    interface View extends IView<Presenter> {
        void showNotices(List<CourseAd> notices);
    }
}
