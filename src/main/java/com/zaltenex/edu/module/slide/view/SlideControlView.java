/*
 * Wraps a plain View as the reopen control: tapping it hides the control and posts an animated
 * show request for the slide view on the default EventBus.
 */
package com.zaltenex.edu.module.slide.view;

import android.view.View;

import com.zaltenex.edu.module.slide.event.SlideControlEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class SlideControlView implements SlideControlContract.View {
    private SlideControlContract.Presenter presenter;

    private View view;

    public SlideControlView(View view) {
        this.view = view;
        this.view.setClickable(true);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideView();
                // SlidePresenter receives this and shows the slide view with animation if the
                // screen is in landscape.
                EventBus.getDefault().post(new SlideControlEvent(true, true));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setPresenter(SlideControlContract.Presenter presenter) {
        this.presenter = presenter;
        // attachView makes the presenter hide the control at once, so it starts hidden.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        presenter.detachView();
    }

    @Override
    public void showView() {
        view.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideView() {
        // GONE rather than INVISIBLE, so the control takes no layout space while hidden.
        view.setVisibility(android.view.View.GONE);
    }
}
