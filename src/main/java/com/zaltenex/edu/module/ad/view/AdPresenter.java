/*
 * Presenter that feeds ad lists to an attached AdContract.View and hands out the token given at
 * construction. Attaching pushes the component's current ad list at once, and a delivered
 * AdListEvent replaces that list afterwards. While no view is attached, events are dropped.
 */
package com.zaltenex.edu.module.ad.view;

import com.zaltenex.edu.component.ad.AdComponent;
import com.zaltenex.edu.module.ad.message.AdListEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class AdPresenter extends BasePresenter2 implements AdContract.Presenter {
    private AdContract.View view;

    private AdComponent component;
    private String eduToken;

    public AdPresenter(AdComponent component, String eduToken) {
        this.component = component;
        this.eduToken = eduToken;
    }

    /**
     * Named after the greenrobot EventBus convention for main-thread delivery; the null check
     * drops events that arrive after detachView.
     */
    public void onEventMainThread(AdListEvent event) {
        if (view != null) {
            view.showAds(event.getAds());
        }
    }

    @Override
    public void attachView(AdContract.View view) {
        this.view = view;
        this.view.showAds(component.getAdList());
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getEduToken() {
        return eduToken;
    }
}
