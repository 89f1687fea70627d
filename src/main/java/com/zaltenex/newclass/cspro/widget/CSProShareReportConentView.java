/*
 * Builds a shareable card for today's study report. The constructor inflates the card layout into
 * this view, binds the fields and sets a fixed background color. setReportContent fills one of two
 * sets of count tiles. A two-entry show list goes to the fifth and sixth tiles, a four-entry list
 * goes to the first four, and any other list falls back to four fixed counts. It then feeds four
 * mastery rates into the pie chart and shows the knowledge count. prepareForShare, an override of
 * the ShareImageConentView hook, gives both cards a drawable background while keeping their
 * padding.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.ShareImageConentView;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.List;

public class CSProShareReportConentView extends ShareImageConentView {
    /**
     * Items one to four hold the default or four-entry counts. Items five and six, inside rl5 and
     * rl6, are shown only when the show list has two entries.
     */
    @BindView(R.id.item1)
    CSProStudyReportTodayDataItemView mItem1;
    @BindView(R.id.item2)
    CSProStudyReportTodayDataItemView mItem2;
    @BindView(R.id.item3)
    CSProStudyReportTodayDataItemView mItem3;
    @BindView(R.id.item4)
    CSProStudyReportTodayDataItemView mItem4;
    @BindView(R.id.chart_view)
    PieChartView mPieChartView;
    @BindView(R.id.tv_knowledge_count)
    TextView mTvKnowledgeCount;
    @BindView(R.id.tv_today_knowledge_label)
    TextView mTvTodayKnowledgeLabel;
    @BindView(R.id.item5)
    CSProStudyReportTodayDataItemView mItem5;
    @BindView(R.id.rl5)
    RelativeLayout mRl5;
    @BindView(R.id.item6)
    CSProStudyReportTodayDataItemView mItem6;
    @BindView(R.id.rl6)
    RelativeLayout mRl6;
    @BindView(R.id.constraint_layout1)
    ConstraintLayout mConstraintLayout1;
    @BindView(R.id.constraint_layout2)
    ConstraintLayout mConstraintLayout2;

    public CSProShareReportConentView(Context context) {
        this(context, null);
    }

    public CSProShareReportConentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSProShareReportConentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(
                R.layout.cspro_study_report_share_content_layout, this, true);
        // Binding must come after the inflation, because every bound id lives in the inflated
        // layout.
        ButterKnife.bind(this);
        setBackgroundColor(Color.parseColor("#458CF3"));
    }

    /**
     * A null report is ignored. Any exception while filling is caught and printed, so a failure
     * midway leaves the card partly filled.
     */
    public void setReportContent(CSProTodayStudyReportBean csProTodayStudyReportBean) {
        if (csProTodayStudyReportBean == null) {
            return;
        }

        try {
            List<Pair<Integer, Integer>> showTypeList = csProTodayStudyReportBean.getShowTypeList();
            // A null list, or any size other than 2 or 4, takes the fixed four-count path. That
            // path does not touch the visibility of rl5, rl6 or the four items.
            if (showTypeList == null || !(showTypeList.size() == 2 || showTypeList.size() == 4)) {
                setDefaultData(csProTodayStudyReportBean);
            } else {
                if (showTypeList.size() == 2) {
                    mRl5.setVisibility(View.VISIBLE);
                    mRl6.setVisibility(View.VISIBLE);

                    mItem1.setVisibility(View.GONE);
                    mItem2.setVisibility(View.GONE);
                    mItem3.setVisibility(View.GONE);
                    mItem4.setVisibility(View.GONE);
                } else {
                    mRl5.setVisibility(View.GONE);
                    mRl6.setVisibility(View.GONE);

                    mItem1.setVisibility(View.VISIBLE);
                    mItem2.setVisibility(View.VISIBLE);
                    mItem3.setVisibility(View.VISIBLE);
                    mItem4.setVisibility(View.VISIBLE);
                }

                // Each pair holds the item type first and the count second, and they are passed in
                // that order. A null pair is skipped, and that tile keeps whatever it showed
                // before.
                for (int i = 0; i < showTypeList.size(); i++) {
                    Pair<Integer, Integer> info = showTypeList.get(i);
                    if (info == null) {
                        continue;
                    }

                    // with two entries, the items go to the fifth and sixth slot
                    int index = i;
                    if (showTypeList.size() == 2) {
                        // With four entries the index is used unchanged: entry 0 goes to mItem1
                        // and entry 3 to mItem4.
                        index += 4;
                    }

                    setReportItem(index, info.first, info.second);
                }
            }

            // The pie chart and the knowledge count are filled on both paths, whatever the shape
            // of the show list.
            setPieViewData(csProTodayStudyReportBean);
            // The total is shown with a unit suffix appended directly after the number.
            mTvKnowledgeCount.setText(csProTodayStudyReportBean.getTotalKnowledgeCount() + "个");
            mTvKnowledgeCount.setVisibility(View.VISIBLE);
            mTvTodayKnowledgeLabel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the show list and fixes one type per slot: video, material, homework and paper
     * counts in items one to four.
     */
    private void setDefaultData(CSProTodayStudyReportBean csProTodayStudyReportBean) {
        int videoCount = csProTodayStudyReportBean.getVideoCount();
        int fileCount = csProTodayStudyReportBean.getFileCount();
        int homeworkQuestionCount = csProTodayStudyReportBean.getHomeworkQuestionCount();
        int paperCount = csProTodayStudyReportBean.getPaperCount();

        // Passing false makes each tile's background transparent, so the tiles sit on the card
        // without their type images.
        mItem1.setDataWithBackground(videoCount, CSProStudyReportTodayDataItemView.TYPE_WATCH_VIDEO, false);
        mItem2.setDataWithBackground(fileCount, CSProStudyReportTodayDataItemView.TYPE_CHECK_MATERIAL, false);
        mItem3.setDataWithBackground(homeworkQuestionCount, CSProStudyReportTodayDataItemView.TYPE_COMPLETE_HOMEWORK, false);
        mItem4.setDataWithBackground(paperCount, CSProStudyReportTodayDataItemView.TYPE_COMPLETE_PAPER, false);
    }

    /**
     * Maps a slot index from 0 to 5 onto mItem1 to mItem6. Any other index matches no case, and
     * the method returns without effect.
     */
    private void setReportItem(int index, int itemType, int count) {
        CSProStudyReportTodayDataItemView itemView = null;
        switch (index) {
            case 0:
                itemView = mItem1;
                break;
            case 1:
                itemView = mItem2;
                break;
            case 2:
                itemView = mItem3;
                break;
            case 3:
                itemView = mItem4;
                break;
            case 4:
                itemView = mItem5;
                break;
            case 5:
                itemView = mItem6;
                break;
        }

        if (itemView == null) {
            return;
        }

        itemView.setDataWithBackground(count, itemType, false);
    }

    /**
     * Adds four slices in a fixed order: not studied, not mastered, improving and mastered. Labels
     * and colors come from resources, and the rates come from the report.
     */
    private void setPieViewData(CSProTodayStudyReportBean csProTodayStudyReportBean) {
        if (csProTodayStudyReportBean == null) {
            return;
        }

        Resources resources = getResources();
        mPieChartView.addItem(new PieChartView.PieItem(resources.getString(R.string.cspro_study_report_not_study), csProTodayStudyReportBean.getNotStudyRate(), resources.getColor(R.color.cspro_study_report_not_study_color)));
        mPieChartView.addItem(new PieChartView.PieItem(resources.getString(R.string.cspro_study_report_not_master), csProTodayStudyReportBean.getNotMasteredRate(), resources.getColor(R.color.cspro_study_report_not_master_color)));
        mPieChartView.addItem(new PieChartView.PieItem(resources.getString(R.string.cspro_study_report_improving), csProTodayStudyReportBean.getImprovingRate(), resources.getColor(R.color.cspro_study_report_improving_color)));
        mPieChartView.addItem(new PieChartView.PieItem(resources.getString(R.string.cspro_study_report_mastery), csProTodayStudyReportBean.getMasteryRate(), resources.getColor(R.color.cspro_study_report_mastery_color)));
        // 12dp is converted to pixels, because the chart takes a pixel size.
        mPieChartView.setItemTextSize(DensityUtils.dp2px(12.0f));
        mPieChartView.setHoleRatio(0.6f, true);
    }

    @Override
    protected void prepareForShare() {
        // Each card gets its own getDrawable call, and its padding is kept by setCardBackground.
        setCardBackground(mConstraintLayout1, getResources().getDrawable(R.drawable.bg_cspro_study_report_cardview));
        setCardBackground(mConstraintLayout2, getResources().getDrawable(R.drawable.bg_cspro_study_report_cardview));
    }

    /**
     * Does nothing if either the view or the drawable is null.
     */
    public void setCardBackground(View view, Drawable background) {
        if (view == null || background == null) {
            return;
        }

        // setBackground may reset the padding, so it is restored afterwards
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setBackground(background);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Exposes the two cards so callers can reach them directly.
     */
    public ConstraintLayout getConstraintLayout1() {
        return mConstraintLayout1;
    }

    public ConstraintLayout getConstraintLayout2() {
        return mConstraintLayout2;
    }
}
