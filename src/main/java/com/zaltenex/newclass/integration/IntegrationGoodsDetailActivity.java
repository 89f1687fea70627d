/*
 * Shows a course that can be bought with points, on top of a shared goods-detail base screen, and
 * adds a bottom bar with the price, the user's remaining credit and an exchange button. One
 * presenter loads the course detail, the list of specs and the user's credit, and returns each
 * result through the IntegrationCourseView callbacks that fill the fields here. A click on
 * exchange checks the limit and the credit. It then either opens a spec picker (more than one
 * spec) or goes straight to a confirm dialog. Confirming exchanges exchangeId. Success posts
 * refresh events, reloads the detail and the credit, and opens the enroll-success screen.
 */
package com.zaltenex.newclass.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.integration.entity.IntegrationCourseDetailBean;
import com.velrono.data.server.integration.entity.IntegrationGoodsMultiSpecBean;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.zaltenex.newclass.integration.entity.IntegrationGoodsDetailInfoModel;
import com.zaltenex.newclass.integration.presenter.IntegrationGoodsDetailPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.mall.goodsdetail.BaseGoodsDetailActivity;
import com.zaltenex.newclass.order.paysuccess.EnrollSuccessActivity;
import com.zaltenex.newclass.widget.DuplicateSpecialPopWindow;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 积分兑换课程详情
 *
 */
public class IntegrationGoodsDetailActivity extends BaseGoodsDetailActivity implements View.OnClickListener, IntegrationGoodsDetailPresenter.IntegrationCourseView {

    /**
     * Intent extra key shared by start and onCreate.
     */
    private static final String EXTRA_INTEGRATION_ID = "extra_integration_id";

    /**
     * Default item id; it is also the fallback exchangeId when there is at most one spec or the
     * picker returns no selection.
     */
    private long integrationId;

    private IntegrationGoodsDetailPresenter presenter;
    private IntegrationCourseDetailBean courseDetail;

    /**
     * 用户剩余多少积分
     */
    private UserIntegration userIntegration;

    /**
     * 显示积分数值的view
     */
    private TextView goodsIntegrationValueView;
    private TextView myRemainScoreView;
    private TextView goodsIntegrationExchangeView;

    /**
     * 商品的规格列表(多规格时Size大于1)
     */
    private List<IntegrationGoodsMultiSpecBean> integrationSpecList = new ArrayList<>();
    private DuplicateSpecialPopWindow duplicateSpecialPopWindow;
    /**
     * 要兑换的积分商品id(多规格时为弹窗中选中的规格)
     */
    private long exchangeId;

