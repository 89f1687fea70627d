/*
 * Shows today's study report for one category. onCreate binds the views with ButterKnife, attaches
 * a TodayStudyReportPresenter and requests the report by passport and category id.
 * onGetStudyReportSuccess keeps the report, fills four data items, a four-slice pie chart and the
 * count and tip labels, then opens the not-studied tab. The four tab views and onViewClicked
 * choose which of the report's four knowledge lists the adapter shows. Sharing builds a popup
 * around an image view of the report and sends its bitmap to the chosen platform, and onDestroy
 * detaches the presenter.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.presenter.CSProTodayStudyReportContract;
import com.zaltenex.newclass.cspro.presenter.TodayStudyReportPresenter;
import com.zaltenex.newclass.cspro.widget.CSProShareReportConentView;
import com.zaltenex.newclass.cspro.widget.CSProStudyReportKnowledgeItemView;
import com.zaltenex.newclass.cspro.widget.CSProStudyReportTodayDataItemView;
import com.zaltenex.newclass.cspro.widget.PieChartView;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日学习报告：今日学习数据、知识点掌握分布（未学/未掌握/提升中/已掌握）及对应知识点列表，可分享为图片。
 */
public class CSProTodayStudyReportActivity extends AppBaseActivity implements CSProTodayStudyReportContract.View {

