package com.zaltenex.edu.module.camcontrol.view;

import com.zaltenex.edu.module.camcontrol.event.CameraOpenEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

/**
 * Turns each CameraOpenEvent into a show or hide call on the attached camera-prompt view, and
 * drops the event while no view is attached.
 */
public class CameraControlPresenter extends BasePresenter2 implements CameraControlContract.Presenter {
    private CameraControlContract.View view;

    @Override
    public void attachView(CameraControlContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void onEventMainThread(CameraOpenEvent event) {
        if (view != null) {
            // One event type covers both directions, so a false value closes a prompt an earlier
            // true event opened.
            if (event.isOpen()) {
                view.showConfirmOpenCamera();
            } else {
                view.hideConfirmOpenCamera();
            }
        }
    }
}
