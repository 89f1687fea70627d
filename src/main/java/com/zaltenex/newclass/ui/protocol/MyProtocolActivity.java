/*
 * Shows the signed-in user's agreements in a pull-to-refresh list and reloads them whenever the
 * finish-sign broadcast arrives. onCreate binds the views, reads the launch extras, starts the
 * first load and registers the receiver, and onDestroy unregisters it. Each load fills the
 * adapter, or puts a message in the status view when the result is empty or fails. When every
 * returned agreement is signed, the page either forwards to the goods detail page (when goods id,
 * order id and buy type are all positive) or, in cs mode, to the category group list, and then
 * closes itself.
 */
package com.zaltenex.newclass.ui.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.Agreement;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.response.AgreementListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.CSCategoryGroupPhaseListActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.categorylist.StudyGoodsDetailActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 我的协议列表页面
 */
@RouterUri(path = {"/myProtocol"}, interceptors = { LoginInterceptor.class })
public class MyProtocolActivity extends AppBaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingStatusView;

    private ProtocolListAdapter adapter;

    // 商品 ID
    private int goodsId;
    // 订单 ID
    private long orderId;
    // 购买类型
    private int buyType;

    // Set from the "extra_cs" extra, which only startForCs supplies. It is read only after all
    // agreements are signed and at least one of goodsId, orderId or buyType is not positive.
    private boolean isCsMode;

    // Reloads with showRefresh false, so the list and status view update without the spinner. It
    // reacts to this action from any sender, for as long as the activity is registered.
    private BroadcastReceiver finishSignReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("hqqt.intent.action.finish_sign_protocol")) {
                // 重新加载协议列表
                loadAgreements(false);
            }
        }
    };

    // Goes through the "/myProtocol" router path, so the LoginInterceptor named in the class
    // annotation is attached to this route. The three extras are what later allow the forward to
    // the goods detail page.
    public static void startForGoods(Context context, int goodsId, long orderId, int buyType) {
        new com.sankuai.waimai.router.common.DefaultUriRequest(context, "/myProtocol")
                .putExtra("extra_goods_id", goodsId)
                .putExtra("extra_order_id", orderId)
                .putExtra("extra_buy_type", buyType)
                .start();
    }

    // Starts the activity by class with an explicit Intent instead of the router path. goodsId
    // therefore stays 0, and only the cs flag decides what happens once everything is signed.
    public static void startForCs(Context context) {
        Intent intent = new Intent(context, MyProtocolActivity.class);
        intent.putExtra("extra_cs", true);
        context.startActivity(intent);
    }

    // No extras are passed, so goodsId, orderId and buyType read as 0 and isCsMode as false. After
    // an all-signed load the page then neither forwards nor finishes.
    public static void openByRouter(Context context) {
        com.sankuai.waimai.router.Router.startUri(context, "/myProtocol");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_protocol);

        initViews();
        // A missing extra defaults to 0, which fails the "> 0" checks used in the all-signed
        // branch.
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        buyType = getIntent().getIntExtra("extra_buy_type", 0);
        isCsMode = getIntent().getBooleanExtra("extra_cs", false);
        loadAgreements(true);
        IntentFilter filter = new IntentFilter("hqqt.intent.action.finish_sign_protocol");
        registerReceiver(finishSignReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is always registered in onCreate, so this unregister always has a matching
        // registration.
        unregisterReceiver(finishSignReceiver);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.my_protocol_list_refresh_layout);
        recyclerView = findViewById(R.id.my_protocol_list_recycler_view);
        loadingStatusView = findViewById(R.id.my_protocol_loading_status_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProtocolListAdapter(this);
        adapter.setOnItemClickListener(new ProtocolListAdapter.OnProtocolItemClickListener() {
            @Override
            public void onProtocolItemClick(Agreement agreement) {
                // Only unsigned (status 0) agreements whose endTime has passed are blocked with a
                // toast. Expired agreements with any other status still open the detail page.
                if (agreement.endTime < System.currentTimeMillis() && agreement.status == 0) {
                    ToastUtils.showToast(getApplicationContext(), "课程已过期");
                } else {
                    ProtocolDetailActivity.start(MyProtocolActivity.this, agreement);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Tapping the error or empty view retries with the spinner shown.
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadAgreements(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAgreements(true);
            }
        });
    }

    // showRefresh only decides whether the spinner starts at subscription. Every outcome
    // (onCompleted, onError) clears it again. The token is read fresh on each call.
    private void loadAgreements(final boolean showRefresh) {
        DataManager.getInstance().getApiService()
            .getGoodsAgreementList(UserUtils.getToken(), goodsId, 0, 1000)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Action0() {
                // Because a later subscribeOn(mainThread) follows, this action runs on the main
                // thread, which makes touching refreshLayout here allowed. The network call itself
                // still runs on the io scheduler.
                @Override
                public void call() {
                    if (showRefresh) {
                        refreshLayout.setRefreshing(true);
                    }
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<AgreementListRes>() {
                @Override
                public void onCompleted() {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    // A transport or parsing failure leaves the adapter's previous rows in place
                    // and overlays the error state.
                    Logger.logError(this, e);
                    refreshLayout.setRefreshing(false);
                    loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_protocol, "协议加载异常");
                    loadingStatusView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNext(AgreementListRes res) {
                    // The status view is hidden only on this path, when at least one agreement
                    // came back.
                    if (res.isSuccessful()) {
                        if (res.data != null && res.data.size() > 0) {
                            adapter.setData(res.data);
                            adapter.notifyDataSetChanged();
                            loadingStatusView.setVisibility(View.GONE);
                            // allSign is overwritten on each item and the loop breaks at the first
                            // unsigned one. For example, a result of signed, unsigned, signed ends
                            // with false. An all-signed result ends with true.
                            boolean allSign = true;
                            for (Agreement agreement : res.data) {
                                allSign = agreement.isSigned();
                                if (!allSign) {
                                    break;
                                }
                            }

                            // The goods forward takes priority over cs mode. If any of the three
                            // ids is 0 and isCsMode is false, the list simply stays on screen.
                            if (allSign) {
                                // 所有协议签署完毕，如果参数有商品 id orderId 则跳转
                                if (goodsId > 0 && orderId > 0 && buyType > 0) {
                                    ToastUtils.showToast(MyProtocolActivity.this, "全部协议已签署");
                                    // 跳转商品详情
                                    StudyGoodsDetailActivity.start(MyProtocolActivity.this, goodsId, orderId, buyType);
                                    finish();
                                } else {
                                    if (isCsMode) {
                                        // The category list is parsed from JSON cached in
                                        // CommonPreferences. When it is null or empty, no page is
                                        // opened, but this activity still finishes.
                                        Gson gson = new Gson();
                                        ArrayList<CSCategoryTotalBean> csCategoryInfos = gson.fromJson(
                                                CommonPreferences.getInstance().getCsCategoryInfos(),
                                                new TypeToken<List<CSCategoryTotalBean>>(){}.getType());
                                        if (csCategoryInfos != null && csCategoryInfos.size() > 0) {
                                            CSCategoryGroupPhaseListActivity.start(MyProtocolActivity.this, csCategoryInfos);
                                        }
                                        finish();
                                    }
                                }
                            }
                        } else {
                            loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_protocol, "您还没有签署任何协议");
                            loadingStatusView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Status code 50001 is shown as the same "no agreements signed" message as
                        // an empty list, without a toast.
                        if (res.mStatus != null && res.mStatus.code == 50001) {
                            loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_protocol, "您还没有签署任何协议");
                        } else {
                            // Shows the server's message when a status is present, otherwise a
                            // generic load-error text.
                            ToastUtils.showToast(MyProtocolActivity.this.getApplication(), res.mStatus != null ? res.mStatus.msg : "加载协议数据异常！");
                            loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_protocol, "协议加载异常");
                        }
                        loadingStatusView.setVisibility(View.VISIBLE);
                    }
                }
            });
    }
}