    /**
     * ButterKnife assigns these fields directly, so they must stay non-private, and they are valid
     * only after bind runs in onCreate.
     */
    @BindView(R.id.item1)
    CSProStudyReportTodayDataItemView mItem1;
    @BindView(R.id.item2)
    CSProStudyReportTodayDataItemView mItem2;
    @BindView(R.id.item3)
    CSProStudyReportTodayDataItemView mItem3;
    @BindView(R.id.item4)
    CSProStudyReportTodayDataItemView mItem4;
    /**
     * The four tab rows, in the same order as the pie slices and the four lists chosen in
     * selectKnowledgeTab.
     */
    @BindView(R.id.rl_not_study)
    RelativeLayout mRlNotStudy;
    @BindView(R.id.rl_not_master)
    RelativeLayout mRlNotMaster;
    @BindView(R.id.rl_improving)
    RelativeLayout mRlImproving;
    @BindView(R.id.rl_mastery)
    RelativeLayout mRlMastery;
    @BindView(R.id.cspro_task_recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_knowledge_count)
    TextView mTvKnowledgeCount;
    @BindView(R.id.tv_today_knowledge_label)
    TextView mTvTodayKnowledgeLabel;
    @BindView(R.id.loading_status_view)
    LoadingDataStatusView mLoadingStatusView;
    @BindView(R.id.rl_data_view)
    View mDataView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.pie_chart_view)
    PieChartView mPieChartView;

    /**
     * Set to -1 when the extra is missing and sent unchanged with every report request.
     */
    private int categoryId;
    private TodayStudyReportPresenter presenter;
    /**
     * Null until the first successful load and kept through later failures. While it is null, tab
     * clicks only change the selection and sharing returns early.
     */
    private CSProTodayStudyReportBean reportBean;
    private final KnowledgeAdapter adapter = new KnowledgeAdapter();
    private SharePopWindow sharePopWindow;
    private CSProShareReportConentView shareContentView;

    /**
     * Writes the id under "category_id", the key onCreate reads.
     */
    public static void start(Context context, int categoryId) {
        Intent intent = new Intent(context, CSProTodayStudyReportActivity.class);
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_today_study_report);
        categoryId = getIntent().getIntExtra("category_id", -1);
        // ButterKnife.bind must run after setContentView, since it looks up the ids in the layout
        // just set.
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Tapping the status view after an error reloads the report.
        mLoadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport();
            }
        });

        // Attached before the first loadReport; onDestroy detaches it.
        presenter = new TodayStudyReportPresenter();
        presenter.onAttach(this);
        loadReport();
    }

    private void loadReport() {
        presenter.getTodayStudyReport(UserUtils.getPassport(), categoryId);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @OnClick({R.id.rl_not_study, R.id.rl_not_master, R.id.rl_improving, R.id.rl_mastery,
            R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_share) {
            showShareWindow();
        } else {
            selectKnowledgeTab(view);
        }
    }

    private void selectKnowledgeTab(View tab) {
        // The selection changes even with no report, so the highlight follows the tap before any
        // data arrives.
        mRlNotStudy.setSelected(tab == mRlNotStudy);
        mRlNotMaster.setSelected(tab == mRlNotMaster);
        mRlImproving.setSelected(tab == mRlImproving);
        mRlMastery.setSelected(tab == mRlMastery);
        if (reportBean == null) {
            return;
        }
        List<CSProTodayStudyReportBean.KnowloegeItemBean> list;
        if (tab == mRlNotMaster) {
            list = reportBean.getNotMasteryList();
        } else if (tab == mRlImproving) {
            list = reportBean.getImprovingList();
        } else if (tab == mRlMastery) {
            list = reportBean.getMasteryList();
        } else {
            list = reportBean.getNotStudyList();
        }
        // A null or empty list becomes the adapter's single placeholder row.
        adapter.setData(list);
    }

    @Override
    public void onGetStudyReportSuccess(CSProTodayStudyReportBean data) {
        reportBean = data;
        mLoadingStatusView.setVisibility(View.GONE);
        mDataView.setVisibility(View.VISIBLE);

        // Each pair is (item type, count), which is why setData gets second before first, matching
        // the fallback's (count, type) order.
        List<Pair<Integer, Integer>> showTypeList = data.getShowTypeList();
        CSProStudyReportTodayDataItemView[] items = {mItem1, mItem2, mItem3, mItem4};
        // The list drives the items only when it has exactly four entries; null or any other size
        // uses the fixed video, material, homework and paper order.
        if (showTypeList != null && showTypeList.size() == items.length) {
            for (int i = 0; i < items.length; i++) {
                Pair<Integer, Integer> info = showTypeList.get(i);
                // A null entry leaves that item showing whatever it had before.
                if (info != null) {
                    items[i].setData(info.second, info.first);
                }
            }
        } else {
            mItem1.setData(data.getVideoCount(), CSProStudyReportTodayDataItemView.TYPE_WATCH_VIDEO);
            mItem2.setData(data.getFileCount(), CSProStudyReportTodayDataItemView.TYPE_CHECK_MATERIAL);
            mItem3.setData(data.getHomeworkQuestionCount(), CSProStudyReportTodayDataItemView.TYPE_COMPLETE_HOMEWORK);
            mItem4.setData(data.getPaperCount(), CSProStudyReportTodayDataItemView.TYPE_COMPLETE_PAPER);
        }

        // resetPaint runs before the slices are added on each load. The slices follow the same
        // order as the tabs: not studied, not mastered, improving, mastered.
        mPieChartView.resetPaint();
        mPieChartView.addItem(new PieChartView.PieItem(getString(R.string.cspro_study_report_not_study), data.getNotStudyRate(), getResources().getColor(R.color.cspro_study_report_not_study_color)));
        mPieChartView.addItem(new PieChartView.PieItem(getString(R.string.cspro_study_report_not_master), data.getNotMasteredRate(), getResources().getColor(R.color.cspro_study_report_not_master_color)));
        mPieChartView.addItem(new PieChartView.PieItem(getString(R.string.cspro_study_report_improving), data.getImprovingRate(), getResources().getColor(R.color.cspro_study_report_improving_color)));
        mPieChartView.addItem(new PieChartView.PieItem(getString(R.string.cspro_study_report_mastery), data.getMasteryRate(), getResources().getColor(R.color.cspro_study_report_mastery_color)));
        // Converts 12 dp to pixels for the slice labels.
        mPieChartView.setItemTextSize(DensityUtils.dp2px(12.0f));
        mPieChartView.setHoleRatio(0.6f, true);
        mPieChartView.startAnimation();

        // For example, a total of 15 gives the label "15个".
        mTvKnowledgeCount.setText(data.getTotalKnowledgeCount() + "个");
        mTvTips.setText(data.getSuggestion());
        // Each successful load resets the list to the not-studied tab, whatever tab was selected
        // before.
        selectKnowledgeTab(mRlNotStudy);
    }

    @Override
    public void onGetStudyReportFailed(Throwable e) {
        // Only visibility changes here; reportBean keeps any earlier report.
        mDataView.setVisibility(View.GONE);
        mLoadingStatusView.setVisibility(View.VISIBLE);
        mLoadingStatusView.showLoadError();
    }

    private void showShareWindow() {
        // Nothing to share before the first successful load.
        if (reportBean == null) {
            return;
        }
        // Built only on the first share, and its content view is filled from the report held at
        // that moment.
        if (sharePopWindow == null) {
            sharePopWindow = new SharePopWindow(this);
            sharePopWindow.setContentTopMargin(0);
            shareContentView = new CSProShareReportConentView(this);
            shareContentView.setReportContent(reportBean);
            sharePopWindow.addContentView(shareContentView);
            // Only the two share buttons act; cancel and header clicks do nothing here.
            sharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {
                @Override
                public void onWechatShareClick() {
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onFriendShareClick() {
                    shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onContentHeaderViewClick() {
                }
            });
        }
        sharePopWindow.showAtLocation(mDataView, 80, 0, 0);
    }

    private void shareToPlatform(SHARE_MEDIA media) {
        // The image comes from the content view; when it is null nothing is shared.
        Bitmap bitmap = shareContentView.getShareBitmap();
        if (bitmap != null) {
            sharePopWindow.shareImageToMedia(this, bitmap, media);
        }
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void showLoading() {
        // Loading hides the data view behind the status view's loading state.
        mDataView.setVisibility(View.GONE);
        mLoadingStatusView.setVisibility(View.VISIBLE);
        mLoadingStatusView.showLoading();
    }

    @Override
    public void hideLoading() {
        // Hides only the status view; the success and failure callbacks decide whether the data
        // view shows.
        mLoadingStatusView.setVisibility(View.GONE);
    }

    /**
     * Static, holding no activity reference. Its rows are CSProStudyReportKnowledgeItemView
     * instances, each filled with its position and item.
     */
    private static class KnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<CSProTodayStudyReportBean.KnowloegeItemBean> items = new ArrayList<>();

        void setData(List<CSProTodayStudyReportBean.KnowloegeItemBean> list) {
            items.clear();
            // After any setData the adapter holds at least one row, so the list is never blank;
            // before the first call it has none.
            if (list != null && list.size() > 0) {
                items.addAll(list);
            } else {
                // resource type -100 is the item view's empty placeholder
                CSProTodayStudyReportBean.KnowloegeItemBean empty = new CSProTodayStudyReportBean.KnowloegeItemBean();
                empty.setResourceType(-100);
                items.add(empty);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CSProStudyReportKnowledgeItemView itemView = new CSProStudyReportKnowledgeItemView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CSProStudyReportKnowledgeItemView) holder.itemView).setData(position, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
