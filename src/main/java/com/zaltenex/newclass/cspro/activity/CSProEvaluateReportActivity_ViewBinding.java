/*
 * Wires the report activity's views to its fields and its click handler. The constructor looks up
 * each required view in the given root, stores it on the target and installs a debounced listener
 * on four clickable views, each forwarding to onViewClicked. unbind reverses this: it nulls every
 * field on the target and removes the four listeners, and it may be called only once.
 * ButterKnife.bind in the activity creates this binding, so construction happens only after the
 * layout is inflated.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.radarview.RadarView;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

public class CSProEvaluateReportActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind; a null target marks the binding as already released.
     */
    private CSProEvaluateReportActivity target;

    /**
     * The four clickable views are kept here so unbind can detach their listeners after the
     * target's fields are nulled; btn_basic_next_test_ and btn_study_style_next_test have no field
     * on the activity at all.
     */
    private View closeView;
    private View nextTestBasicView;
    private View nextTestStudyStyleView;
    private View nextTestBasicSubjectView;

    @UiThread
    public CSProEvaluateReportActivity_ViewBinding(CSProEvaluateReportActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method that need this view and is used in the
        // exception message when the id is absent or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        closeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a button
        // that finishes the activity runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views with no click handling are found and type-checked in a single call.
        target.mTvBasicSuggestionLabel = Utils.findRequiredViewAsType(source, R.id.tv_basic_suggestion_label, "field 'mTvBasicSuggestionLabel'", TextView.class);
        target.mTvBasicSuggestion = Utils.findRequiredViewAsType(source, R.id.tv_basic_suggestion, "field 'mTvBasicSuggestion'", TextView.class);
        target.mTvStudyStyleSuggestionLabel = Utils.findRequiredViewAsType(source, R.id.tv_study_style_suggestion_label, "field 'mTvStudyStyleSuggestionLabel'", TextView.class);
        target.mTvStudyStyleSuggestion = Utils.findRequiredViewAsType(source, R.id.tv_study_style_suggestion, "field 'mTvStudyStyleSuggestion'", TextView.class);
        target.mTvBasicSubjectSuggestion = Utils.findRequiredViewAsType(source, R.id.tv_basic_subject_suggestion, "field 'mTvBasicSubjectSuggestion'", TextView.class);
        target.mRadarView = Utils.findRequiredViewAsType(source, R.id.radarView, "field 'mRadarView'", RadarView.class);
        target.mLayoutBasic = Utils.findRequiredViewAsType(source, R.id.layout_basic, "field 'mLayoutBasic'", CardView.class);
        target.mLayoutStudyStyle = Utils.findRequiredViewAsType(source, R.id.layout_study_style, "field 'mLayoutStudyStyle'", CardView.class);
        target.mLayoutBasicSubject = Utils.findRequiredViewAsType(source, R.id.layout_basic_subject, "field 'mLayoutBasicSubject'", CardView.class);
        target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.layout_loading_status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
        target.mLlSegmentedviewContainer = Utils.findRequiredViewAsType(source, R.id.ll_segmentedview_container, "field 'mLlSegmentedviewContainer'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.btn_basic_next_test_, "method 'onViewClicked'");
        nextTestBasicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_study_style_next_test, "method 'onViewClicked'");
        nextTestStudyStyleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This button is both a field, so the activity can change its text, and a click source.
        view = Utils.findRequiredView(source, R.id.btn_basic_subject_next_test, "field 'mBtnBasicSubjectNextTest' and method 'onViewClicked'");
        target.mBtnBasicSubjectNextTest = Utils.castView(view, R.id.btn_basic_subject_next_test, "field 'mBtnBasicSubjectNextTest'", TextView.class);
        nextTestBasicSubjectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CSProEvaluateReportActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields are cleared keeps the binding marked as released even
        // if a later step in this method fails.
        this.target = null;

        target.mIvClose = null;
        target.mTvBasicSuggestionLabel = null;
        target.mTvBasicSuggestion = null;
        target.mTvStudyStyleSuggestionLabel = null;
        target.mTvStudyStyleSuggestion = null;
        target.mTvBasicSubjectSuggestion = null;
        target.mRadarView = null;
        target.mLayoutBasic = null;
        target.mLayoutStudyStyle = null;
        target.mLayoutBasicSubject = null;
        target.mLoadingDataStatusView = null;
        target.mLlSegmentedviewContainer = null;
        target.mBtnBasicSubjectNextTest = null;

        // Removing the listeners stops these views from calling back into the activity after
        // unbinding.
        closeView.setOnClickListener(null);
        closeView = null;
        nextTestBasicView.setOnClickListener(null);
        nextTestBasicView = null;
        nextTestStudyStyleView.setOnClickListener(null);
        nextTestStudyStyleView = null;
        nextTestBasicSubjectView.setOnClickListener(null);
        nextTestBasicSubjectView = null;
    }
}
