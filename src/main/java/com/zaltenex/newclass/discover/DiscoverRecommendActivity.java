/*
 * Shows a paged, pull-to-refresh list of StudyCenterBannerBean items for the category id passed to
 * start. onCreate wires the SmartRefreshLayout so a pull down calls the presenter's refreshList
 * and a pull up calls loadNextPage, each only when the network is available. The presenter answers
 * through the IGetPageDataMvpView callbacks below, which end the header or footer animation and
 * fill the adapter. The first load starts from autoRefresh at the end of onCreate, and a tap on
 * the status view retries the same way. The presenter is attached in onCreate and detached in
 * onDestroy.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.base.BasePageDataPresenter;
import com.zaltenex.newclass.base.IGetPageDataMvpView;
import com.zaltenex.newclass.discover.adapter.DiscoverRecommendActivityAdapter;
import com.zaltenex.newclass.discover.presenter.DiscoverRecommendActivityPresenter;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import java.util.List;

/**
 * Description :发现推荐页
 */
public class DiscoverRecommendActivity extends AppBaseActivity
        implements IGetPageDataMvpView<StudyCenterBannerBean> {

    @BindView(R.id.status_view)
    LoadingDataStatusView mLoadingDataStatusView;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(com.velrono.data.R.id.recycler_view)
    RecyclerView mRecyclerView;

    private DiscoverRecommendActivityAdapter mAdapter;
    private String categoryId;
    private BasePageDataPresenter mPresenter;

    /**
     * The id travels under the key "secondCategoryId", the same key onCreate reads back, so both
     * places must change together.
     */
    public static void start(Context context, String secondCategoryId) {
        Intent intent = new Intent(context, DiscoverRecommendActivity.class);
        intent.putExtra("secondCategoryId", secondCategoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_activity);
        // Binding must come before any use of the three annotated view fields, which stay null
        // until then.
        ButterKnife.bind(this);

        categoryId = getIntent().getStringExtra("secondCategoryId");
        // getStringExtra returns null when the extra is absent, so the presenter may receive a
        // null category id.
        mPresenter = new DiscoverRecommendActivityPresenter<DiscoverRecommendActivity>(categoryId);
        mPresenter.onAttach(this);
        // Load-more fires only when the user drags the footer, not on reaching the end of the
        // list, and the footer stays after the last row once no-more-data is set.
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Without a network the footer is finished at once so its spinner does not stay
                // visible, and no page is requested.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(), "当前网络不可用");
                    mSmartRefreshLayout.finishLoadMore();
                } else {
                    mPresenter.loadNextPage();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(), "当前网络不可用");
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mPresenter.refreshList();
                }
            }
        });
        // After an empty or error state the status view works as a retry button: hiding it and
        // calling autoRefresh runs onRefresh below, including its network check.
        mLoadingDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mLoadingDataStatusView.hide();
                mSmartRefreshLayout.autoRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAdapter = new DiscoverRecommendActivityAdapter(this);
        LinearLayoutManager curriculumLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(curriculumLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // autoRefresh shows the header and calls onRefresh, so the first page is fetched through
        // the same path as a manual pull.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void showLoading() {
        mLoadingDataStatusView.showLoading();
    }

    @Override
    public void hideLoading() {
        mLoadingDataStatusView.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into this activity once it is destroyed.
        mPresenter.onDetach();
    }

    @Override
    public void onRefreshListData(List<StudyCenterBannerBean> listData) {
        mSmartRefreshLayout.finishRefresh();
        // A new first page undoes what onNoData and onNoMoreData set: load-more is switched back
        // on and the no-more flag cleared before the old rows are replaced.
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setNoMoreData(false);
        mAdapter.clearData();
        appendData(listData);
    }

    @Override
    public void onGetMoreListData(List<StudyCenterBannerBean> listData) {
        mSmartRefreshLayout.finishLoadMore();
        appendData(listData);
    }

    /**
     * Adds the rows after the current ones and redraws the whole list; on a refresh the adapter
     * was cleared first, so the page becomes the only content.
     */
    private void appendData(List<StudyCenterBannerBean> listData) {
        mAdapter.addData(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNoData() {
        mSmartRefreshLayout.finishRefresh();
        // An empty first page turns load-more off, so the user cannot pull for pages that do not
        // exist, and the status view shows the empty text.
        mSmartRefreshLayout.setNoMoreData(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mLoadingDataStatusView.showEmpty("暂无物流信息~");
    }

    @Override
    public void onError(Throwable e) {
        // Only the refresh header is finished here; the status view switches to its error state,
        // which a tap turns into a retry.
        mSmartRefreshLayout.finishRefresh();
        mLoadingDataStatusView.showLoadError();
    }

    @Override
    public void onNoMoreData() {
        // Marks the end of the list so the footer shows its no-more state and pull-up stays
        // disabled until the next successful refresh.
        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        mSmartRefreshLayout.setNoMoreData(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
    }
}
