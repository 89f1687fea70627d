package com.zaltenex.edu.module.camcontrol.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Contract of the prompt that asks the student to open the camera.
 */
public class CameraControlContract {
    public interface Presenter extends IPresenter<View> {
    }

    interface View extends IView<Presenter> {
        void showConfirmOpenCamera();

        void hideConfirmOpenCamera();
    }
}
