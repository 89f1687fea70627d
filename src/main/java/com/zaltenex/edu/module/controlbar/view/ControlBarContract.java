/*
 * Defines the presenter and view pair for the control bar; the view exposes visibility,
 * three-state mic and camera controls, and showing or hiding the send actions.
 */
package com.zaltenex.edu.module.controlbar.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class ControlBarContract {

    public interface Presenter extends IPresenter<View> {

    }

    interface View extends IView<Presenter> {

        void switchVisible();

        void setVisible(boolean visible);

        void setMicOpen();

        void setMicClose();

        void setMicDisable();

        void setCameraOpen();

        void setCameraClose();

        void setCameraDisable();

        void showSendAction();

        void hideSendAction();
    }
}
