/*
 * Decides when the reopen control is visible, based on two EventBus events: orientation updates
 * from ModelHolder, and SlideEvent from the slide view. The control is hidden on attach. It
 * appears only in landscape, while the slide view is hidden and the side app is visible.
 */
package com.zaltenex.edu.module.slide.view;

import com.zaltenex.edu.app.AppCoordinator;
import com.zaltenex.edu.component.tabs.wrapper.ModelHolder;
import com.zaltenex.edu.module.slide.event.SlideEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.BasePresenter;

public class SlideControlPresenter extends BasePresenter implements SlideControlContract.Presenter {

    private SlideControlContract.View view;
    private AppCoordinator app;
    private ScreenOrientation orientation;

    public SlideControlPresenter(AppCoordinator app) {
        this.app = app;
    }

    @Override
    public void attachView(SlideControlContract.View view) {
        this.view = view;
        this.view.hideView();
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        app = null;
    }

    public void onEventMainThread(ModelHolder event) {
        orientation = event.getModel();
        if (view != null) {
            // Leaving landscape hides the control; entering landscape leaves it unchanged until
            // the next SlideEvent.
            if (orientation != ScreenOrientation.Landscape) {
                view.hideView();
            }
        }
    }

    public void onEventMainThread(SlideEvent event) {
        if (view != null) {
            // orientation stays null until the first ModelHolder event, so a SlideEvent that
            // arrives earlier hides the control.
            if (!event.isShown() && orientation == ScreenOrientation.Landscape && app.isSideAppVisible()) {
                view.showView();
            } else {
                view.hideView();
            }
        }
    }
}
