/*
 * Butter Knife binding for CSProHomeFragment. It wires each annotated view field of the fragment
 * to its view in the inflated layout, and later clears those fields. The constructor must run on
 * the UI thread with the layout's root view as source, once per inflated view hierarchy. unbind
 * must be called once when that hierarchy is torn down, and a second call fails. The fragment's
 * code may only use these fields between the two calls.
 */
package com.zaltenex.newclass.cspro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.CSProLineChart;
import com.zaltenex.newclass.cspro.widget.DonutProgress;

public class CSProHomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bindings are live; null means unbind has already run.
   */
  private CSProHomeFragment target;

  @UiThread
  public CSProHomeFragment_ViewBinding(CSProHomeFragment target, View source) {
    this.target = target;

    // Each required lookup searches source for the id and casts it to the given class. If the id
    // is absent, Butter Knife throws, and the quoted field description names the culprit in the
    // message.
    target.tvContinuousStudyDays = Utils.findRequiredViewAsType(source, R.id.tv_continuous_study_days, "field 'tvContinuousStudyDays'", TextView.class);
    target.studyProgressBar = Utils.findRequiredViewAsType(source, R.id.study_progress_bar, "field 'studyProgressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.tvTodayStudyDuration = Utils.findRequiredViewAsType(source, R.id.tv_today_study_duration, "field 'tvTodayStudyDuration'", TextView.class);
    target.tvFinishedKnowledgeCount = Utils.findRequiredViewAsType(source, R.id.tv_finished_knowledge_count, "field 'tvFinishedKnowledgeCount'", TextView.class);
    target.tvTodayTargetDuration = Utils.findRequiredViewAsType(source, R.id.tv_today_target_duration, "field 'tvTodayTargetDuration'", TextView.class);
    target.tvTargetKnowledgeCount = Utils.findRequiredViewAsType(source, R.id.tv_target_knowledge_count, "field 'tvTargetKnowledgeCount'", TextView.class);
    target.btnStudy = Utils.findRequiredViewAsType(source, R.id.btn_study, "field 'btnStudy'", TextView.class);
    target.tvQuestionFavorite = Utils.findRequiredViewAsType(source, R.id.tv_question_favorite, "field 'tvQuestionFavorite'", TextView.class);
    target.tvQuestionWrong = Utils.findRequiredViewAsType(source, R.id.tv_question_wrong, "field 'tvQuestionWrong'", TextView.class);
    target.tvQuestionAll = Utils.findRequiredViewAsType(source, R.id.tv_question_all, "field 'tvQuestionAll'", TextView.class);
    // tvTitlePassRate is filled from R.id.tv_title_study_log; changing either the field or the
    // layout id here must keep the two in step with the layout.
    target.tvTitlePassRate = Utils.findRequiredViewAsType(source, R.id.tv_title_study_log, "field 'tvTitlePassRate'", TextView.class);
    target.passRateProgress = Utils.findRequiredViewAsType(source, R.id.pass_rate_progress, "field 'passRateProgress'", DonutProgress.class);
    target.tvPassRate = Utils.findRequiredViewAsType(source, R.id.tv_pass_rate, "field 'tvPassRate'", TextView.class);
    // findRequiredView without a class leaves the field typed as plain View, so the fragment can
    // only treat studyPlanBtn as a generic view, for example for click listeners or visibility.
    target.studyPlanBtn = Utils.findRequiredView(source, R.id.btn_study_plan, "field 'studyPlanBtn'");
    target.tvTitleSummation = Utils.findRequiredViewAsType(source, R.id.tv_title_summation, "field 'tvTitleSummation'", TextView.class);
    target.tvSumStudyDuration = Utils.findRequiredViewAsType(source, R.id.tv_sum_study_duration, "field 'tvSumStudyDuration'", TextView.class);
    target.tvSumStudyKnowledge = Utils.findRequiredViewAsType(source, R.id.tv_sum_study_knowledge, "field 'tvSumStudyKnowledge'", TextView.class);
    target.tvAvgStudyDuration = Utils.findRequiredViewAsType(source, R.id.tv_avg_study_duration, "field 'tvAvgStudyDuration'", TextView.class);
    target.tvTotalKnowledgeCount = Utils.findRequiredViewAsType(source, R.id.tv_total_knowledge_count, "field 'tvTotalKnowledgeCount'", TextView.class);
    // The chart must be the custom CSProLineChart in the layout; a stock chart view with the same
    // id would fail the cast here.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", CSProLineChart.class);
    target.rgGrowCurve = Utils.findRequiredViewAsType(source, R.id.rg_grow_curve, "field 'rgGrowCurve'", RadioGroup.class);
    target.tvStudyLogDate = Utils.findRequiredViewAsType(source, R.id.tv_study_log_date, "field 'tvStudyLogDate'", TextView.class);
    // The "more" link of the study log is looked up by the generic id R.id.more, so that id must
    // be unique within this layout.
    target.tvStudyLogMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'tvStudyLogMore'", TextView.class);
    target.studyLogContainer = Utils.findRequiredViewAsType(source, R.id.study_log_container, "field 'studyLogContainer'", LinearLayout.class);
    // The panel fields from here through mStudyLogPanel are bound as plain View containers without
    // a cast, so any layout widget may sit under these ids.
    target.mTodayStudyPanel = Utils.findRequiredView(source, R.id.today_study_panel, "field 'mTodayStudyPanel'");
    target.mQuestionCollectionPanel = Utils.findRequiredView(source, R.id.question_collection_panel, "field 'mQuestionCollectionPanel'");
    target.mPassRatePanel = Utils.findRequiredView(source, R.id.pass_rate_panel, "field 'mPassRatePanel'");
    target.mGrowCurvePanel = Utils.findRequiredView(source, R.id.grow_curve_panel, "field 'mGrowCurvePanel'");
    target.mStudyLogPanel = Utils.findRequiredView(source, R.id.study_log_panel, "field 'mStudyLogPanel'");
    // The scroll view and the swipe-refresh layout must have these exact types, because the
    // fragment uses their specific APIs through the typed fields.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The live-broadcast group of fields: icon, title, entry button, panel, room panel and room
    // container. They are bound together because they come from the same section of the layout.
    target.mIvLiving = Utils.findRequiredViewAsType(source, R.id.iv_living, "field 'mIvLiving'", ImageView.class);
    target.mTvLivingTitle = Utils.findRequiredViewAsType(source, R.id.tv_living_title, "field 'mTvLivingTitle'", TextView.class);
    target.mBtnEnterLiving = Utils.findRequiredView(source, R.id.btn_enter_living, "field 'mBtnEnterLiving'");
    target.mLivingPanel = Utils.findRequiredView(source, R.id.living_panel, "field 'mLivingPanel'");
    target.mLivingRoomPanel = Utils.findRequiredView(source, R.id.living_room_panel, "field 'mLivingRoomPanel'");
    target.mLivingRoomContainer = Utils.findRequiredViewAsType(source, R.id.living_room_container, "field 'mLivingRoomContainer'", LinearLayout.class);
    // The lookup order follows the field list and has no effect on the result; each lookup is
    // independent of the others.
    target.mAwaitExamPanel = Utils.findRequiredView(source, R.id.await_exam_panel, "field 'mAwaitExamPanel'");
    target.mBtnSetPlan = Utils.findRequiredViewAsType(source, R.id.btn_set_plan, "field 'mBtnSetPlan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below can still
    // reach the fragment.
    CSProHomeFragment target = this.target;
    // A second unbind, or an unbind after a failed constructor, throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as cleared first, so any repeated call fails fast at the check above.
    this.target = null;

    // Every bound field is reset to null, so the fragment no longer holds the detached view tree.
    // Fragment code that touches these fields after unbind will see null.
    target.tvContinuousStudyDays = null;
    target.studyProgressBar = null;
    target.tvProgress = null;
    target.tvTodayStudyDuration = null;
    target.tvFinishedKnowledgeCount = null;
    target.tvTodayTargetDuration = null;
    target.tvTargetKnowledgeCount = null;
    target.btnStudy = null;
    target.tvQuestionFavorite = null;
    target.tvQuestionWrong = null;
    target.tvQuestionAll = null;
    target.tvTitlePassRate = null;
    target.passRateProgress = null;
    target.tvPassRate = null;
    target.studyPlanBtn = null;
    target.tvTitleSummation = null;
    target.tvSumStudyDuration = null;
    target.tvSumStudyKnowledge = null;
    target.tvAvgStudyDuration = null;
    target.tvTotalKnowledgeCount = null;
    target.chart = null;
    target.rgGrowCurve = null;
    target.tvStudyLogDate = null;
    target.tvStudyLogMore = null;
    target.studyLogContainer = null;
    target.mTodayStudyPanel = null;
    target.mQuestionCollectionPanel = null;
    target.mPassRatePanel = null;
    target.mGrowCurvePanel = null;
    target.mStudyLogPanel = null;
    target.mScrollView = null;
    target.mSwipeRefreshLayout = null;
    target.mIvLiving = null;
    target.mTvLivingTitle = null;
    target.mBtnEnterLiving = null;
    target.mLivingPanel = null;
    target.mLivingRoomPanel = null;
    target.mLivingRoomContainer = null;
    target.mAwaitExamPanel = null;
    target.mBtnSetPlan = null;
  }
}
