/*
 * Shows one coupon type in a pull-to-refresh list, with a status view for the empty and error
 * states. onCreateView builds a CouponAdapter and a CouponTypePresenter for couponType and
 * requests the first page at once. The presenter then calls back through the view methods to fill
 * the adapter, switch the refresh and load-more indicators, and show the empty or error states.
 * Pull-to-refresh resets the presenter's paging before reloading, and load-more asks for the next
 * page; both check the network first. For type 1, the refreshed total is passed to the host
 * activity for its tab title.
 */
package com.zaltenex.newclass.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrono.data.server.entity.TypeUserCouponBeanList;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.TrackedFragment;
import com.lorlanex.android.platform.utils.NetworkUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CouponTypeFragment extends TrackedFragment implements IUserCouponTypeFrgPresenter.IUserCouponTypeFrgView {

    /**
     * Set through setCouponType before the view is created. It is also saved in
     * onSaveInstanceState, because a fragment the system recreates gets no setter call.
     */
    private int couponType;
    private CouponTypeListActivity activity;
    private CouponAdapter adapter;
    private IUserCouponTypeFrgPresenter presenter;
    private PullLoadMoreRecyclerView pullRecyclerView;
    private LoadingDataStatusView statusView;

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("couponType", couponType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        this.activity = (CouponTypeListActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field value is the fallback when the key is missing.
            couponType = savedInstanceState.getInt("couponType", couponType);
        }
        // Inflating with a null parent means the layout params of the XML root are not applied.
        View rootView = inflater.inflate(R.layout.order_coupon_type_frg_layout, null);
        pullRecyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.coupon_type_frg_pull_recycler_view);
        statusView = (LoadingDataStatusView) rootView.findViewById(R.id.coupon_type_frg_loading_status_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        pullRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new CouponAdapter(getActivity());
        // Passing the coupon type as the adapter's status puts the adapter in display mode 0,
        // which draws backgrounds by status.
        adapter.setStatus(couponType);
        pullRecyclerView.getRecyclerView().setAdapter(adapter);
        // Requests are added to the composite subscription this class inherits from
        // TrackedFragment.
        presenter = new CouponTypePresenter(mCompositeSubscription, this);
        presenter.setCouponType(couponType);
        pullRecyclerView.setOnPullLoadMoreListener(loadMoreListener);
        loadCouponList(true);
        // Tapping the status view repeats a refresh-style load. It does not call reset, so it uses
        // whatever offset the presenter currently holds.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                loadCouponList(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return rootView;
    }

    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Without a network, the user gets a toast and the refresh spinner is stopped by hand,
            // because no request will dismiss it.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                refreshData();
            } else {
                ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                pullRecyclerView.setRefreshing(false);
            }
        }

        @Override
        public void onLoadMore() {
            // Without a network, the load-more indicator is closed and the presenter's page is not
            // advanced.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                presenter.getNextUserCouponList();
            } else {
                ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                pullRecyclerView.finishLoadMore();
            }
        }
    };

    private void refreshData() {
        // reset must run first so the reload starts again from offset 0.
        presenter.reset();
        loadCouponList(true);
    }

    private void loadCouponList(boolean isRefresh) {
        presenter.getUserCouponGroupByType(couponType, isRefresh);
    }

    @Override
    public void onGetUserCouponListSuccess(TypeUserCouponBeanList data) {
        pullRecyclerView.finishLoadMore();
        // The page is appended to the rows already shown.
        adapter.addData(data.couponInsts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshUserCouponListSuccess(TypeUserCouponBeanList data) {
        // The list is replaced only when the result has items. Otherwise the empty view covers the
        // list, and the adapter keeps its previous rows.
        if (data != null && data.couponInsts != null && data.couponInsts.size() > 0) {
            adapter.setData(data.couponInsts);
            adapter.notifyDataSetChanged();
            statusView.setVisibility(View.GONE);
            // 1 为未使用的优惠券
            if (activity != null && couponType == 1) {
                // Only type 1 reports its total, which becomes the count in the first tab's title.
                activity.updateNotUsedCount(data.total);
            }
        } else {
            statusView.showImageAndTextHidingProgress(R.mipmap.order_ic_empty_coupon, "您还没有优惠券");
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoMoreCouponListData() {
        pullRecyclerView.finishLoadMore();
        pullRecyclerView.setHasMore(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ToastUtils.show(getContext(), "没有更多优惠券");
    }

    @Override
    public void onNoMoreCouponListWithOutRefresh(boolean showToast) {
        pullRecyclerView.finishLoadMore();
        pullRecyclerView.setHasMore(false);
        if (showToast) {
            ToastUtils.show(getContext(), "没有更多优惠券");
        }
    }

    @Override
    public void onNoCouponListData() {
        statusView.showImageAndTextHidingProgress(R.mipmap.order_ic_empty_coupon, "您还没有优惠券");
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadCouponListFailureWithCode(String msg) {
        ToastUtils.show(getContext(), msg);
        statusView.showNetError();
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startRefreshLoadingData() {
        pullRecyclerView.setRefreshing(true);
    }

    @Override
    public void dismissRefreshLoadingData() {
        pullRecyclerView.setRefreshing(false);
    }

    @Override
    public void onLoadMoreDataFailure() {
        pullRecyclerView.finishLoadMore();
        ToastUtils.show(getContext(), "更多优惠券信息加载异常！");
    }

}
