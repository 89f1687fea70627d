/*
 * Feeds the title bar view from the course manager and the room components. On attach it pushes a
 * full snapshot of signal, danmaku, notices, cart, coupon and courseware state. After that it
 * keeps the view current through EventBus main-thread events and an online-count listener. The
 * listener is registered with the course manager in the constructor and removed in destroy. Every
 * push after attach is guarded by a null check, because detachView clears the view while the
 * presenter stays alive.
 */
package com.zaltenex.edu.module.title.view;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.camera.CameraComponent;
import com.zaltenex.edu.component.courseware.CoursewareComponent;
import com.zaltenex.edu.component.courseware.state.CoursewareFlag;
import com.zaltenex.edu.component.goods.GoodsComponent;
import com.zaltenex.edu.component.mic.MicComponent;
import com.zaltenex.edu.component.notice.NoticeComponent;
import com.zaltenex.edu.component.setting.SettingComponent;
import com.zaltenex.edu.module.coupon.event.CouponVisibilityEvent;
import com.zaltenex.edu.module.goods.state.GoodsVisibilityState;
import com.zaltenex.edu.module.notice.event.NoticeListEvent;
import com.zaltenex.edu.module.notice.event.NoticeUpdateEvent;
import com.zaltenex.edu.module.signal.SignalComponent;
import com.zaltenex.edu.module.signal.event.SignalLevelEvent;
import com.zaltenex.edu.service.course.CourseListener;
import com.zaltenex.edu.service.course.CourseListenerAdapter;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class TitlePresenter extends BasePresenter2 implements TitleContract.Presenter {
    private TitleContract.View view;

    private CourseManager courseService;
    private CourseListener courseListener;

    private CameraComponent cameraComponent;
    private MicComponent micComponent;

    private SignalComponent signalComponent;
    private SettingComponent settingComponent;
    private NoticeComponent noticeComponent;
    private GoodsComponent goodsComponent;
    private CoursewareComponent coursewareComponent;

    private LiveLauncher roomConfig;

    public TitlePresenter(CourseManager courseService, CameraComponent cameraComponent,
                          MicComponent micComponent, SignalComponent signalComponent,
                          SettingComponent settingComponent, NoticeComponent noticeComponent,
                          GoodsComponent goodsComponent, CoursewareComponent coursewareComponent,
                          LiveLauncher roomConfig) {
        EduLog.logDebug("LC:TitlePresenter", "new TitlePresenter");
        this.courseService = courseService;
        // Only the online-count callback is overridden. It triggers a full title refresh, which
        // reads both course name and count back from the course manager instead of using the value
        // passed in.
        courseListener = new CourseListenerAdapter() {
            @Override
            public void onOnlineCountUpdate(int onlineCount) {
                onOnlineCountChanged(onlineCount);
            }
        };
        // Registered at construction rather than on attach, so count updates arrive even with no
        // view; onOnlineCountChanged drops them until a view is attached.
        this.courseService.addListener(courseListener);

        this.cameraComponent = cameraComponent;
        this.micComponent = micComponent;
        this.signalComponent = signalComponent;
        this.settingComponent = settingComponent;
        this.noticeComponent = noticeComponent;
        this.goodsComponent = goodsComponent;
        this.coursewareComponent = coursewareComponent;
        this.roomConfig = roomConfig;
    }

    @Override
    public void attachView(TitleContract.View view) {
        bindView(view);
    }

    /**
     * The view is dereferenced without a null check, so it must be non-null. The initial snapshot
     * is needed because the event handlers below only report changes that happen after this point.
     */
    public void bindView(TitleContract.View view) {
        this.view = view;
        view.updateSignal(signalComponent.getSignalLevel());
        view.updateDanmake(settingComponent.isVisible());
        view.updateAllNotices(noticeComponent.getNotices());
        view.updateCart(goodsComponent.isGoodsAvailable());
        view.updateCoupon(goodsComponent.isCouponShown());
        view.updateNotifyNotices(noticeComponent.getNewNotices());
        view.updateCourseware(coursewareComponent.isDownloadable());
        // Share is hidden when the launcher's toolbar flag is off. Nothing here makes it visible
        // again, so otherwise the button keeps its layout default.
        if (!roomConfig.isShowToolbar()) {
            view.disableShare();
        }
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the listener stops the course manager from calling into this presenter after
        // teardown.
        courseService.removeListener(courseListener);
        EduLog.logDebug("LC:TitlePresenter", "end");
    }

    @Override
    public String getCourseName() {
        return courseService.getCourseName();
    }

    @Override
    public int getOnlineCount() {
        return courseService.getOnlineCount();
    }

    @Override
    public CameraComponent getCameraComponent() {
        return cameraComponent;
    }

    @Override
    public MicComponent getMicComponent() {
        return micComponent;
    }

    private void onOnlineCountChanged(int onlineCount) {
        if (view != null) {
            view.updateTitle();
        }
    }

    /**
     * Each handler below forwards one event's value to the matching view update and drops it when
     * no view is attached. State missed while detached is restored by the snapshot in bindView on
     * the next attach.
     */
    public void onEventMainThread(CoursewareFlag event) {
        if (view != null) {
            view.updateCourseware(event.getEnabled());
        }
    }

    public void onEventMainThread(CouponVisibilityEvent event) {
        if (view != null) {
            view.updateCoupon(event.getVisible());
        }
    }

    public void onEventMainThread(GoodsVisibilityState event) {
        if (view != null) {
            view.updateCart(event.getVisible());
        }
    }

    public void onEventMainThread(NoticeUpdateEvent event) {
        if (view != null) {
            view.updateNotifyNotices(event.getNotices());
        }
    }

    public void onEventMainThread(NoticeListEvent event) {
        if (view != null) {
            view.updateAllNotices(event.getNotices());
        }
    }

    public void onEventMainThread(SignalLevelEvent event) {
        if (view != null) {
            view.updateSignal(event.getLevel());
        }
    }
}