    public static void start(Context context, long integrationId) {
        Intent intent = new Intent(context, IntegrationGoodsDetailActivity.class);
        intent.putExtra(EXTRA_INTEGRATION_ID, integrationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        integrationId = getIntent().getLongExtra(EXTRA_INTEGRATION_ID, 0);

        // The bottom bar must be inflated before reloadData, so the callbacks can find its views.
        bindTabListeners();
        presenter = new IntegrationGoodsDetailPresenter(this);
        reloadData();
    }

    private void bindTabListeners() {
        // Inflates the points bar into bottomContentLayout, which comes from the base activity,
        // replacing the base screen's purchase area.
        LayoutInflater.from(this).inflate(com.zaltenex.newclass.R.layout.goods_integration_bottom_buy_layout, bottomContentLayout);
        goodsIntegrationValueView = findViewById(com.zaltenex.newclass.R.id.goods_integration_value_view);
        myRemainScoreView = findViewById(com.zaltenex.newclass.R.id.my_remain_score_view);
        goodsIntegrationExchangeView = findViewById(com.zaltenex.newclass.R.id.goods_integration_exchange_view);
        goodsIntegrationExchangeView.setOnClickListener(this);
    }

    @Override
    protected void reloadData() {
        // Three independent requests whose replies may arrive in any order, which is why each
        // callback null-checks the state it uses.
        presenter.loadCourseDetail(integrationId);
        presenter.loadMultiSpecs(integrationId);
        presenter.loadUserIntegration();
    }

    @Override
    protected void refreshBottomBar() {
        // Shows the points price once the course detail is known.
        if (courseDetail != null && goodsIntegrationValueView != null) {
            goodsIntegrationValueView.setText(String.valueOf(courseDetail.credit));
        }
    }

    @Override
    public void onGetGoodsInfoSuccess(IntegrationGoodsDetailInfoModel model) {
        // courseDetail is assigned even when null, and a null value makes the exchange click
        // return early. goodsId and goodsDetail feed the base screen from goodsGroup.
        courseDetail = model.integrationGoodsDetail;
        if (courseDetail != null) {
            goodsId = courseDetail.goodsGroup.id;
            goodsDetail = courseDetail.goodsGroup;
            bindGoodsDetail(model);
        }
    }

    @Override
    public void onGetGoodsInfoFailed() {
        // Shows the base screen's error view for a failed detail load.
        dataErrorView.showLoadError();
    }

    @Override
    public void getGoodsMultiIntegrationSuccess(List<IntegrationGoodsMultiSpecBean> multiSpecList) {
        // A null result keeps the previous list, so integrationSpecList is never null from here.
        if (multiSpecList != null) {
            integrationSpecList = multiSpecList;
        }
    }

    /**
     * Cached for the click checks in onClick; while it stays null, onClick takes the separate
     * branch.
     */
    @Override
    public void getUserIntegrationSuccess(UserIntegration userIntegration) {
        this.userIntegration = userIntegration;
        if (userIntegration != null && myRemainScoreView != null) {
            myRemainScoreView.setText(String.valueOf(userIntegration.credit));
        }
    }

    /**
     * Posts the credit, exchange and goods-list events, then reloads the detail and credit but not
     * the specs, and finally opens EnrollSuccessActivity.
     */
    @Override
    public void exchangeIntegrationSuccess() {
        // 刷新用户积分
        MessageEvent messageEvent = MessageEvent.create(MessageType.ON_REFRESH_USER_CREDIT);
        MessageEvent exchangeEvent = MessageEvent.create(MessageType.ON_INTEGRATION_EXCHANGE_GOODS_SUCCESS);
        EventBus.getDefault().post(messageEvent);
        EventBus.getDefault().post(exchangeEvent);
        // 刷新列表页
        MessageEvent goodsEvent = new MessageEvent(MessageType.ON_REFRESH_INTEGRATION_GOODS);
        EventBus.getDefault().post(goodsEvent);

        if (presenter != null) {
            presenter.loadCourseDetail(integrationId);
            presenter.loadUserIntegration();
        }
        EnrollSuccessActivity.start(this);
    }

    @Override
    public void exchangeIntegrationFailure(String msg) {
        // Shows the server's failure message.
        ToastUtils.show(getApplicationContext(), msg);
    }

    /**
     * Creates the spec popup on first use and reuses it afterwards. courseDetail is non-null here
     * because onClick returns earlier when it is null.
     */
    private void bindRecyclerScroll() {
        if (duplicateSpecialPopWindow == null) {
            View contentView = findViewById(com.zaltenex.newclass.R.id.root_view);
            duplicateSpecialPopWindow = new DuplicateSpecialPopWindow(this, getApplicationContext(), contentView, new DuplicateSpecialPopWindow.OnDuplicateSpecialImplListener() {
                @Override
                public void onPopupWindowShow() {
                    // Dims the window to half opacity while the popup is open and restores it on
                    // dismiss.
                    setWindowAlpha(0.5f);
                }

                @Override
                public void onPopupWindowDissmiss() {
                    setWindowAlpha(1f);
                }

                @Override
                public void onBuyViewClick(Set<Integer> integers) {
                    EventTracker.trackEvent(IntegrationGoodsDetailActivity.this, "PointsMall_AwardDetail_clickExchange");
                    // Takes the first id in the selection set's iteration order, or integrationId
                    // when the set is empty; for example, a selection {42} exchanges id 42.
                    exchangeId = integers.isEmpty() ? integrationId : integers.iterator().next();
                    bindServiceText();
                }
            });
        }
        // 绑定数据
        duplicateSpecialPopWindow.showWithSpecs(integrationSpecList, courseDetail.goodsGroup.name, String.valueOf(courseDetail.credit), courseDetail.goodsId);
    }

    /**
     * More than one spec means the user must pick one in the popup; zero or one spec exchanges
     * integrationId directly.
     */
    private void bindViewListeners() {
        // 列表大于1时为多规格
        if (integrationSpecList != null && integrationSpecList.size() > 1) {
            // 显示规格弹窗
            bindRecyclerScroll();
        } else {
            // 显示确认弹窗
            exchangeId = integrationId;
            bindServiceText();
        }
    }

    private void bindServiceText() {
        // 二次弹窗确认
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("是否确认兑换该奖品？");
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.setRightButtonListener((d, w) -> this.doExchange(d, w));
        dialog.show();
    }

    private void doExchange(CommonDialog dialog, int which) {
        if (presenter != null) {
            presenter.exchangeGoods(exchangeId);
        }
    }

    /**
     * Calls super first so the base screen still handles its own clicks.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.zaltenex.newclass.R.id.goods_integration_exchange_view) {
            EventTracker.trackEvent(getApplicationContext(), "PointsMall_AwardDetail_clickExchange");
            if (courseDetail == null) return;
            // With no credit data, any item priced above zero is refused as short of credit, while
            // a free item only needs to be under its limit.
            if (userIntegration == null) {
                if (courseDetail.credit > 0) {
                    ToastUtils.show(getApplicationContext(), "积分不足！");
                    return;
                }
                if (courseDetail.exchangeCount >= courseDetail.limit) {
                    ToastUtils.show(getApplicationContext(), "兑换次数已达上限！");
                    return;
                }
                bindViewListeners();
                return;
            }
            // With credit loaded, the limit is checked before the price; for example, 80 credit
            // against a price of 100 shows "积分不足！".
            if (courseDetail.exchangeCount >= courseDetail.limit) {
                ToastUtils.show(getApplicationContext(), "兑换次数已达上限！");
                return;
            }
            if (userIntegration.credit < courseDetail.credit) {
                ToastUtils.show(getApplicationContext(), "积分不足！");
                return;
            }
            bindViewListeners();
        }
    }
}
