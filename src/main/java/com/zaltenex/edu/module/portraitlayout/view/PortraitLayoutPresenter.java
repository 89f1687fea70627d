/*
 * Forwards the model of each ModelHolder event to the attached view as a screen orientation, and
 * drops events while no view is attached.
 */
package com.zaltenex.edu.module.portraitlayout.view;

import com.zaltenex.edu.component.tabs.wrapper.ModelHolder;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class PortraitLayoutPresenter extends BasePresenter2
        implements PortraitLayoutContract.Presenter {

    protected PortraitLayoutContract.View view;

    public void onEventMainThread(ModelHolder event) {
        if (view != null) {
            view.updateScreenOrientation(event.getModel());
        }
    }

    @Override
    public void attachView(PortraitLayoutContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Nulling stops later events from reaching a destroyed view.
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
