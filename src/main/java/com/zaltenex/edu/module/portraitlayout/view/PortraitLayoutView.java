/*
 * Toggles two views together by orientation: both are visible in Portrait, and both are gone for
 * any other value, null included.
 */
package com.zaltenex.edu.module.portraitlayout.view;

import android.view.View;

import com.zaltenex.ghost.display.ScreenOrientation;

/**
 * Message: 竖屏状态下有两部分内容的布局View
 **/

public class PortraitLayoutView implements PortraitLayoutContract.View {
    protected PortraitLayoutContract.Presenter presenter;

    private View primaryView;
    private View secondaryView;

    public PortraitLayoutView(View primaryView, View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public void setPresenter(PortraitLayoutContract.Presenter presenter) {
        this.presenter = presenter;
        // Because attaching happens here, destroy depends on an earlier setPresenter call.
        presenter.attachView(this);
    }

    @Override
    public void destroy() {
        presenter.detachView();
    }

    @Override
    public void updateScreenOrientation(ScreenOrientation orientation) {
        if (orientation == ScreenOrientation.Portrait) {
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so outside Portrait both views give up their layout
            // space.
            primaryView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.GONE);
        }
    }
}
