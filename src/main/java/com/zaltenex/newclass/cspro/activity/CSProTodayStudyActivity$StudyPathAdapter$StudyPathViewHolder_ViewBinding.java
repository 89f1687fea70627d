/*
 * Looks up each view of one study-path list row by its id inside the inflated row view and stores
 * it in the matching field of that row's view holder, then clears the same fields again on unbind.
 * The constructor does every lookup at once on the UI thread. After that, unbind is the only entry
 * point, and it works once per instance: it drops the holder reference before nulling the fields,
 * so a second call finds the reference gone.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CSProTodayStudyActivity$StudyPathAdapter$StudyPathViewHolder_ViewBinding implements Unbinder {
  private CSProTodayStudyActivity.StudyPathAdapter.StudyPathViewHolder target;

  @UiThread
  public CSProTodayStudyActivity$StudyPathAdapter$StudyPathViewHolder_ViewBinding(
      CSProTodayStudyActivity.StudyPathAdapter.StudyPathViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field description if the row layout lacks the id,
    // so a renamed or removed view shows up when the holder is built rather than later as a null
    // field. The AsType variant also checks the view's class.
    target.mTvStageName = Utils.findRequiredViewAsType(source, R.id.tv_stage_name, "field 'mTvStageName'", TextView.class);
    target.mTvChapterName = Utils.findRequiredViewAsType(source, R.id.tv_chapter_name, "field 'mTvChapterName'", TextView.class);
    target.mTvSectionName = Utils.findRequiredViewAsType(source, R.id.tv_section_name, "field 'mTvSectionName'", TextView.class);
    // Plain View fields use the untyped lookup; the row code only changes their visibility.
    target.mSectionLine = Utils.findRequiredView(source, R.id.section_line, "field 'mSectionLine'");
    target.mSectionDot = Utils.findRequiredView(source, R.id.section_dot, "field 'mSectionDot'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvKnowledgeStatus = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_status, "field 'mTvKnowledgeStatus'", TextView.class);
    target.mTvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'mTvVideoDuration'", TextView.class);
    target.mDivider1 = Utils.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    target.mTvVideoProgress = Utils.findRequiredViewAsType(source, R.id.tv_video_progress, "field 'mTvVideoProgress'", TextView.class);
    target.mDivider2 = Utils.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mTvHomeworkProgress = Utils.findRequiredViewAsType(source, R.id.tv_homework_progress, "field 'mTvHomeworkProgress'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mSectionPanel = Utils.findRequiredView(source, R.id.section_panel, "field 'mSectionPanel'");
    target.mProgressPanel = Utils.findRequiredView(source, R.id.progress_panel, "field 'mProgressPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProTodayStudyActivity.StudyPathAdapter.StudyPathViewHolder target = this.target;
    // A second unbind on the same binding ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes any later unbind hit the check above.
    this.target = null;

    target.mTvStageName = null;
    target.mTvChapterName = null;
    target.mTvSectionName = null;
    target.mSectionLine = null;
    target.mSectionDot = null;
    target.mTvTitle = null;
    target.mTvKnowledgeStatus = null;
    target.mTvVideoDuration = null;
    target.mDivider1 = null;
    target.mTvVideoProgress = null;
    target.mDivider2 = null;
    target.mTvHomeworkProgress = null;
    target.mCardView = null;
    target.mSectionPanel = null;
    target.mProgressPanel = null;
  }
}
