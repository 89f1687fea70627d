/*
 * Connects CSProShareReportConentView to the views of its inflated card layout. The constructor
 * looks up thirteen views by id and stores them in the target's fields: six count items, the pie
 * chart, two knowledge text views, two row containers and two cards. No click listeners are
 * attached. unbind clears all thirteen fields once and throws on a second call.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CSProShareReportConentView_ViewBinding implements Unbinder {
  private CSProShareReportConentView target;

  @UiThread
  public CSProShareReportConentView_ViewBinding(CSProShareReportConentView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of a different class. The
    // layout must therefore contain all thirteen ids with the custom item and pie chart classes.
    target.mItem1 = Utils.findRequiredViewAsType(source, R.id.item1, "field 'mItem1'", CSProStudyReportTodayDataItemView.class);
    target.mItem2 = Utils.findRequiredViewAsType(source, R.id.item2, "field 'mItem2'", CSProStudyReportTodayDataItemView.class);
    target.mItem3 = Utils.findRequiredViewAsType(source, R.id.item3, "field 'mItem3'", CSProStudyReportTodayDataItemView.class);
    target.mItem4 = Utils.findRequiredViewAsType(source, R.id.item4, "field 'mItem4'", CSProStudyReportTodayDataItemView.class);
    target.mPieChartView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'mPieChartView'", PieChartView.class);
    target.mTvKnowledgeCount = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_count, "field 'mTvKnowledgeCount'", TextView.class);
    target.mTvTodayKnowledgeLabel = Utils.findRequiredViewAsType(source, R.id.tv_today_knowledge_label, "field 'mTvTodayKnowledgeLabel'", TextView.class);
    target.mItem5 = Utils.findRequiredViewAsType(source, R.id.item5, "field 'mItem5'", CSProStudyReportTodayDataItemView.class);
    target.mRl5 = Utils.findRequiredViewAsType(source, R.id.rl5, "field 'mRl5'", RelativeLayout.class);
    target.mItem6 = Utils.findRequiredViewAsType(source, R.id.item6, "field 'mItem6'", CSProStudyReportTodayDataItemView.class);
    target.mRl6 = Utils.findRequiredViewAsType(source, R.id.rl6, "field 'mRl6'", RelativeLayout.class);
    target.mConstraintLayout1 = Utils.findRequiredViewAsType(source, R.id.constraint_layout1, "field 'mConstraintLayout1'", ConstraintLayout.class);
    target.mConstraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraint_layout2, "field 'mConstraintLayout2'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProShareReportConentView target = this.target;
    // target is nulled just below, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared, because the constructor registered no listeners that would need
    // detaching.
    target.mItem1 = null;
    target.mItem2 = null;
    target.mItem3 = null;
    target.mItem4 = null;
    target.mPieChartView = null;
    target.mTvKnowledgeCount = null;
    target.mTvTodayKnowledgeLabel = null;
    target.mItem5 = null;
    target.mRl5 = null;
    target.mItem6 = null;
    target.mRl6 = null;
    target.mConstraintLayout1 = null;
    target.mConstraintLayout2 = null;
  }
}
