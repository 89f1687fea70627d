/*
 * Connects the study report screen's views to its activity, in the form Butter Knife generates.
 * The constructor looks up each view by id in the given root and assigns it, cast to the expected
 * type, to the matching activity field. Six clickable views are wired to
 * activity.onViewClicked(View), which receives the clicked view. The binder keeps references to
 * those six so unbind can detach their listeners. unbind clears every field and is valid only
 * once; a second call throws.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.CSProStudyReportTodayDataItemView;
import com.zaltenex.newclass.cspro.widget.PieChartView;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

public class CSProTodayStudyReportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind. unbind uses null here to detect that it has
     * already run.
     */
    private CSProTodayStudyReportActivity activity;
    /**
     * Holds the clickable view, which is also stored in a typed activity field, so unbind can
     * remove its listener after the activity field is nulled.
     */
    private View rlNotStudyView;
    private View rlNotMasterView;
    private View rlImprovingView;
    private View rlMasteryView;
    private View ivBackView;
    private View ivShareView;

    @UiThread
    public CSProTodayStudyReportActivity_ViewBinding(CSProTodayStudyReportActivity activity, View view) {
        this.activity = activity;
        activity.mItem1 = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.item1, "field 'mItem1'", CSProStudyReportTodayDataItemView.class);
        activity.mItem2 = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.item2, "field 'mItem2'", CSProStudyReportTodayDataItemView.class);
        activity.mItem3 = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.item3, "field 'mItem3'", CSProStudyReportTodayDataItemView.class);
        activity.mItem4 = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.item4, "field 'mItem4'", CSProStudyReportTodayDataItemView.class);
        // Clickable views follow four steps: find the view, cast it into the activity field, keep
        // it here for unbind, and attach a listener. The listener passes the clicked view on so
        // one handler can branch on its id.
        View rlNotStudyView = butterknife.internal.Utils.findRequiredView(view, R.id.rl_not_study, "field 'mRlNotStudy' and method 'onViewClicked'");
        activity.mRlNotStudy = butterknife.internal.Utils.castView(rlNotStudyView, R.id.rl_not_study, "field 'mRlNotStudy'", RelativeLayout.class);
        this.rlNotStudyView = rlNotStudyView;
        // Butter Knife's debouncing listener drops further clicks that arrive before the first one
        // has been handled, which guards against double taps opening a screen twice.
        rlNotStudyView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        View rlNotMasterView = butterknife.internal.Utils.findRequiredView(view, R.id.rl_not_master, "field 'mRlNotMaster' and method 'onViewClicked'");
        activity.mRlNotMaster = butterknife.internal.Utils.castView(rlNotMasterView, R.id.rl_not_master, "field 'mRlNotMaster'", RelativeLayout.class);
        this.rlNotMasterView = rlNotMasterView;
        rlNotMasterView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        View rlImprovingView = butterknife.internal.Utils.findRequiredView(view, R.id.rl_improving, "field 'mRlImproving' and method 'onViewClicked'");
        activity.mRlImproving = butterknife.internal.Utils.castView(rlImprovingView, R.id.rl_improving, "field 'mRlImproving'", RelativeLayout.class);
        this.rlImprovingView = rlImprovingView;
        rlImprovingView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        View rlMasteryView = butterknife.internal.Utils.findRequiredView(view, R.id.rl_mastery, "field 'mRlMastery' and method 'onViewClicked'");
        activity.mRlMastery = butterknife.internal.Utils.castView(rlMasteryView, R.id.rl_mastery, "field 'mRlMastery'", RelativeLayout.class);
        this.rlMasteryView = rlMasteryView;
        rlMasteryView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        activity.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.cspro_task_recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        activity.mTvTips = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        activity.mTvKnowledgeCount = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_knowledge_count, "field 'mTvKnowledgeCount'", TextView.class);
        activity.mTvTodayKnowledgeLabel = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_today_knowledge_label, "field 'mTvTodayKnowledgeLabel'", TextView.class);
        activity.mLoadingStatusView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.loading_status_view, "field 'mLoadingStatusView'", LoadingDataStatusView.class);
        // Bound as a plain View with no cast, so any view type with this id is accepted.
        activity.mDataView = butterknife.internal.Utils.findRequiredView(view, R.id.rl_data_view, "field 'mDataView'");
        View ivBackView = butterknife.internal.Utils.findRequiredView(view, com.zaltenex.newclass.R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        activity.mIvBack = butterknife.internal.Utils.castView(ivBackView, com.zaltenex.newclass.R.id.iv_back, "field 'mIvBack'", ImageView.class);
        this.ivBackView = ivBackView;
        ivBackView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        View ivShareView = butterknife.internal.Utils.findRequiredView(view, R.id.iv_share, "field 'mIvShare' and method 'onViewClicked'");
        activity.mIvShare = butterknife.internal.Utils.castView(ivShareView, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        this.ivShareView = ivShareView;
        ivShareView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked(clickedView);
            }
        });
        activity.mPieChartView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.pie_chart_view, "field 'mPieChartView'", PieChartView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CSProTodayStudyReportActivity activity = this.activity;
        // A null activity means bindings were already cleared, so repeated unbinds fail loudly
        // instead of passing unnoticed.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields so that a second call is rejected by the
        // check above.
        this.activity = null;
        activity.mItem1 = null;
        activity.mItem2 = null;
        activity.mItem3 = null;
        activity.mItem4 = null;
        activity.mRlNotStudy = null;
        activity.mRlNotMaster = null;
        activity.mRlImproving = null;
        activity.mRlMastery = null;
        activity.mRecyclerView = null;
        activity.mTvTips = null;
        activity.mTvKnowledgeCount = null;
        activity.mTvTodayKnowledgeLabel = null;
        activity.mLoadingStatusView = null;
        activity.mDataView = null;
        activity.mIvBack = null;
        activity.mIvShare = null;
        activity.mPieChartView = null;
        // Removing the listeners drops their reference to the activity held by these views.
        rlNotStudyView.setOnClickListener(null);
        rlNotStudyView = null;
        rlNotMasterView.setOnClickListener(null);
        rlNotMasterView = null;
        rlImprovingView.setOnClickListener(null);
        rlImprovingView = null;
        rlMasteryView.setOnClickListener(null);
        rlMasteryView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
    }
}
