/*
 * Shows a paged list of deliveries, optionally for one order, opened through a router path that
 * first runs a login interceptor. Pull-to-refresh and load-more go to a page presenter, which
 * answers through onRefreshListData, onGetMoreListData, onNoData, onNoMoreData or onError. Each
 * delivery becomes a category row, one or more goods rows and a status row, all sharing one click
 * listener. A tap opens the detail screen for that delivery unless it has no delivery number.
 */
package com.zaltenex.newclass.order.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.BaseUserBuyDelivery;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.zaltenex.newclass.order.delivery.model.DeliveryCategoryItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryGoodsItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryStatusItem;
import com.zaltenex.newclass.order.delivery.adapter.LogisticsListAdapter;
import com.zaltenex.newclass.order.delivery.presenter.DeliveryListPresenter;
import com.zaltenex.newclass.base.IGetPageDataMvpView;
import com.lorlanex.android.platform.mvp.PageDataPresenter;
import com.lorlanex.android.platform.utils.NetworkUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 物流信息列表页面
 */
@RouterUri(path = "/deliveryList", interceptors = {LoginInterceptor.class})
public class DeliveryListActivity extends OrderBaseActivity implements IGetPageDataMvpView<UserBuyDelivery> {

    public static void start(Context context) {
        // -1 matches the default read in onCreate, so both mean that no order id was given.
        startWithOrderId(context, -1);
    }

    public static void startWithOrderId(Context context, long orderId) {
        // The path must equal the RouterUri path on this class; the router runs the declared
        // interceptor before the activity opens.
        DefaultUriRequest builder = new DefaultUriRequest(context, "/deliveryList");
        builder.putExtra("orderId", orderId).start();
    }

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LoadingDataStatusView statusView;

    private LogisticsListAdapter adapter;
    private PageDataPresenter presenter;

    private long orderId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_delivery_activity_list);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        statusView = findViewById(R.id.status_view);

        Intent intent = getIntent();
        // Read before the presenter is built, because the presenter takes the order id in its
        // constructor.
        orderId = intent.getLongExtra("orderId", -1);

        presenter = new DeliveryListPresenter<>(orderId);
        presenter.onAttach(this);

        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // When offline, no request is made; the refresh header is closed here so it
                // doesn't keep spinning.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    presenter.refresh();
                } else {
                    ToastUtils.showMessage(getApplicationContext(), "当前网络不可用");
                    DeliveryListActivity.this.refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offline load-more path calls e(), as a successful load-more does.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    presenter.loadNextPage();
                } else {
                    ToastUtils.showMessage(getApplicationContext(), "当前网络不可用");
                    // Ends the footer animation without marking the list finished, so a later
                    // load-more can try again.
                    DeliveryListActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });

        // The status view serves as a retry button: tapping the empty or error state hides it and
        // starts a fresh refresh.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                statusView.hide();
                refreshLayout.autoRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter = new LogisticsListAdapter(this);
        adapter.setOnPhoneNumberClickListener(number -> checkPermissionAndCallPhone(number));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Started after the adapter is set, so the first results have somewhere to go.
        refreshLayout.autoRefresh();
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void hideLoading() {
        statusView.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
    }

    @Override
    public void onRefreshListData(List<UserBuyDelivery> dataList) {
        refreshLayout.finishRefresh();
        // Undoes the no-more-data state that onNoData or onNoMoreData may have set, so paging
        // works again after each refresh.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);

        // A refresh replaces the list, while onGetMoreListData appends to it without clearing.
        adapter.clearData();
        showDeliveryList(dataList);
    }

    // Flattens deliveries into rows in order. For example, one delivery with two same-number
    // entries gives 1 + 2 + 1 = 4 rows, and one with a null list gives 1 + 1 + 1 = 3.
    private void showDeliveryList(List<UserBuyDelivery> dataList) {
        DeliveryGoodsItem deliveryGoodsItem;
        DeliveryStatusItem deliveryStatusItem;
        for (UserBuyDelivery delivery : dataList) {
            DeliveryCategoryItem deliveryCategoryItem = new DeliveryCategoryItem();
            deliveryCategoryItem.setUserBuyDelivery(delivery);
            deliveryCategoryItem.setOnClickListener(itemClickListener);
            adapter.addData(deliveryCategoryItem);

            if (delivery.getSameDeliveryNoList() != null) {
                // Exactly one entry turns selection off for its goods rows, the same rule the
                // detail screen uses; a null list also turns it off.
                boolean forbiddenCheck = delivery.getSameDeliveryNoList().size() == 1;
                for (BaseUserBuyDelivery baseUserBuyDelivery : delivery.getSameDeliveryNoList()) {
                    deliveryGoodsItem = new DeliveryGoodsItem();
                    deliveryGoodsItem.setBaseUserBuyDelivery(baseUserBuyDelivery);
                    deliveryGoodsItem.setUserBuyDelivery(delivery);
                    deliveryGoodsItem.setForbiddenCheck(forbiddenCheck);
                    deliveryGoodsItem.setOnClickListener(itemClickListener);
                    adapter.addData(deliveryGoodsItem);
                }
            } else {
                deliveryGoodsItem = new DeliveryGoodsItem();
                deliveryGoodsItem.setUserBuyDelivery(delivery);
                deliveryGoodsItem.setForbiddenCheck(true);
                deliveryGoodsItem.setOnClickListener(itemClickListener);
                adapter.addData(deliveryGoodsItem);
            }

            deliveryStatusItem = new DeliveryStatusItem();
            deliveryStatusItem.setUserBuyDelivery(delivery);
            // Status rows in this list are explicitly set to non-detail mode.
            deliveryStatusItem.setDetailMode(false);
            deliveryStatusItem.setOnClickListener(itemClickListener);
            adapter.addData(deliveryStatusItem);
        }
        // One full refresh after all rows are added, instead of a notification per row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetMoreListData(List<UserBuyDelivery> dataList) {
        refreshLayout.finishLoadMore();
        showDeliveryList(dataList);
    }

    @Override
    public void onNoData() {
        refreshLayout.finishRefresh();
        // Stops the refresh, turns paging off and shows the empty message; a tap on it retries
        // through the status view's listener.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        statusView.showEmpty("暂无物流信息~");
    }

    @Override
    public void onError(Throwable t) {
        refreshLayout.finishRefresh();
        // Shows the load error, which can be tapped to retry.
        statusView.showLoadError();
    }

    @Override
    public void onNoMoreData() {
        // Closes the footer in its finished state; load-more stays off until the next successful
        // refresh turns it back on.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
    }

    // Initialised during construction, before onCreate, so every row built later shares this one
    // listener.
    private View.OnClickListener itemClickListener = v -> onDeliveryClick(v);

    @SensorsDataInstrumented
    private void onDeliveryClick(View v) {
        // Relies on each clicked row view carrying its UserBuyDelivery as its tag; any other tag
        // type throws ClassCastException here.
        UserBuyDelivery deliveryInfo = (UserBuyDelivery) v.getTag();
        // A null or empty delivery number shows a notice instead of opening the detail screen,
        // since that screen loads records by this number; the click is tracked in both branches.
        if (TextUtils.isEmpty(deliveryInfo.getDeliveryNo())) {
            ToastUtils.showMessage(this, "暂无物流信息");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            DeliveryDetailActivity.start(DeliveryListActivity.this, deliveryInfo);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
