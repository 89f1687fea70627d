/*
 * Defines the settings screen split. The presenter reports camera and microphone as open, closed,
 * lacking app permission or lacking teacher permission, along with camera facing and video
 * quality, and the view renders each state. The presenter interface adds no methods of its own.
 */
package com.zaltenex.edu.module.setting.view;

import com.zaltenex.edu.component.camera.model.CameraFacing;
import com.zaltenex.edu.component.quality.model.QualityLevel;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class SettingContract {
    public interface View extends IView<Presenter> {
        void showView();

        void setCamOpen();

        void setCamClose();

        void setCamNoAppPermission();

        void setCamNoTeacherPermission();

        void setMicOpen();

        void setMicClose();

        void setMicNoAppPermission();

        void setMicNoTeacherPermission();

        void setCameraType(CameraFacing cameraType);

        void setVideoQuality(QualityLevel currentLevel);
    }

    public interface Presenter extends IPresenter<View> {
    }
}
