/*
 * Shows the user's used-credit records in a pull-to-refresh list beneath a total credit line read
 * from the launching intent. initViews wires the list, the status view and a paging presenter. The
 * presenter reports back through refreshListener, which replaces or appends adapter data and moves
 * the loading, empty, error and end-of-list states. Pull and load-more gestures check the network
 * first and only then call into the presenter.
 */
package com.zaltenex.newclass.integration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.integration.entity.IntegrationCoastInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.integration.adapter.IntegrationUsedDetailAdapter;
import com.zaltenex.newclass.integration.presenter.IntegrationUsedDetailPresenter;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import java.util.List;

/**
 * 已使用积分详情 Activity
 */
public class IntegrationUsedDetailActivity extends AppBaseActivity {
    private IntegrationUsedDetailPresenter presenter;
    private PullLoadMoreRecyclerView recyclerView;
    private IntegrationUsedDetailAdapter adapter;
    private TextView totalScoreView;
    protected LoadingDataStatusView statusView;
    /**
     * Read from the "credit" extra in onCreate; it is 0 when the extra is missing.
     */
    private int totalScore;

    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Without a network no request is made. A toast is shown and the pull spinner is
            // stopped so that it does not keep spinning.
            if (NetworkUtils.isNetworkAvailable(IntegrationUsedDetailActivity.this)) {
                presenter.loadMore();
            } else {
                ToastUtils.show(IntegrationUsedDetailActivity.this,
                        getString(R.string.network_not_available));
                recyclerView.setRefreshing(false);
            }
        }

        @Override
        public void onLoadMore() {
            if (NetworkUtils.isNetworkAvailable(IntegrationUsedDetailActivity.this)) {
                presenter.refresh();
            } else {
                // This branch only shows a toast; the load-more indicator is left as it is.
                ToastUtils.show(IntegrationUsedDetailActivity.this,
                        getString(R.string.network_not_available_new));
            }
        }
    };

    IntegrationUsedDetailPresenter.OnRefreshViewEvent refreshListener = new IntegrationUsedDetailPresenter.OnRefreshViewEvent() {
        @Override
        public void showLoadingDialog() {
            statusView.showLoading();
        }

        @Override
        public void dismissLoadingDialog() {

        }

        @Override
        public void onRefreshListData(List<IntegrationCoastInfo> data) {
            // The status view is hidden only for a non-empty list; an empty or null list leaves
            // whatever state it already shows.
            if (data != null && data.size() > 0) {
                statusView.hide();
            }
            // A refresh replaces the whole list, while onGetMoreListData below appends to it.
            adapter.clearData();
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
        }

        @Override
        public void onGetMoreListData(List<IntegrationCoastInfo> data) {
            if (data != null && data.size() > 0) {
                statusView.hide();
            }
            adapter.addData(data);
            adapter.notifyDataSetChanged();
            // Ends the load-more indicator so that another page can be requested.
            recyclerView.finishLoadMore();
        }

        @Override
        public void onNoData() {
            statusView.showEmpty("暂无积分详细信息");
            recyclerView.setRefreshing(false);
        }

        @Override
        public void onError(Throwable e) {
            // Shows the error state; it does not stop the refresh or load-more indicators.
            statusView.showLoadError();
        }

        @Override
        public void onNoMoreData() {
            recyclerView.setRefreshing(false);
            recyclerView.finishLoadMore();
            // Turns off further load-more requests.
            recyclerView.setHasMore(false);

            // The toast appears only after more than one page, so a list that fits on one page
            // ends silently.
            if (presenter.getPageCount() > 1) {
                ToastUtils.show(IntegrationUsedDetailActivity.this, "没有更多信息 了");
            }
        }
    };

    public static void start(Context context, int totalScore) {
        Intent intent = new Intent(context, IntegrationUsedDetailActivity.class);
        // The key must match the "credit" read in onCreate.
        intent.putExtra("credit", totalScore);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before initViews(), which builds the total score text from it.
        totalScore = getIntent().getIntExtra("credit", 0);
        setContentView(R.layout.activity_integration_used_detailed);
        initViews();

        // presenter is created in initViews(), so this call has to come after it.
        presenter.refresh();
        // Shows the loading state until a callback replaces it with content, the empty message or
        // an error.
        statusView.showLoading();
    }

    private void initViews() {
        recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        statusView = findViewById(R.id.status_view);
        statusView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Tapping the status view, for example in its error state, asks the presenter for
                // data again.
                presenter.loadMore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.setOnPullLoadMoreListener(loadMoreListener);
        adapter = new IntegrationUsedDetailAdapter(this);
        // Starts the pull spinner for the first load; the refresh or no-data callback turns it
        // off.
        recyclerView.setRefreshing(true);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);

        // Shares the activity's compositeSubscription, so the presenter's requests are grouped
        // with the activity's own.
        presenter = new IntegrationUsedDetailPresenter(compositeSubscription);
        presenter.setOnRefreshViewEvent(refreshListener);
        totalScoreView = (TextView) findViewById(R.id.text_total_score);

        SpannableString str = new SpannableString("总积分 " + totalScore);
        // "总积分 " is four characters, so the spans start at the number. For 1250 the text is eight
        // characters long and the spans cover 4 to 8, drawing "1250" at 24 dp (true means dip
        // units) in the parsed color.
        str.setSpan(new AbsoluteSizeSpan(24, true), 4, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#EFA430")), 4, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalScoreView.setText(str);
    }


    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }
}
