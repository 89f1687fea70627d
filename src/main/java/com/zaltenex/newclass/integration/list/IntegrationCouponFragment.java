/*
 * Shows a pull-to-refresh list of goods loaded through IntegrationCouponPresenter with the user's
 * token and the fixed value 2. onCreateView builds the views and the presenter, then starts the
 * first load. A pull-down refresh, a tap on the status view and an ON_REFRESH_INTEGRATION_GOODS
 * event on the EventBus all repeat that same call. Results come back through dataListener, which
 * fills the adapter, stops the spinner or switches statusView to an empty or error state.
 */
package com.zaltenex.newclass.integration.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.integration.adapter.IntegrationCouponListAdapter;
import com.zaltenex.newclass.integration.presenter.IntegrationCouponPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.NoSuchElementException;

public class IntegrationCouponFragment extends BaseScreenFragment {

    private PullLoadMoreRecyclerView recyclerView;
    private IntegrationCouponListAdapter adapter;
    private IntegrationCouponPresenter presenter;

    protected LoadingDataStatusView statusView;

    /**
     * The reload only runs when a network is available. Offline, no request is sent and so no
     * result callback will come, so setRefreshing(false) is needed here or the spinner would stay
     * on. Load-more does nothing, matching setPushRefreshEnable(false) in initViews.
     */
    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener =
            new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        presenter.loadGoodsList(UserUtils.getToken(), 2);
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.network_not_available));
                        recyclerView.setRefreshing(false);
                    }
                }

                @Override
                public void onLoadMore() {

                }
            };

    public static IntegrationCouponFragment newInstance(){
        IntegrationCouponFragment fragment = new IntegrationCouponFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEventMainThread subscribed for
        // the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_integration_coupon_list,null);
        initViews(rootView);
        // initViews must run first because it creates presenter; calling loadGoodsList before it
        // would throw a NullPointerException.
        presenter.loadGoodsList(UserUtils.getToken(),2);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (PullLoadMoreRecyclerView)rootView.findViewById(com.velrono.data.R.id.recycler_view);
        statusView = (LoadingDataStatusView) rootView.findViewById(R.id.status_view);
        // Tapping the status view retries the same load, and the Sensors helper then records the
        // click.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                presenter.loadGoodsList(UserUtils.getToken(),2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.setOnPullLoadMoreListener(loadMoreListener);
        adapter = new IntegrationCouponListAdapter(getActivity());
        // The spinner stays on until a result arrives in onGetGoodsListSuccess.
        recyclerView.setRefreshing(true);
        recyclerView.setLinearLayout();
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setAdapter(adapter);
        // dataListener must be set here, before onCreateView starts the first load, so the
        // presenter's results have a receiver.
        presenter = new IntegrationCouponPresenter(mCompositeSubscription);
        presenter.setDataListener(dataListener);
    }

    /**
     * Receives presenter results; both success branches turn off the refresh spinner started in
     * initViews.
     */
    private IntegrationCouponPresenter.OnGetDataEventListener dataListener = new IntegrationCouponPresenter.OnGetDataEventListener() {
        @Override
        public void onGetGoodsListSuccess(List<IntegrationGoods> couponList) {
            // An empty list shows the empty state instead of a blank list, while a non-empty list
            // is handed to the adapter and redrawn.
            if (couponList.size()>0) {
                adapter.setData(couponList);
                adapter.notifyDataSetChanged();
                recyclerView.setRefreshing(false);
            }else {
                recyclerView.setRefreshing(false);
                showEmptyView();
            }
        }

        @Override
        public void onGetGoodsListFailed(String string) {
            statusView.showLoadError();
        }

        @Override
        public void showLoadingDialog() {

        }

        @Override
        public void dismissLoadingDialog() {

        }

        @Override
        public void onError(Throwable e) {
            handleError(e);
        }
    };

    protected void showEmptyView() {
        statusView.showImageAndTextHidingProgress(R.mipmap.icon_faq_list_empty, "暂无相关优惠券~");
    }

    /**
     * A NoSuchElementException is treated as having no coupons and gets the empty view; any other
     * error shows the load-error state.
     */
    protected void handleError(Throwable e) {
        if (e instanceof NoSuchElementException) {
            showEmptyView();
        } else {
            statusView.showLoadError();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted MessageEvent; only
     * ON_REFRESH_INTEGRATION_GOODS reloads, and other types are ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case ON_REFRESH_INTEGRATION_GOODS:
                presenter.loadGoodsList(UserUtils.getToken(),2);
                break;
            default:
                break;
        }
    }
}
