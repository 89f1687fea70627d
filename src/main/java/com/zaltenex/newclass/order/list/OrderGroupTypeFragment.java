/*
 * Shows one group type's orders as a pull-to-refresh, load-more list and turns row actions into
 * navigation. onCreateView builds the adapter and an OrderGroupTypePresenter, so setOrderGroupType
 * must be called before the view is created, and reload only after it. The presenter fetches pages
 * and calls back the view methods, which replace or append adapter data and drive the loading,
 * empty and error states. Rows report orders that show a payment countdown through
 * refreshOrderPayRemain. A RefreshHandler tick then rebinds those rows once a second until no
 * tracked order remains or the view is destroyed.
 */
package com.zaltenex.newclass.order.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrono.data.server.entity.UserOrderBean;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.activity.OrderDetailActivity;
import com.zaltenex.newclass.order.activity.PayActivity;
import com.zaltenex.newclass.order.base.TrackedFragment;
import com.zaltenex.newclass.order.makereceipt.MakeReceiptActivity;
import com.zaltenex.newclass.order.receiptdetail.ReceiptDetailActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.NetworkUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class OrderGroupTypeFragment extends TrackedFragment implements IOrderGroupTypeFrgPresenter.IOrderGroupTypeFrgView {

    /**
     * Set through setOrderGroupType before onCreateView; it is copied into the presenter there and
     * sent with every first-page request from this fragment.
     */
    private int orderGroupType;

    private PullLoadMoreRecyclerView pullRefreshList;
    private LoadingDataStatusView loadingStatusView;

    private OrderGroupListAdapter adapter;
    private IOrderGroupTypeFrgPresenter presenter;

    /**
     * Message what 1 is the one-second countdown tick; refreshOrderPayRemain checks hasMessages
     * before sending, so only one tick message is kept pending.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this);
    /**
     * Ids of orders whose rows need the tick, in a synchronized wrapper; entries are unique
     * because refreshOrderPayRemain checks contains before adding.
     */
    private List<Long> payRemainOrderIds = Collections.synchronizedList(new ArrayList<>());

    public void setOrderGroupType(int orderGroupType) {
        this.orderGroupType = orderGroupType;
    }

    /**
     * Restarts from the first page; it needs onCreateView to have run, since it uses the presenter
     * and list created there.
     */
    public void reload() {
        reloadFirstPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_frg_item_order_group_type, null);

        pullRefreshList = (PullLoadMoreRecyclerView) view.findViewById(R.id.order_group_list_pull_recycler_view);

        loadingStatusView = (LoadingDataStatusView) view.findViewById(R.id.order_group_loading_status_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        pullRefreshList.getRecyclerView().setLayoutManager(manager);
        adapter = new OrderGroupListAdapter(getActivity());
        adapter.setItemListener(itemListener);
        pullRefreshList.getRecyclerView().setAdapter(adapter);

        // A new presenter per view starts at offset 0, so the first load below fetches the first
        // page.
        presenter = new OrderGroupTypePresenter(this);
        presenter.setOrderGroupType(orderGroupType);
        pullRefreshList.setOnPullLoadMoreListener(pullLoadMoreListener);

        loadOrderGroupList(true);

        // The status view is shown for empty and error states, and tapping it retries as a refresh
        // at the presenter's current offset; unlike reloadFirstPage, it resets neither paging nor
        // hasMore.
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadOrderGroupList(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener =
            new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                    // When offline, it shows a toast and stops the spinner at once, because no
                    // request will stop it.
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        reloadFirstPage();
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                        pullRefreshList.setRefreshing(false);
                    }
                }

                @Override
                public void onLoadMore() {
                    // When offline, finishLoadMore releases the footer; pageIndex is not advanced
                    // because getNextOrderGroupList is skipped.
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        presenter.getNextOrderGroupList();
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                        pullRefreshList.finishLoadMore();
                    }
                }
            };

    private void loadOrderGroupList(boolean isReload) {
        presenter.getOrderGroupListByType(orderGroupType, isReload);
    }

    /**
     * reset must come before the load so that offset 0 is sent; setHasMore(true) turns load-more
     * back on after a short page turned it off.
     */
    private void reloadFirstPage() {
        presenter.reset();
        pullRefreshList.setHasMore(true);
        loadOrderGroupList(true);
    }

    private OrderGroupListAdapter.OnOrderGroupItemListener itemListener =
            new OrderGroupListAdapter.OnOrderGroupItemListener() {

                @Override
                public void onOrderPayClick(UserOrderBean orderBean) {
                    // Only states 0 and 150 (pay) and 180, 185, 190 and 200 (group page or home)
                    // act; any other state ignores the click.
                    switch (orderBean.state) {
                        case 0:
                        case 150:
                            // An order with OrderPintuanInfo can be paid only while its activity
                            // info exists and isValid; otherwise a toast is shown. The amount
                            // passed is the unpaid rest: money 100 minus payed 30 gives 70.
                            if (orderBean.getOrderPintuanInfo() != null) {
                                if (orderBean.getOrderPintuanInfo().getActivityInfo() != null && orderBean.getOrderPintuanInfo().getActivityInfo().isValid()) {
                                    PayActivity.start(getActivity(), orderBean.id, orderBean.buyOrderCode, orderBean.money - orderBean.payed);
                                } else {
                                    ToastUtils.show(getActivity(), "活动已结束");
                                }
                            } else {
                                PayActivity.start(getActivity(), orderBean.id, orderBean.buyOrderCode, orderBean.money - orderBean.payed);
                            }
                            break;
                        case 180:
                        case 185:
                        case 190:
                        case 200:
                            // With OrderPintuanInfo, the pintuan_url string is formatted with its
                            // id and opened in a browser; without it, the home screen opens.
                            if (orderBean.getOrderPintuanInfo() != null) {
                                EventTracker.trackEvent(getActivity(), "MyOrderList_clickCheckGroup");
                                String url = getString(R.string.pintuan_url, orderBean.getOrderPintuanInfo().getId());
                                AppRouter.openBrowse(getActivity(), url);
                            } else {
                                AppRouter.openHome(getActivity(), true);
                            }
                            break;
                    }
                }

                @Override
                public void removeOrderPayRemain(long orderId) {
                    // Acts only for a tracked id. The id is dropped from tracking first, and the
                    // row is removed from a copy of the adapter data, so the adapter's own list
                    // stays unchanged until the swap.
                    if (payRemainOrderIds != null && payRemainOrderIds.contains(orderId)) {
                        payRemainOrderIds.remove(orderId);
                        ArrayList<UserOrderBean> dataSource = adapter.getDatas();
                        final ArrayList<UserOrderBean> cloneCartList = new ArrayList<>();
                        cloneCartList.addAll(dataSource);
                        if (cloneCartList.size() > 0) {
                            String orderName = "";
                            // Only the first row with this id is removed. If no row matches, or
                            // its name is empty, orderName stays empty and neither the toast nor
                            // the swap happens, so the row stays listed.
                            for (Iterator<UserOrderBean> iterator = cloneCartList.iterator(); iterator.hasNext();) {
                                UserOrderBean moudle = iterator.next();
                                if (moudle.id == orderId) {
                                    orderName = moudle.name;
                                    iterator.remove();
                                    break;
                                }
                            }

                            if (!TextUtils.isEmpty(orderName)) {
                                ToastUtils.show(getContext(), "订单" + orderName +"已取消");
                                // The swap and notify are posted to the list view's queue and run
                                // later, not inside this callback.
                                pullRefreshList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setData(cloneCartList);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                    // Apart from onDestroyView, the one-second tick stops only here, once no
                    // tracked orders remain. This check runs even when orderId was not tracked.
                    if (payRemainOrderIds != null && payRemainOrderIds.size() <= 0) {
                        refreshHandler.removeMessages(1);
                    }
                }

                @Override
                public void refreshOrderPayRemain(long orderId) {
                    // 记录需要刷新剩余支付时间的订单
                    if (payRemainOrderIds != null && !payRemainOrderIds.contains(orderId)) {
                        payRemainOrderIds.add(orderId);
                        if (!refreshHandler.hasMessages(1)) {
                            refreshHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }

                @Override
                public void onOrderReceiptClick(UserOrderBean orderBean) {
                    // 开发票或查看发票详情
                    UserOrderBean.OrderInvoiceInfo invoiceInfo = orderBean.invoiceInfo;
                    // payMoney is the amount not covered by the study card: money 200 and
                    // studyCardPayed 50 give 150. It is passed in two argument positions.
                    double payMoney = orderBean.money - orderBean.studyCardPayed;
                    // No invoice info, or invoiceState 0, 150, 300, 400 or 500, opens receipt
                    // creation. States 50 and 100 open the receipt detail with false, and 200
                    // opens it with true. Any other state does nothing.
                    if (invoiceInfo == null) {
                        MakeReceiptActivity.start(getActivity(), orderBean.id, orderBean.money, payMoney, orderBean.studyCardPayed, payMoney, 1);
                    } else {
                        switch (invoiceInfo.invoiceState) {
                            case 0:
                            case 150:
                            case 300:
                            case 400:
                            case 500:
                                MakeReceiptActivity.start(getActivity(), orderBean.id, orderBean.money, payMoney, orderBean.studyCardPayed, payMoney, 1);
                                break;

                            case 50:
                            case 100:
                                ReceiptDetailActivity.start(getActivity(), orderBean.id,false);
                                break;
                            case 200:
                                ReceiptDetailActivity.start(getActivity(), orderBean.id, true);
                                break;
                        }
                    }
                }

                @Override
                public void onOrderItemClick(UserOrderBean orderBean) {
                    EventTracker.trackEvent(getContext(), "My_MyOrderList_clickOrder");
                    OrderDetailActivity.launch(getActivity(), orderBean.id);
                }
            };


    @Override
    public void onDestroyView() {
        // Rows bound in the next view add their orders again and restart the tick.
        refreshHandler.removeMessages(1);
        payRemainOrderIds.clear();
        super.onDestroyView();
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // The presenter adds each request's subscription to this inherited set.
        return mCompositeSubscription;
    }

    @Override
    public void onGetOrderGroupSuccess(List<UserOrderBean> userOrderBeanList) {
        // For a load-more result, the page is appended to the existing rows and the footer is
        // released.
        loadingStatusView.setVisibility(View.INVISIBLE);
        pullRefreshList.finishLoadMore();
        adapter.addData(userOrderBeanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshOrderGroupSuccess(List<UserOrderBean> userOrderBeanList) {
        // For a refresh result, a non-empty page replaces all rows, while an empty one shows the
        // empty state and leaves the current rows in the adapter. The refresh spinner is stopped
        // separately, through dismissRefreshLoadingData.
        if (userOrderBeanList != null && userOrderBeanList.size() > 0) {
            loadingStatusView.setVisibility(View.INVISIBLE);
            adapter.setData(userOrderBeanList);
            adapter.notifyDataSetChanged();
        } else {
            loadingStatusView.showImageAndTextHidingProgress(
                    R.mipmap.order_ic_empty_order, "您还没有订单");
            loadingStatusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoMoreOrderGroupData() {
        // Reached when a load-more response has null data; paging ends and a toast says so.
        pullRefreshList.finishLoadMore();
        pullRefreshList.setHasMore(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ToastUtils.show(getContext(), "没有更多订单信息！");
    }

    @Override
    public void onNoMoreOrderGroupDataWithOutRefresh(boolean isShowToast) {
        // Reached after a page shorter than 20 rows; isShowToast is false for refresh pages, so
        // the toast shows only for load-more pages.
        pullRefreshList.finishLoadMore();
        pullRefreshList.setHasMore(false);
        if (isShowToast) {
            ToastUtils.show(getContext(), "没有更多订单信息！");
        }
    }

    @Override
    public void onNoOrderGroupData() {
        loadingStatusView.showImageAndTextHidingProgress(
                R.mipmap.order_ic_empty_order, "您还没有订单");
        loadingStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreDataFailure() {
        pullRefreshList.finishLoadMore();
        ToastUtils.show(getContext(), "更多数据加载异常！");
    }

    @Override
    public void onLoadOrderGroupFailureWithCode(String code) {
        // The code parameter carries the message text from the presenter, shown as a toast. The
        // error view can still be tapped to retry through the listener set in onCreateView.
        ToastUtils.show(getContext(), code);
        loadingStatusView.showNetError();
        loadingStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startRefreshLoadingData() {
        pullRefreshList.setRefreshing(true);
    }

    @Override
    public void dismissRefreshLoadingData() {
        pullRefreshList.setRefreshing(false);
    }

    private void refreshPayRemainItems() {
        // For each tracked id, scans every adapter row and rebinds each match with the refresh
        // payload as a partial update; the cost is tracked ids times rows.
        if (payRemainOrderIds.size() > 0) {
            for (int i = 0; i < payRemainOrderIds.size(); i++) {
                long orderId = payRemainOrderIds.get(i);
                ArrayList<UserOrderBean> orderBeans = adapter.getDatas();
                for (int j = 0; j < orderBeans.size(); j++) {
                    if (orderId == orderBeans.get(j).id) {
                        adapter.notifyItemChanged(j, "refresh");
                    }
                }
            }
        }
        // Reschedules every time, even with no ids tracked; the tick stops only through
        // removeMessages(1) in removeOrderPayRemain or onDestroyView.
        refreshHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * constructs the fragment.
     */
    protected static class RefreshHandler extends Handler {

        /**
         * Held weakly so that a pending tick does not keep the fragment reachable; once the
         * fragment is gone, handleMessage does nothing, and with no reschedule the tick ends.
         */
        private WeakReference<OrderGroupTypeFragment> fragmentRef;

        public RefreshHandler(OrderGroupTypeFragment tempFrg) {
            this.fragmentRef = new WeakReference<OrderGroupTypeFragment>(tempFrg);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderGroupTypeFragment frgTemp = fragmentRef.get();
            if (frgTemp != null) {
                frgTemp.refreshPayRemainItems();
            }
        }
    }
}
