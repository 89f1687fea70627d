/*
 * Lists study plan details, each in a CSProStudyPlanDetailView built in code. The add-to-today
 * listener reaches each view through its tag when the view is created, and binding passes the row
 * position and item.
 */
package com.zaltenex.newclass.cspro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.zaltenex.newclass.cspro.widget.CSProStudyPlanDetailView;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class CSProStudyPlanDetailAdapter extends AbstractBaseRecycleViewAdapter<CSProStudyPlanDetailRes.StudyPlanDetail> {

    public CSProStudyPlanDetailAdapter(Context context) {
        super(context);
    }
    /**
     * Package-private and read only in onCreateViewHolder, so it must be set before views are
     * created.
     */
    OnAddToTodayClickListener addToTodayListener;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CSProStudyPlanDetailView view = new CSProStudyPlanDetailView(mContext);
        // The view tag carries the listener; views created earlier keep the old one.
        view.setTag(addToTodayListener);
        return new StudyPlanDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CSProStudyPlanDetailView)holder.itemView).setData(position, mDatas.get(position));
    }

    public void setAddToTodayListener(OnAddToTodayClickListener addToTodayListener) {
        this.addToTodayListener = addToTodayListener;
    }

    /**
     * A bare holder; all display state lives in the view.
     */
    class StudyPlanDetailViewHolder extends RecyclerView.ViewHolder {
        public StudyPlanDetailViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 加入到今日学习的回调
     */
    public interface OnAddToTodayClickListener {
        /**
         * Receives the id of the detail to add.
         */
        void onAddToToday(long mDetailId);
    }
}
