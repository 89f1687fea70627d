/*
 * Relays coupon pushes from the suite service to the attached coupon view, and reports claimed
 * coupons back to that service. The constructor registers a listener whose broadcasts go through
 * updateCoupon, and destroy unregisters it. The view reference is set by attachView and cleared by
 * detachView. Every path that touches it checks for null first, so pushes that arrive while
 * detached are dropped.
 */
package com.zaltenex.edu.module.coupon.view;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.module.coupon.event.CouponShowEvent;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

import java.util.List;

public class CouponPresenter extends BasePresenter2 implements CouponContract.Presenter {
    private CouponContract.View view;
    private SuiteService suiteService;
    private SuiteListener suiteListener;
    private LiveLauncher courseInfo;

    private CourseManager courseService;

    public CouponPresenter(SuiteService suiteService, LiveLauncher courseInfo,
                           CourseManager courseService) {
        this.suiteService = suiteService;
        this.courseInfo = courseInfo;
        this.courseService = courseService;
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onCouponPushBroadcast(boolean showListener, List<Integer> couponDatas) {
                updateCoupon(showListener, couponDatas);
            }
        };
        suiteService.addListener(this.suiteListener);
    }

    public void setView(CouponContract.View view) {
        this.view = view;
    }

    @Override
    public void attachView(CouponContract.View view) {
        setView(view);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.suiteService.removeListener(this.suiteListener);
        this.suiteListener = null;
    }

    @Override
    public void reportCouponReceived(List<Integer> couponIds) {
        // Adds the session's sid and lesson id from the launcher to the ids that the page
        // reported.
        this.suiteService.reportCouponReceived(couponIds, this.courseInfo.getSid(), this.courseInfo.getLessonId());
    }

    /**
     * The data is pushed first on every call, even an empty list. Visibility then follows the
     * case: showListener true with [3, 8] shows the dialog, showListener false with [3, 8] leaves
     * it as it is, and null or an empty list hides it whatever the flag.
     */
    private void updateCoupon(boolean showListener, List<Integer> couponDatas) {
        if (this.view != null) {
            this.view.setCouponData(couponDatas, this.courseInfo.getAppId(), this.courseInfo.getAppVersion(),
                    this.courseInfo.getAppToken());
            if (showListener && couponDatas != null && couponDatas.size() > 0) {
                this.view.showView();
            }
            if (couponDatas == null || couponDatas.size() <= 0) {
                this.view.hideView();
            }
        }
    }

    public void onEventMainThread(CouponShowEvent e) {
        if (this.view != null) {
            this.view.showView();
        }
    }
}
