/*
 * Shows one knowledge entry of a study report: either a data row with an icon and a name, or an
 * empty-state layout for the placeholder item. initViews looks up the child views once, right
 * after the constructor inflates the layout. setData stores the item, which getKnowloegeItemBean
 * returns, and toggles between the two layouts.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;
import com.zaltenex.newclass.R;

public class CSProStudyReportKnowledgeItemView extends RelativeLayout {

    ImageView iconView;
    TextView nameView;
    RelativeLayout dataLayout;
    RelativeLayout emptyLayout;
    CSProTodayStudyReportBean.KnowloegeItemBean knowledgeItemBean;

    public CSProStudyReportKnowledgeItemView(Context context) {
        this(context, null);
    }

    public CSProStudyReportKnowledgeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSProStudyReportKnowledgeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_adapter_cspro_study_report_item, this, true);

        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.iv_type);
        nameView = findViewById(R.id.tv_task_name);
        dataLayout = findViewById(R.id.rl_data_view);
        emptyLayout = findViewById(R.id.rl_empty_view);
    }

    public CSProTodayStudyReportBean.KnowloegeItemBean getKnowloegeItemBean() {
        return knowledgeItemBean;
    }

    /**
     * A null item returns early, leaving the stored item and the current display unchanged.
     */
    public void setData(int position, CSProTodayStudyReportBean.KnowloegeItemBean studyPlanDetail) {
        if (studyPlanDetail == null) {
            return;
        }

        this.knowledgeItemBean = studyPlanDetail;

        // a resource type of -100 marks the empty placeholder item
        if (-100 == studyPlanDetail.getResourceType()) {
            // For the placeholder, neither the icon nor the name is updated, so a reused view
            // keeps the values from an earlier item.
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // Resource type 1 selects the video icon. Any other non-placeholder value selects the
            // material icon.
            if (studyPlanDetail.getResourceType() == 1) {
                iconView.setImageResource(R.mipmap.icon_cspro_study_plan_kg_video);
            } else {
                iconView.setImageResource(R.mipmap.icon_cspro_study_plan_kg_material);
            }

            nameView.setText(studyPlanDetail.getName());
        }
    }
}
