/*
 * Presenter that turns each CountdownEvent into a showCountdown or hideCountdown call on its
 * attached view, and drops events that arrive while no view is attached.
 */
package com.zaltenex.edu.module.miccontrol.view;

import com.zaltenex.edu.module.miccontrol.event.CountdownEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class MicControlPresenter extends BasePresenter2
        implements MicControlContract.Presenter {
    private MicControlContract.View view;

    public MicControlPresenter() {
        super();
    }

    /**
     * The greenrobot EventBus naming convention delivers this handler on the main thread, where
     * the view's dialog work has to run.
     */
    public void onEventMainThread(CountdownEvent event) {
        if (view != null) {
            if (event.getShow()) {
                view.showCountdown();
            } else {
                view.hideCountdown();
            }
        }
    }

    @Override
    public void attachView(MicControlContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Cleared so that later events become no-ops instead of reaching a torn-down view.
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
