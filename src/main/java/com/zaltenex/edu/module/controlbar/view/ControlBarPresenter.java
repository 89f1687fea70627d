/*
 * Keeps the latest mic state and camera state for the control bar and pushes them to the view
 * while one is attached. Event handlers update the cached state first and then refresh the view,
 * so events that arrive with no view attached are not lost. When a view attaches, bindView replays
 * the mic and camera state and reads the current tab from the ViewStateComponent. Visibility
 * events go only to an attached view and are not cached.
 */
package com.zaltenex.edu.module.controlbar.view;

import com.zaltenex.edu.component.camera.model.CameraStatus;
import com.zaltenex.edu.component.mic.model.MicState;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeHolder;
import com.zaltenex.edu.module.camcontrol.event.CameraComponentEvent;
import com.zaltenex.edu.module.controlbar.event.SwitchVisibleEvent;
import com.zaltenex.edu.module.controlbar.event.VisibilityEvent;
import com.zaltenex.edu.module.miccontrol.event.CountdownEvent;
import com.zaltenex.edu.module.miccontrol.event.MicEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class ControlBarPresenter extends BasePresenter2 implements
        ControlBarContract.Presenter {

    private ControlBarContract.View view;

    /**
     * Both states start as Disable, so a view bound before any event shows the mic and camera
     * buttons disabled.
     */
    private MicState micStatus = MicState.Disable;

    private CameraStatus cameraStatus = CameraStatus.Disable;

    private ViewStateComponent component;

    public ControlBarPresenter(ViewStateComponent component) {
        this.component = component;
    }

    public void bindView(ControlBarContract.View view) {
        this.view = view;
        // 重新绑定时自动刷新状态
        refreshMicStatus();
        refreshCameraStatus();
        updateSendAction(component.getViewState());
    }

    @Override
    public void attachView(ControlBarContract.View view) {
        bindView((ControlBarContract.View) view);
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared; the cached states stay and are applied again on the
        // next bindView.
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void refreshMicStatus() {
        if (view != null) {
            // A micStatus outside the three known values, such as null, leaves the button as it
            // was.
            if (micStatus == MicState.Open) {
                view.setMicOpen();
            } else if (micStatus == MicState.Close) {
                view.setMicClose();
            } else if (micStatus == MicState.Disable) {
                view.setMicDisable();
            }
        }
    }

    private void refreshCameraStatus() {
        if (view != null) {
            if (cameraStatus == CameraStatus.Open) {
                view.setCameraOpen();
            } else if (cameraStatus == CameraStatus.Close) {
                view.setCameraClose();
            } else if (cameraStatus == CameraStatus.Disable) {
                view.setCameraDisable();
            }
        }
    }

    private void updateSendAction(TabType tabType) {
        if (view != null) {
            // Only the Consultation tab shows the send actions; every other tab type, and null,
            // hides them.
            if (tabType == TabType.Consultation) {
                view.showSendAction();
            } else {
                view.hideSendAction();
            }
        }
    }

    public void onEventMainThread(SwitchVisibleEvent event) {
        if (view != null) {
            view.switchVisible();
        }
    }

    public void onEventMainThread(VisibilityEvent event) {
        if (view != null) {
            view.setVisible(event.getVisible());
        }
    }

    public void onEventMainThread(MicEvent event) {
        micStatus = event.getMic();
        refreshMicStatus();
    }

    public void onEventMainThread(CameraComponentEvent event) {
        cameraStatus = event.getComponent();
        refreshCameraStatus();
    }

    public void onEventMainThread(CountdownEvent event) {
        if (view != null) {
            // A countdown can only force the bar visible; a hidden countdown leaves the current
            // visibility alone.
            if (event.getShow()) {
                view.setVisible(true);
            }
        }
    }

    public void onEventMainThread(TabTypeHolder holder) {
        updateSendAction(holder.getTabType());
    }
}
