/*
 * Shows the signed-in user's saved addresses as a list and drives adding, editing, deleting,
 * choosing a default and, when opened for a result, picking one. Taps from the adapter, a
 * swipe-refresh, the status view and the add view are turned into calls on
 * UserAddressManListPresenter. The presenter answers through the view methods here, which update
 * the list, the empty or error state and the loading indicators. Each successful change reloads
 * the list without a spinner, and so does any RESULT_OK coming back from the detail screen.
 * requestType is read once in onCreate, and both the adapter's display mode and the row-tap
 * behaviour follow it.
 */
package com.zaltenex.newclass.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.server.entity.UserAddressDetailBean;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.List;

/**
 * Reached through the "/addressMan" route with LoginInterceptor listed as an interceptor, so
 * navigation passes through it before this screen opens.
 */
@RouterUri(
        path = {"/addressMan"},
        interceptors = {LoginInterceptor.class}
)
public class UserAddressManListActivity extends OrderBaseActivity implements View.OnClickListener, IUserAddressManListPresenter.IUserAddressManListView {
    private static final String EXTRA_REQUEST_TYPE = "extra_request_type";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;
    private View addView;
    private IUserAddressManListPresenter presenter;

    private UserAddressManListAdapter adapter;

    // Stays -1 when launched without the extra, as start does. A value of 1 means the list was
    // opened to pick an address.
    private int requestType;

    private UserAddressManListAdapter.OnUserAddressItemClickListener itemClickListener;

    public static void start(Context context) {
        com.sankuai.waimai.router.Router.startUri(context, "/addressMan");
    }

    // requestType is sent both as the extra read in onCreate and as the request code, so the
    // caller's onActivityResult gets the same number back as requestCode.
    public static void startForResult(Activity activity, int requestType){
        new com.sankuai.waimai.router.common.DefaultUriRequest(activity, "/addressMan")
                .putExtra(EXTRA_REQUEST_TYPE, requestType).activityRequestCode(requestType).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_user_address_man_list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.user_address_list_swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.user_address_list_recycler_view);
        statusView = (LoadingDataStatusView) findViewById(R.id.user_address_list_status_view);
        addView = findViewById(R.id.add_user_address_view);

        // Must run before setItemClickListener below, because bindListeners is what creates
        // itemClickListener. The presenter is created afterwards, which is fine because the
        // listener only uses it once a click happens.
        bindListeners();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new UserAddressManListAdapter(this);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        presenter = new UserAddressManListPresenter(this, subscriptions);

        requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, -1);
        // The adapter uses the same value to hide the default and delete controls in picking mode.
        adapter.setDisplayMode(requestType);

        loadAddressList(true);
    }

    private void bindListeners() {
        addView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true makes the presenter drive the swipe-refresh spinner for this load
                // and clear it when the load ends.
                loadAddressList(true);
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.setVisibility(View.GONE);
                loadAddressList(true);
            }
        });
        itemClickListener = new UserAddressManListAdapter.OnUserAddressItemClickListener() {
            @Override
            public void onCheckAddressClick(UserAddressDetailBean bean, boolean isChecked) {
                if (isChecked) {
                    // The adapter only reports a box being ticked, never unticked. So this always
                    // asks the server to make the tapped address the default, by its id.
                    presenter.setDefaultAddressDetail(bean.id);
                }
            }

            @Override
            public void onEditAddressClick(UserAddressDetailBean bean) {
                // Request code 3 is used for editing and 2 for adding. onActivityResult reloads on
                // RESULT_OK without checking which code came back.
                UserAddressDetailActivity.startWithBean(UserAddressManListActivity.this,
                        3, bean);
            }

            @Override
            public void onDeleteAddressClick(UserAddressDetailBean bean) {
                presenter.deleteUserAddress(bean.id);
            }

            @Override
            public void onUserAddressItemClick(UserAddressDetailBean bean) {
                // request type 1: the list was opened to pick an address
                if (requestType == 1) {
                    Intent intent = new Intent();
                    // The picked bean is returned to the caller under "extra_address_detail". In
                    // any other mode, a row tap does nothing.
                    intent.putExtra("extra_address_detail", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
    }

    private void loadAddressList(boolean showLoading) {
        presenter.getUserAddress(showLoading);
    }

    @Override
    public void onLoadUserAddressListSuccess(List<UserAddressDetailBean> list) {
        if (list != null && list.size() > 0) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            statusView.setVisibility(View.GONE);
            // With 20 or more addresses the add button is hidden; for example, 20 entries hide it
            // and 19 show it.
            if (list.size() >= 20) {
                addView.setVisibility(View.GONE);
            } else {
                addView.setVisibility(View.VISIBLE);
            }
        } else {
            // A null or empty list keeps the add button visible and shows the empty-address image
            // and text.
            addView.setVisibility(View.VISIBLE);
            statusView.showImageAndText(R.mipmap.order_ic_empty_address, "您还没有可用的地址");
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadUserAddressFailure() {
        // Used for transport errors. Tapping the status view hides it and reloads with the
        // spinner.
        statusView.showNetError();
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadUserAddressFailureWithCode(String message) {
        // Used when the server answers with a failure status: its message is toasted and the empty
        // state is shown.
        ToastUtils.show(getApplicationContext(), message);
        statusView.showImageAndText(R.mipmap.order_ic_empty_address, "您还没有可用的地址");
        statusView.setVisibility(View.VISIBLE);;
    }

    @Override
    public void showLoadingView(boolean useDialog) {
        // The presenter asks for the dialog during writes (default, delete) and for the swipe
        // spinner during list loads.
        if (useDialog) {
            ProgressDialogUtils.showProgressDialog(this);
        } else {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void dismissLoadingView(boolean useDialog) {
        if (useDialog) {
            ProgressDialogUtils.dismissProgressDialog();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSetupUserAddressDefaultSuccess(UserAddressDetailBean bean) {
        // status 1 selects the "set" toast and any other value the "cancel" toast. The list then
        // reloads without a spinner so the rows show server state.
        if (bean.status == 1) {
            ToastUtils.show(getApplicationContext(), "设置默认地址成功！");
        } else {
            ToastUtils.show(getApplicationContext(), "取消默认地址成功！");
        }
        loadAddressList(false);
    }

    @Override
    public void onSetUserDefaultAddressSuccess() {
        ToastUtils.show(getApplicationContext(), "设置默认地址成功！");
        loadAddressList(false);
    }

    @Override
    public void onSetupUserAddressDefaultFailure() {
        ToastUtils.show(getApplicationContext(), "设置默认地址失败！");
        // Rebinding resets every checkbox from its bean's status, so a box the user just ticked
        // returns to unchecked when the change did not succeed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteUserAddressSuccess() {
        ToastUtils.show(getApplicationContext(), "删除用户地址成功！");
        loadAddressList(false);
    }

    @Override
    public void onClick(View v) {
        // Only the add view is registered with this listener; it opens the detail screen for a new
        // address.
        if (v.getId() == R.id.add_user_address_view) {
            UserAddressDetailActivity.start(this, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The status view is hidden first so an earlier empty or error state does not cover
            // the reloaded list.
            statusView.setVisibility(View.GONE);
            loadAddressList(false);
        }
    }
}
