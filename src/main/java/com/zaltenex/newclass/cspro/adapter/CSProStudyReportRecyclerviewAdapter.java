/*
 * Lists the knowledge items of a study report, each drawn by a CSProStudyReportKnowledgeItemView
 * built in code and filled with its position and item on bind; the holder class only wraps that
 * view.
 */
package com.zaltenex.newclass.cspro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;
import com.zaltenex.newclass.cspro.widget.CSProStudyReportKnowledgeItemView;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class CSProStudyReportRecyclerviewAdapter extends AbstractBaseRecycleViewAdapter<CSProTodayStudyReportBean.KnowloegeItemBean> {

    public CSProStudyReportRecyclerviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A new view is built for each holder without inflation, and viewType is ignored.
        CSProStudyReportKnowledgeItemView view = new CSProStudyReportKnowledgeItemView(mContext);
        return new KnowledgeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CSProStudyReportKnowledgeItemView)holder.itemView).setData(position, mDatas.get(position));
    }

    class KnowledgeItemViewHolder extends RecyclerView.ViewHolder {
        public KnowledgeItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
