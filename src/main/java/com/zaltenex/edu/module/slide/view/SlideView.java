/*
 * Fragment holding the side panel, shown or hidden by sliding it sideways rather than by changing
 * its visibility. Hidden means translated right by the lc_landscape_side_width dimension, and
 * shown means translation 0. Each change posts a SlideEvent so that SlideControlPresenter can show
 * or hide the reopen control. The presenter is attached in setPresenter and again when the view is
 * created, and detached when the view is destroyed. The remaining lifecycle overrides only report
 * to the Sensors Data tracker.
 */
package com.zaltenex.edu.module.slide.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltenex.edu.R;
import com.zaltenex.edu.module.slide.event.SlideEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class SlideView extends Fragment implements SlideContract.View {

    private SlideContract.Presenter presenter;

    private float hiddenOffset;
    private View view;

    @Override
    public void setPresenter(SlideContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lc_fragment_side, container, false);
        View closeButton = root.findViewById(R.id.lc_l_btn_hide_side);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Going through hideView means a SlideEvent is posted here as well.
                hideView(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view = root;
        hiddenOffset = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.lc_landscape_side_width);
        // setPresenter must run before onCreateView, or presenter is null here; attaching again
        // lets the presenter act on the freshly inflated root.
        presenter.attachView(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void destroy() {
        presenter.detachView();
    }

    @Override
    public void showView(boolean animate) {
        // Calls made before the root is inflated are ignored, since view is still null.
        if (view == null) {
            return;
        }
        EventBus.getDefault().post(new SlideEvent(true, false));
        view.setTranslationX(0);
    }

    @Override
    public void hideView(boolean animate) {
        if (view == null) {
            return;
        }
        // The event is posted before the translation changes, and its animate value is false
        // whatever was requested.
        EventBus.getDefault().post(new SlideEvent(false, false));
        view.setTranslationX(hiddenOffset);
    }

    @Override
    public boolean isShowing() {
        if (view == null) {
            return false;
        }
        // Any translation below hiddenOffset counts as showing: with a 300 px width, 0 is showing
        // and 300 is hidden.
        return view.getTranslationX() < hiddenOffset;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
