package com.zaltenex.edu.module.broswer.view;

import com.zaltenex.edu.module.broswer.event.OpenUrlEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

/**
 * Relays each OpenUrlEvent to the attached view as a confirmation request, and ignores the event
 * when no view is attached.
 */
public class BrowserPresenter extends BasePresenter2 implements BrowserContract.Presenter {
    private BrowserContract.View view;

    @Override
    public void attachView(BrowserContract.View view) {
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

    /**
     * Does nothing while detached, so a URL event that arrives then is not shown later.
     */
    public void onEventMainThread(OpenUrlEvent event) {
        if (view != null) {
            view.confirmOpenUrl(event.getUrl());
        }
    }
}
