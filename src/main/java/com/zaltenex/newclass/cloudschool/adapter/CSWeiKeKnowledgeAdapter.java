/*
 * Shows a list with one row per task in a CSWeiKePartTaskListBean, plus one extra row at the end
 * for the bean's paper when it has one. getItemCount counts the tasks plus one for the paper, and
 * onBindViewHolder treats any position past the task list as the paper row. Tapping a task row
 * opens the knowledge detail screen with the whole bean and the tapped position. Tapping the paper
 * row opens the question-answer screen for that paper. setTaskListBean only stores the bean and
 * does not notify the adapter, so the caller must refresh the list after setting it.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.CSWeiKeKnowledgeDetailActivity;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * The course and chapter ids come from the constructor and are passed along on every row click.
 */
public class CSWeiKeKnowledgeAdapter extends RecyclerView.Adapter {
    private CSWeiKePartTaskListBean taskListBean;
    private Context context;
    private int courseId;
    private int chapterId;

    public CSWeiKeKnowledgeAdapter(Context context, int courseId, int chapterId) {
        this.context = context;
        this.courseId = courseId;
        this.chapterId = chapterId;
    }

    public void setTaskListBean(CSWeiKePartTaskListBean taskListBean) {
        this.taskListBean = taskListBean;
    }

    private View createItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout because both task rows and the paper row fill the same
        // holder.
        return new KnowledgeViewHolder(
                createItemView(parent, R.layout.item_cs_weike_knowledge));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        KnowledgeViewHolder viewHolder = (KnowledgeViewHolder) holder;
        List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskBeanList = taskListBean.taskList;
        // Positions at or past the task count fall through to the paper row. For example, with 3
        // tasks and a paper, positions 0–2 are tasks and position 3 is the paper; with a null task
        // list, position 0 is the paper.
        if (null != taskBeanList && taskBeanList.size() > position) {
            final CSWeiKePartTaskListBean.CSWeiKePartTaskBean bean = taskBeanList.get(position);
            // Every visibility is set in both branches because recycled holders keep whatever
            // state the last bound row left. The high-frequency mark shows only when knowledge is
            // present and highFrequency equals 2.
            if (null != bean.knowledge && bean.knowledge.highFrequency == 2) {
                viewHolder.highFrequencyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.highFrequencyView.setVisibility(View.GONE);
            }
            // A lessonId of zero or below hides the video mark.
            if (bean.lessonId <= 0) {
                viewHolder.videoView.setVisibility(View.GONE);
            } else {
                viewHolder.videoView.setVisibility(View.VISIBLE);
            }
            if (bean.collection == 1) {
                viewHolder.collectionView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.collectionView.setVisibility(View.GONE);
            }
            // Only status 2 shows the status label with its fixed text; any other status hides it.
            if (bean.status == 2) {
                viewHolder.finishStatusView.setVisibility(View.VISIBLE);
                viewHolder.finishStatusView.setText("已学习");
            } else {
                viewHolder.finishStatusView.setVisibility(View.GONE);
            }
            viewHolder.titleView.setText(bean.title);
            // The listener is rebuilt on each bind so a recycled row opens its current task;
            // position is final so the anonymous class can capture it.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CSWeiKeKnowledgeDetailActivity.startWithPartBean(context,taskListBean, courseId, 0, chapterId, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (null != taskListBean.paper){
            viewHolder.highFrequencyView.setVisibility(View.GONE);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.collectionView.setVisibility(View.GONE);
            // The paper row always shows the status label, and lastAnswerTime picks its text: any
            // value above zero counts as answered.
            viewHolder.finishStatusView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(taskListBean.paper.title);
            if (taskListBean.paper.lastAnswerTime > 0){
                viewHolder.finishStatusView.setText("已做题");
            } else {
                viewHolder.finishStatusView.setText("未做题");
            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The paper's id and title come from the bean when the row is tapped, not from
                    // its state at bind time.
                    PaperQuestionAnswerActivity.startWithPart(context, 0,0, taskListBean.paper.paperId, false, 6, taskListBean.paper.title, courseId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null bean gives zero rows, so onBindViewHolder is never reached before data is set.
        if (null == taskListBean) {
            return 0;
        }
        int size = 0;
        final List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskBeanList = taskListBean.taskList;
        final CSWeiKePartTaskListBean.CSWeiKePartPaperBean paperBean = taskListBean.paper;
        // The paper adds exactly one row. For example, 4 tasks with a paper gives 5 rows, 4 tasks
        // without one gives 4, and a null list with a paper gives 1.
        if (null == taskBeanList) {
            size = null != paperBean ? 1 : 0;
        } else {
            size = null == paperBean ? taskBeanList.size() : taskBeanList.size() + 1;
        }
        return size;
    }


    /**
     * Finds each child view once when the holder is created, so binding only sets values.
     */
    public class KnowledgeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public View highFrequencyView;
        public View videoView;
        public View collectionView;
        public TextView finishStatusView;

        public KnowledgeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_cs_weike_knowledge_list_root_view);
            titleView = itemView.findViewById(R.id.item_cs_weike_knowledge_title);
            highFrequencyView = itemView.findViewById(R.id.item_cs_weike_knowledge_high_frequency_view);
            videoView = itemView.findViewById(R.id.item_cs_weike_knowledge_video_view);
            collectionView = itemView.findViewById(R.id.item_cs_weike_knowledge_collection_view);
            finishStatusView = itemView.findViewById(R.id.item_cs_weike_knowledge_finish_status);
        }
    }
}
