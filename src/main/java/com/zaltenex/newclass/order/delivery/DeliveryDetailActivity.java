/*
 * Shows the tracking detail of one delivery handed over in the launching intent. onCreate wires
 * the views, attaches a presenter and starts an automatic pull-to-refresh, whose handler asks the
 * presenter for the tracking records of the delivery number. The presenter answers through
 * onGetListDataSuccess, onDataEmpty or onError. On success the whole list is rebuilt as goods
 * rows, then one status row, then one row per tracking record, and the status row gets extra
 * bottom spacing. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.zaltenex.newclass.order.delivery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.BaseUserBuyDelivery;
import com.velrono.data.server.entity.BuyOrderDeliveryNo100;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.zaltenex.newclass.order.delivery.model.DeliveryGoodsItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryStatusItem;
import com.zaltenex.newclass.order.delivery.model.LogisticsNodeItem;
import com.zaltenex.newclass.order.delivery.adapter.LogisticsDetailAdapter;
import com.zaltenex.newclass.order.delivery.presenter.DeliveryDetailPresenter;
import com.zaltenex.newclass.order.delivery.presenter.IGetDeliveryDetailMvpView;
import com.zaltenex.newclass.order.delivery.text.TelephoneClickableSpan;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DeliveryDetailActivity extends OrderBaseActivity implements View.OnClickListener,
        IGetDeliveryDetailMvpView {

    /**
     * The extra key must match the one read back in onCreate; the delivery travels as a
     * Serializable extra.
     */
    public static void start(Context context, UserBuyDelivery deliveryInfo) {
        Intent intent = new Intent(context, DeliveryDetailActivity.class);
        intent.putExtra("deliveryInfo", deliveryInfo);
        context.startActivity(intent);
    }

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LoadingDataStatusView statusView;

    private LogisticsDetailAdapter logisticsAdapter;
    private DeliveryDetailPresenter presenter;
    private UserBuyDelivery deliveryInfo;
    private RecyclerView.ItemDecoration statusItemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_delivery_activity_detail);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        statusView = findViewById(R.id.status_view);
        // The activity must be opened through start so this extra is present, because both the
        // refresh handler and the success callback dereference deliveryInfo.
        deliveryInfo = (UserBuyDelivery) getIntent().getSerializableExtra("deliveryInfo");

        presenter = new DeliveryDetailPresenter();
        // Attached before autoRefresh at the end of onCreate, so the first refresh already has a
        // view to report to.
        presenter.onAttach(this);

        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every pull, including the automatic first one, reloads by the same delivery
                // number; results come back through the view callbacks below.
                presenter.loadLogisticsDetail(deliveryInfo.getDeliveryNo());
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // do nothing
            }
        });

        logisticsAdapter = new LogisticsDetailAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(logisticsAdapter);
        // Starts the refresh animation and fires onRefresh, which triggers the first load.
        refreshLayout.autoRefresh();

        logisticsAdapter.setOnPhoneNumberClickListener(new TelephoneClickableSpan.OnPhoneNumberClickListener() {
            @Override
            public void onClick(String number) {
                // Phone numbers tapped inside tracking rows go through the base activity's
                // permission check before a call is placed.
                checkPermissionAndCallPhone(number);
            }
        });
    }

    @Override
    public void showLoading() {
        // nothing to do
    }

    @Override
    public void hideLoading() {
        // Hides the status overlay, for example an earlier error or empty view, once data has
        // loaded.
        statusView.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super so the presenter stops reporting to this destroyed view.
        presenter.onDetach();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onGetListDataSuccess(List<BuyOrderDeliveryNo100> dataList) {
        // Each success rebuilds the list from scratch, so a second refresh does not duplicate
        // rows.
        logisticsAdapter.clearData();

        // 使用sameDeliveryNoList绘制商品项
        if (deliveryInfo.getSameDeliveryNoList() != null) {
            DeliveryGoodsItem deliveryGoodsItem;
            // A delivery with exactly one goods entry has its selection turned off, and so does
            // the null-list branch below; with two or more entries it stays on.
            boolean forbiddenCheck = deliveryInfo.getSameDeliveryNoList().size() == 1;
            for (int i = 0; i < deliveryInfo.getSameDeliveryNoList().size(); i++) {
                BaseUserBuyDelivery baseUserBuyDelivery = deliveryInfo.getSameDeliveryNoList().get(i);
                deliveryGoodsItem = new DeliveryGoodsItem();
                deliveryGoodsItem.setBaseUserBuyDelivery(baseUserBuyDelivery);
                deliveryGoodsItem.setUserBuyDelivery(deliveryInfo);
                deliveryGoodsItem.setForbiddenCheck(forbiddenCheck);

                // Only the first goods row is marked, so it can be drawn differently from the ones
                // that follow.
                if (i == 0) {
                    deliveryGoodsItem.setFirstItem(true);
                }
                logisticsAdapter.addData(deliveryGoodsItem);

            }
        } else {
            DeliveryGoodsItem deliveryGoodsItem = new DeliveryGoodsItem();
            deliveryGoodsItem.setUserBuyDelivery(deliveryInfo);
            deliveryGoodsItem.setForbiddenCheck(true);
            deliveryGoodsItem.setFirstItem(true);
            logisticsAdapter.addData(deliveryGoodsItem);
        }

        // 添加状态
        DeliveryStatusItem statusItem = new DeliveryStatusItem();
        statusItem.setUserBuyDelivery(deliveryInfo);
        logisticsAdapter.addData(statusItem);

        // Taken after the status row is added and before any tracking row, so it points at the
        // status row even once tracking rows are appended. For example, three goods rows put the
        // status row at index 3.
        final int lastIndex = logisticsAdapter.getItemCount() - 1;

        // 状态项（当前最后一项）增加下边距
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Despite its name this is the view's adapter position; it is NO_POSITION (-1) for
                // an unbound view, which never equals lastIndex.
                int dataSize = parent.getChildAdapterPosition(view);
                if (dataSize == lastIndex) {
                    outRect.bottom = DensityUtils.dpToPx(15.0F);
                }
            }
        };
        // RecyclerView sums the offsets of all its decorations, so an old decoration with a stale
        // index would keep padding some other row after a refresh.
        if (statusItemDecoration != null) {
            recyclerView.removeItemDecoration(statusItemDecoration);
        }
        statusItemDecoration = itemDecoration;
        recyclerView.addItemDecoration(itemDecoration);

        for (int i = 0; i < dataList.size(); i++) {
            BuyOrderDeliveryNo100 item = dataList.get(i);
            LogisticsNodeItem data = new LogisticsNodeItem();
            data.setNode(item);
            // A single record is both first and last, so the timeline can draw both ends on one
            // row.
            data.setFirst(i == 0);
            data.setLast(i == dataList.size() - 1);
            // Each record after the first is compared with its predecessor. For states 3, 3, 1
            // only the second row is flagged as sharing the previous state.
            if (i - 1 >= 0) {
                int state = dataList.get(i - 1).getState();
                if (state == item.getState()) {
                    data.setSameStateAsPrevious(true);
                }
            }
            logisticsAdapter.addData(data);
        }

        refreshLayout.finishRefresh();
        // The detail has no paging, so load-more is turned off and the footer shows the
        // no-more-data state.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNoMoreData(true);
    }

    @Override
    public void onDataEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNoMoreData(true);
        // Stops the refresh and load-more the same way as success, then shows an empty-state
        // message over the list.
        statusView.showEmpty("暂无物流信息~");
    }

    @Override
    public void onError(Throwable t) {
        refreshLayout.finishRefresh();
        // Only the refresh is ended here; the status view shows a load error.
        statusView.showLoadError();
    }
}
