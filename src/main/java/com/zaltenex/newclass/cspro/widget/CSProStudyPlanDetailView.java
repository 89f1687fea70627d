/*
 * Shows one task row of a study plan. The row has an icon chosen from the task's object and
 * resource type, the task name, and a status label. The label's text and color depend on whether
 * the task is future, past or current. setData stores the task and its id. A click on the status
 * label calls the add-to-today listener, which is read from this view's tag, only for a future
 * task not yet added. Every click is reported to the analytics tracker.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.adapter.CSProStudyPlanDetailAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CSProStudyPlanDetailView extends RelativeLayout{

    ImageView iconView;
    TextView taskNameView;
    TextView statusView;
    /**
     * Copied from the task in setData, so the click handler can pass the id on to the listener.
     */
    private long planDetailId;

    private CSProStudyPlanDetailRes.StudyPlanDetail studyPlanDetail;

    public CSProStudyPlanDetailRes.StudyPlanDetail getStudyPlanDetail() {
        return studyPlanDetail;
    }

    public CSProStudyPlanDetailView(Context context) {
        this(context, null);
    }

    public CSProStudyPlanDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSProStudyPlanDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_adapter_cspro_study_plan_detail, this, true);

        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.iv_type);
        taskNameView = findViewById(R.id.tv_task_name);
        statusView = findViewById(R.id.tv_study_status);
        // Registered once at construction. The handler reads the current tag and task at click
        // time, so both can change later.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // the listener is handed in through the view's tag
                Object tag = getTag();
                // The listener fires only after setData has stored a task and a caller has set an
                // OnAddToTodayClickListener as this view's tag. Added, past and current tasks are
                // ignored here.
                if (tag != null && tag instanceof CSProStudyPlanDetailAdapter.OnAddToTodayClickListener
                        && studyPlanDetail != null && !studyPlanDetail.isAddToToDay()
                        && studyPlanDetail.isFuture()) {
                    ((CSProStudyPlanDetailAdapter.OnAddToTodayClickListener)tag).onAddToToday(planDetailId);
                }
                // Tracking runs on every click, whether or not the listener fired.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setData(int position, CSProStudyPlanDetailRes.StudyPlanDetail studyPlanDetail) {
        // A null task returns early, leaving the earlier task, its id and its display in place.
        if (studyPlanDetail == null) {
            return;
        }

        this.studyPlanDetail = studyPlanDetail;
        planDetailId = studyPlanDetail.getPlanDetailId();

        // The object type is checked first. For example, objType 2 with resourceType 1 still shows
        // the paper icon. Otherwise resource type 1 gives the video icon and any other value gives
        // the material icon.
        if (studyPlanDetail.getObjType() == 2) {
            iconView.setImageResource(R.mipmap.icon_cspro_study_plan_paper);
        } else if (studyPlanDetail.getResourceType() == 1) {
            iconView.setImageResource(R.mipmap.icon_cspro_study_plan_kg_video);
        } else {
            iconView.setImageResource(R.mipmap.icon_cspro_study_plan_kg_material);
        }

        taskNameView.setText(studyPlanDetail.getObjName());

        // Future is checked before past. A task that is neither is treated as current and shows a
        // completed or not completed label.
        if (studyPlanDetail.isFuture()) {
            statusView.setVisibility(View.VISIBLE);
            // An already added task gets the muted color. Only the not-yet-added state uses the
            // accent color, and that is the one state the click handler acts on.
            if (studyPlanDetail.isAddToToDay()) {
                statusView.setTextColor(Color.parseColor("#9598A2"));
                statusView.setText("已添加");
            } else {
                statusView.setTextColor(Color.parseColor("#4DA0FF"));
                statusView.setText("添加到今日");
            }
        } else if (studyPlanDetail.isPast()) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setTextColor(Color.parseColor("#9598A2"));
            if (studyPlanDetail.isComplete()) {
                statusView.setText("已学完");
            } else {
                statusView.setText("未学完");
            }
        }
    }
}
