/*
 * Shows one category's report entries in a vertical RecyclerView, with a status view that covers
 * the list until data arrives. Reports may be supplied before or after the view exists: setReports
 * keeps the list and pushes it to the adapter if one is built, and onCreateView replays a list
 * stored earlier. Passing null after the view exists switches the status view to an empty-data
 * message.
 */
package com.zaltenex.newclass.studycenter.studyreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CloudStudyReportBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.studyreport.adapter.CloudStudyReportListAdapter;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

import java.util.List;

public class CloudReportFragment extends BaseScreenFragment {
    /**
     * Public so the parent pager adapter can set it and then read it back to match this page
     * against the server's report groups.
     */
    public int categoryId;
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;
    private List<CloudStudyReportBean.CloudCategoryReportBean> reports;
    private CloudStudyReportListAdapter listAdapter;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_school_report_frg_layout, null);
        recyclerView = view.findViewById(R.id.cloud_school_report_recycler_view);
        statusView = view.findViewById(R.id.cloud_school_report_status_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lets the list take the height of its content, which matters when it sits inside a
        // scrolling or refreshing parent.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new CloudStudyReportListAdapter(getActivity());
        // Applies reports that setReports stored before the view was created.
        if (null != reports) {
            statusView.setVisibility(View.GONE);
            listAdapter.setData(reports);
        }
        recyclerView.setAdapter(listAdapter);
        return view;
    }

    public void setReports(List<CloudStudyReportBean.CloudCategoryReportBean> reports) {
        // A null list keeps any earlier reports; the empty message is shown only if the view
        // already exists, otherwise nothing happens.
        if (null != reports) {
            this.reports = reports;
            // listAdapter and statusView are both assigned in onCreateView, so a non-null adapter
            // means statusView is usable too.
            if (null != listAdapter) {
                statusView.setVisibility(View.GONE);
                listAdapter.setData(this.reports);
                listAdapter.notifyDataSetChanged();
            }
        } else if (null != statusView) {
            statusView.showEmpty("暂无学习数据~");
            statusView.setVisibility(View.VISIBLE);
        }
    }
}
