/*
 * Shows the evaluation records for one goods id and lets the user start a test or open a report
 * from each row. onCreate reads the goods id, sets up the adapter and its click listener, attaches
 * the presenter and requests the records. The presenter replies through onGetEvaluateRecordSuccess
 * or onGetEvaluateRecordFailed, which switch between the data, empty and error states, and
 * onDestroy detaches it. After a non-empty load, a one-time tips overlay is shown depending on a
 * preference flag.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.adapter.CSProRecyclerviewAdapter;
import com.zaltenex.newclass.cspro.model.EvaluateItem;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.presenter.CSProEvaluateCenterContract;
import com.zaltenex.newclass.cspro.presenter.CSProEvaluateRecordPresenter;
import com.zaltenex.newclass.cspro.viewholder.CSProItemEvaluateHolder;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import java.util.ArrayList;
import java.util.List;

public class CSProEvaluateCenterActivity extends AppBaseActivity implements CSProEvaluateCenterContract.View{

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.cs_pro_evaluate_recycler_view)
    RecyclerView mCsProEvaluateRecyclerView;
    @BindView(R.id.constraint_layout_root)
    ConstraintLayout mDataView;
    @BindView(R.id.data_status_view)
    LoadingDataStatusView mLoadingDataStatusView;

    private CSProEvaluateRecordPresenter presenter;
    private CSProRecyclerviewAdapter adapter;
    private int goodsId;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task has the activities above it
     * closed instead of a second copy being stacked on top.
     */
    public static void launch(Context context, int goodId) {
        Intent intent = new Intent(context, CSProEvaluateCenterActivity.class);
        intent.putExtra("intent_goods_id", goodId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_evaluate_center);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing extra leaves goodsId at 0, and that value is still sent in the request.
        goodsId = intent.getIntExtra("intent_goods_id", 0);

        adapter = new CSProRecyclerviewAdapter(this);
        mCsProEvaluateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both row actions pass this screen's goodsId and the row's section type, with false as
        // the last argument.
        adapter.setEvaluateItemClickListener(new CSProItemEvaluateHolder.OnEvaluateItemClickListener() {
            @Override
            public void onBeginTestClick(SectionType sectionType) {
                // 可选择开始测试
                CSProAdmissionAssessmentActivity.launch(CSProEvaluateCenterActivity.this, goodsId, sectionType, false);
            }

            @Override
            public void onCheckReportClick(SectionType sectionType, String reportId) {
                // 可查看入学测试报告
                CSProEvaluateReportActivity.start(CSProEvaluateCenterActivity.this, goodsId, reportId, sectionType, false);
            }
        });
        mCsProEvaluateRecyclerView.setAdapter(adapter);

        // Attached before the first request so results have a view to reach; onDestroy detaches
        // it.
        presenter = new CSProEvaluateRecordPresenter();
        presenter.onAttach(this);
        loadEvaluateRecord();
        mLoadingDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A retry only hides the status view and repeats the request; no loading state is
                // shown meanwhile.
                mLoadingDataStatusView.hide();
                loadEvaluateRecord();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Guarded so a call before the presenter exists does nothing.
     */
    private void loadEvaluateRecord() {
        if (presenter != null) {
            presenter.getEvaluateRecord(UserUtils.getToken(), goodsId);
        }
    }

    @Override
    public void onGetEvaluateRecordSuccess(List<CSProEvaluateRecordBean> records) {
        // Each record becomes one EvaluateItem row, and the whole row list is replaced.
        if (records != null && records.size() > 0) {
            showData();
            List<Visitable> evList = new ArrayList<>();
            for (CSProEvaluateRecordBean evaluateRecordBean : records) {
                EvaluateItem evaluateItem = new EvaluateItem();
                evaluateItem.evaluateRecord = evaluateRecordBean;
                evList.add(evaluateItem);
            }

            adapter.setData(evList);
            adapter.notifyDataSetChanged();

            // The guide appears only when testAndSetFlag returns false for this key.
            if (!CommonPreferences.getInstance().testAndSetFlag("cspro_evaluate_center_guide")) {
                showGuide();
            }
        } else {
            showEmpty();
        }

    }

    @Override
    public void onGetEvaluateRecordFailed(Throwable e) {
        // Shows the error state first, then logs the failure.
        showError();
        Logger.error(this, "获取入学评测中心数据失败", e);
    }

    /**
     * Hides the records and shows the load error in the status view, which is tapped to retry.
     */
    public void showError() {
        mDataView.setVisibility(View.GONE);
        mLoadingDataStatusView.showLoadError();
    }

    /**
     * Shows the records and hides the status view.
     */
    public void showData() {
        mDataView.setVisibility(View.VISIBLE);
        mLoadingDataStatusView.hide();
    }

    /**
     * Hides the records and shows the "暂无内容~" message.
     */
    public void showEmpty() {
        mDataView.setVisibility(View.GONE);
        mLoadingDataStatusView.showEmpty("暂无内容~");
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy runs.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    public void showGuide() {
        // The factory builds the tips view for each step, and tapping tv_know tells the pedometer
        // the guide is complete.
        GuideWindow guideWindow = new GuideWindow(this, new GuideWindow.GuideViewFactory() {
            @Override
            public View onCreateView(final GuidePedometer pedometer, int step) {
                View view = LayoutInflater.from(CSProEvaluateCenterActivity.this)
                        .inflate(R.layout.cspro_layout_guide_evaluate_center_tips, null);

                view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        pedometer.onComplete();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return view;
            }
        });
        // 展示在activity的最顶层View上
        guideWindow.showAt(getWindow().getDecorView());
    }
}
