/*
 * Shows and hides the slide view in response to three EventBus events: orientation changes,
 * explicit control requests, and an integer value stored as userCount. Outside landscape, only the
 * orientation handler acts, and it hides the view. In landscape, each handler decides from its
 * event and from AppCoordinator state.
 */
package com.zaltenex.edu.module.slide.view;

import com.zaltenex.edu.app.AppCoordinator;
import com.zaltenex.edu.app.common.message.IntValueEvent;
import com.zaltenex.edu.component.tabs.wrapper.ModelHolder;
import com.zaltenex.edu.module.slide.event.SlideControlEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.BasePresenter;

public class SlidePresenter extends BasePresenter implements SlideContract.Presenter {

    private SlideContract.View view;
    private AppCoordinator app;
    private ScreenOrientation orientation;
    private int userCount;

    public SlidePresenter(AppCoordinator app) {
        this.app = app;
    }

    @Override
    public void attachView(SlideContract.View view) {
        this.view = view;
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
            // Orientation changes apply without animation: landscape with the side app visible
            // shows the view, and anything else hides it.
            if (orientation == ScreenOrientation.Landscape && app.isSideAppVisible()) {
                view.showView(false);
            } else {
                view.hideView(false);
            }
        }
    }

    public void onEventMainThread(SlideControlEvent event) {
        if (view != null && orientation == ScreenOrientation.Landscape) {
            boolean animate = event.isAnimate();
            if (event.isShown()) {
                view.showView(animate);
            } else {
                view.hideView(animate);
            }
        }
    }

    public void onEventMainThread(IntValueEvent event) {
        userCount = event.getValue();
        if (view != null && orientation == ScreenOrientation.Landscape) {
            // E.g. a value of 2 with isOtherShowing true gives show true; a value of 1 always
            // gives false.
            boolean show = userCount > 1 && (app.isOtherShowing() || app.isThirdShowing());
            // An animated toggle happens only when visibility must change; when it already
            // matches, a set flag still forces a hide if show is false.
            if (show != view.isShowing()) {
                if (show) {
                    view.showView(true);
                } else {
                    view.hideView(true);
                }
            } else {
                if (event.flag && !show) {
                    view.hideView(true);
                }
            }
        }
    }
}
