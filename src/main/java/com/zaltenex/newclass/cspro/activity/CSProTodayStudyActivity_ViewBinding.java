/*
 * Fills ten activity fields from the view tree and keeps five clicked views in fields of its own.
 * Three of those five are also activity fields, while back and download are kept only here. One
 * DebouncingOnClickListener instance serves all five, and onViewClicked receives the clicked view
 * so it can tell them apart by id.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

/**
 * Binds the views of today's study page and sends the clicks of back, download, report, review and
 * new task to target.onViewClicked; unbind undoes both.
 */
public class CSProTodayStudyActivity_ViewBinding implements Unbinder {
  private CSProTodayStudyActivity target;

  /**
   * Held only so that unbind can detach the click listener, because the activity's own field is
   * cleared before that point.
   */
  private View studyReportView;
  private View reviewView;
  private View studyNewView;
  private View backView;
  private View downloadView;

  @UiThread
  public CSProTodayStudyActivity_ViewBinding(final CSProTodayStudyActivity target, View source) {
    this.target = target;

    // ButterKnife's debouncing listener ignores further taps until it re-enables itself with a
    // post to the view, so a quick double tap normally reaches onViewClicked once.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    // Uses findRequiredView followed by castView instead of findRequiredViewAsType because the
    // untyped view is also needed for the listener and for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_study_report, "field 'mTvStudyReport' and method 'onViewClicked'");
    target.mTvStudyReport = Utils.castView(view, R.id.tv_study_report, "field 'mTvStudyReport'", TextView.class);
    studyReportView = view;
    view.setOnClickListener(click);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.gRobot = Utils.findRequiredViewAsType(source, R.id.g_robot, "field 'gRobot'", Group.class);
    target.ivRobot = Utils.findRequiredViewAsType(source, R.id.iv_robot, "field 'ivRobot'", ImageView.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_review, "field 'btnReview' and method 'onViewClicked'");
    target.btnReview = Utils.castView(view, R.id.btn_review, "field 'btnReview'", Button.class);
    reviewView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btn_study_new, "field 'btnStudyNew' and method 'onViewClicked'");
    target.btnStudyNew = Utils.castView(view, R.id.btn_study_new, "field 'btnStudyNew'", Button.class);
    studyNewView = view;
    view.setOnClickListener(click);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.studyProgressBar = Utils.findRequiredViewAsType(source, R.id.study_progress_bar, "field 'studyProgressBar'", ProgressBar.class);
    // Back and download have no activity field; only their click is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tv_downlaod, "method 'onViewClicked'");
    downloadView = view;
    view.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProTodayStudyActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStudyReport = null;
    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.gRobot = null;
    target.ivRobot = null;
    target.tvChat = null;
    target.btnReview = null;
    target.btnStudyNew = null;
    target.tvProgress = null;
    target.studyProgressBar = null;

    // Removes the listeners through the locally held views, since the activity fields were cleared
    // just above. Removing them also drops each listener's captured reference to the activity.
    studyReportView.setOnClickListener(null);
    studyReportView = null;
    reviewView.setOnClickListener(null);
    reviewView = null;
    studyNewView.setOnClickListener(null);
    studyNewView = null;
    backView.setOnClickListener(null);
    backView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
