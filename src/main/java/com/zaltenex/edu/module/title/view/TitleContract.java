/*
 * Defines the title bar's presenter and view pair. The view offers one update call for each piece
 * of title state: signal, danmaku toggle, notices, cart, coupon, courseware and share. The
 * presenter supplies the course name, the online count, and the camera and mic components that the
 * view can read back.
 */
package com.zaltenex.edu.module.title.view;

import com.zaltenex.edu.component.camera.CameraComponent;
import com.zaltenex.edu.component.mic.MicComponent;
import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.liveclass.CourseAd;

import java.util.List;

public class TitleContract {

    interface View extends IView<Presenter> {
        void updateTitle();

        void updateSignal(SignalLevel level);

        void updateDanmake(boolean danmake);

        void updateAllNotices(List<CourseAd> courseAds);

        void updateNotifyNotices(List<CourseAd> courseAds);

        void updateCart(boolean visible);

        void updateCoupon(boolean visible);

        void updateCourseware(boolean visible);

        void disableShare();
    }

    public interface Presenter extends IPresenter<View> {
        String getCourseName();

        int getOnlineCount();

        CameraComponent getCameraComponent();

        MicComponent getMicComponent();
    }

}
