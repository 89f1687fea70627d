/*
 * Forwards each SignalLevelEvent to the attached view; events are dropped between detachView and
 * the next attachView.
 */
package com.zaltenex.edu.module.signal.view;

import com.zaltenex.edu.module.signal.event.SignalLevelEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class SignalPresenter extends BasePresenter2 implements SignalContract.Presenter {
    protected SignalContract.View view;

    @Override
    public void attachView(SignalContract.View view) {
        setView((SignalContract.View) view);
    }

    public void setView(SignalContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The handler name follows greenrobot's main-thread delivery convention, so updateLevel can
     * work with dialogs; it only takes effect if the presenter is registered on the bus.
     */
    public void onEventMainThread(SignalLevelEvent event) {
        if (view != null) {
            view.updateLevel(event.getLevel());
        }
    }
}
