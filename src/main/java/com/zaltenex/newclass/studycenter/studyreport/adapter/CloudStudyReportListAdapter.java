/*
 * Shows cloud-school report figures as a vertical list, building each row in code as a
 * StudyReportItemBeanTypeView. setData replaces the adapter's own copy of the list, and binding
 * shows the count with its unit and a title or notice, or the empty state when the count is
 * missing.
 */
package com.zaltenex.newclass.studycenter.studyreport.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CloudStudyReportBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.StudyReportItemBeanTypeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The report figures of one cloud-school category, one StudyReportItemBeanTypeView each; a figure
 * without a count shows the empty state.
 */
public class CloudStudyReportListAdapter extends RecyclerView.Adapter<CloudStudyReportListAdapter.ReportHolder> {
    private final Context context;
    private final List<CloudStudyReportBean.CloudCategoryReportBean> data = new ArrayList<>();

    public CloudStudyReportListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, and null just clears it. It does not notify the
     * RecyclerView, so the caller has to.
     */
    public void setData(List<CloudStudyReportBean.CloudCategoryReportBean> reports) {
        data.clear();
        if (reports != null) {
            data.addAll(reports);
        }
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built with the adapter's context rather than the parent's, and given full width with
        // wrapping height.
        StudyReportItemBeanTypeView itemView = new StudyReportItemBeanTypeView(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReportHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder holder, int position) {
        CloudStudyReportBean.CloudCategoryReportBean bean = data.get(position);
        StudyReportItemBeanTypeView itemView = (StudyReportItemBeanTypeView) holder.itemView;
        if (bean.count == null) {
            itemView.showEmptyState();
        } else {
            // Every row uses the video text color, whatever the category.
            itemView.setCount(R.color.share_report_video_text_color, bean.count, bean.unit);
            // The title is preferred; the notice is used only when the title is null.
            itemView.setReportItemNoticeView(bean.title != null ? bean.title : bean.notice);
            itemView.showCountState();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ReportHolder extends RecyclerView.ViewHolder {
        ReportHolder(StudyReportItemBeanTypeView itemView) {
            super(itemView);
        }
    }
}
