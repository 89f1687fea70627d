/*
 * Builds the user's "我的" page: avatar, nickname, points, unpaid-order and coupon counts, message
 * badges, and links to other screens. onCreateView binds the views and creates the presenter, then
 * calls refreshLoginState. When logged out, refreshLoginState resets the page. When logged in, it
 * shows the user and sends four presenter requests through loadUserData. The answers come back
 * through the onGet callbacks, which fill the views and keep points and invite values for the
 * points screen. Event-bus messages for login, logout, avatar, nickname or credit changes re-run
 * the matching parts, and pull-to-refresh, enabled only while logged in, repeats loadUserData.
 * CouponAdapter renders coupon rows.
 */
package com.zaltenex.newclass.ui.home.person;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.entity.GiftCouponBean;
import com.velrono.data.server.entity.TypeUserCouponBeanList;
import com.velrono.data.server.entity.UserCouponBean;
import com.velrono.data.server.impl.IOtherjApi;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.userinfo.UserInfoActivity;
import com.zaltenex.newclass.address.UserAddressManListActivity;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.coupon.CouponTypeListActivity;
import com.zaltenex.newclass.integration.MyIntegrationActivity;
import com.zaltenex.newclass.message.EventBusManager;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.order.delivery.DeliveryListActivity;
import com.zaltenex.newclass.order.list.OrderGroupListActivity;
import com.zaltenex.newclass.studycenter.homework.widget.CustomScrollView;
import com.zaltenex.newclass.ui.feedback.FeedBackActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.material.MaterialGroupListActivity;
import com.zaltenex.newclass.ui.messagecenter.MessageCenterActivity;
import com.zaltenex.newclass.ui.protocol.MyProtocolActivity;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class description:
 * 个人模块
 */
public class PersonFragment extends BaseScreenFragment implements PersonFragmentContract.View {

    @BindView(R.id.iv_avatar)
    CircleImageView mAvatar;
    @BindView(R.id.tv_username)
    TextView tvMineNickname;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_points)
    TextView mPoints;
    @BindView(R.id.tv_point_tips)
    TextView mTvPointTips;
    @BindView(R.id.tv_unpay_count)
    TextView mOrderUnPayCount;
    @BindView(R.id.iv_topbar_msgcenter)
    ImageView mIvTopMsgcenter;
    @BindView(R.id.iv_topbar_setting)
    ImageView mIvTopSetting;
    /**
     * Reports show and hide of the top bar through the listener set in onCreateView, which toggles
     * this view's visibility.
     */
    @BindView(R.id.top_bar)
    HQConstraintLayout mTopBar;
    @BindView(R.id.item_all_coupon)
    TextView mTvAllCoupon;
    @BindView(R.id.constraint_layout_root)
    View mConstraintLayoutRoot;
    @BindView(R.id.view_bottom)
    View mViewBottom;
    @BindView(R.id.fl_header)
    View mFlContainer;
    /**
     * 消息中心的数字标签
     */
    @BindView(R.id.tv_message_count)
    TextView mMessageCount;
    /**
     * 顶栏消息中心的数字标签
     */
    @BindView(R.id.tv_topbar_message_count)
    TextView mTopBarMessageCount;

    @BindView(R.id.tv_topbar_username)
    TextView mTopBarUsername;

    @BindView(R.id.scrollview)
    CustomScrollView mNestedScrollView;
    /**
     * Not annotated, so ButterKnife leaves it alone; onCreateView looks it up by id right after
     * binding.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in onCreateView before refreshLoginState runs, because loadUserData and the event
     * handlers call it.
     */
    private PersonFragmentPresenter presenter;

    //用户积分
    private int points;

    // 邀请礼券的面值，传给积分页
    private int inviteCouponValue;
    // 邀请礼券对应的积分，传给积分页
    private int inviteCredit;

    /**
     * Re-places the bottom view once the next layout pass finishes, choosing a bottom margin of 0
     * or 70 from where the header and bottom view sit in the window. It is called from
     * refreshLoginState and from both invite-coupon callbacks, and each call registers a new
     * one-shot listener.
     */
    private void updateBottomLayout() {
        try {
            // Any of these can be null if the view hierarchy is gone; in that case nothing is
            // scheduled.
            if (null != mConstraintLayoutRoot && null != mViewBottom && null != mFlContainer) {
                mConstraintLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback so that the
                        // setLayoutParams call below cannot trigger it again. Before API 16 only
                        // the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mConstraintLayoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mConstraintLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // 计算屏幕中 bottom-bottom距离
                        int[] viewBottomLocation = new int[2];
                        mViewBottom.getLocationInWindow(viewBottomLocation);
                        // 计算屏幕中 header 与viewBottom间的距离
                        int[] viewHeaderLocation = new int[2];
                        mFlContainer.getLocationInWindow(viewHeaderLocation);
                        // Threshold compared against both the root's measured height and the
                        // bottom view's window y.
                        int bottomHeight = DensityUtils.dpToPx(200.0F);

                        ConstraintLayout.LayoutParams viewBottomLayout = (ConstraintLayout.LayoutParams) mViewBottom.getLayoutParams();
                        // Builds fresh constraint params if the view has none, tied to the bottom
                        // container and the card container with a 20 dp top margin.
                        if (viewBottomLayout == null) {
                            viewBottomLayout = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                            viewBottomLayout.bottomToBottom = R.id.container_bottom_container;
                            viewBottomLayout.topToBottom = R.id.card_view_container;
                            viewBottomLayout.leftToLeft = R.id.card_view_container;
                            viewBottomLayout.topMargin = DensityUtils.dp2px(20.0F);
                        }

                        // The margin is 0 only when all four checks hold. Example: with the header
                        // at y 0, a root taller than the threshold, and a bottom view whose y is
                        // above the threshold but below the root height, the margin is 0. If the
                        // page is scrolled, so the header y is not 0, the margin is 70.
                        if (viewHeaderLocation[1] == 0 //没进行滚动
                                && mConstraintLayoutRoot.getMeasuredHeight() > bottomHeight //整个Layout不能太小
                                && viewBottomLocation[1] > bottomHeight //bottom的位置，要大于最低限度的位置
                                && viewBottomLocation[1] < mConstraintLayoutRoot.getMeasuredHeight()) {
                            viewBottomLayout.bottomMargin = DensityUtils.dp2px(0.0F);
                        } else {
                            viewBottomLayout.bottomMargin = DensityUtils.dp2px(70.0F);
                        }

                        mViewBottom.setLayoutParams(viewBottomLayout);
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only printed, so the bottom view simply keeps its previous params.
            e.printStackTrace();
        }
    }

    /**
     * 设置消息中心的未读数量
     *
     * @param count 数量
     */
    public void setMessageCount(int count) {
        // Only mMessageCount is checked; the top-bar badge is bound in the same ButterKnife call,
        // so both are present together. A count of 0 still shows "0" rather than hiding.
        if (mMessageCount != null) {
            // 设置未读状态并直接以数字显示
            mMessageCount.setVisibility(View.VISIBLE);
            mMessageCount.setText(String.valueOf(count));

            // 设置顶栏未读状态并直接以数字显示
            mTopBarMessageCount.setVisibility(View.VISIBLE);
            mTopBarMessageCount.setText(String.valueOf(count));
        }
    }

    /**
     * 隐藏消息中心的未读数量
     */
    public void hideMessageCount() {
        if (mMessageCount != null) {
            mMessageCount.setVisibility(View.GONE);
            mTopBarMessageCount.setVisibility(View.GONE);
        }
    }

    public static PersonFragment newInstance() {
        PersonFragment fragment = new PersonFragment();
        // The bundle is empty; the page takes all its data from UserUtils and the presenter.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册响应的事件注册
        EventBusManager.getInstance().register(this);
    }

    public void bindPresenter(PersonFragmentContract.Presenter presenter) {

    }

    @Override
    protected String title() {
        return "我的";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_personal, container, false);
        ButterKnife.bind(this, rootView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pulling to refresh reloads the same four requests as the login path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserData();
            }
        });
        // Disabled until refreshLoginState turns it on for a logged-in user.
        swipeRefreshLayout.setEnabled(false);
        presenter = new PersonFragmentPresenter(this, DataManager.getInstance().getServerApi(), DataManager.getInstance().getIntegrationApi());

        refreshLoginState();
        // 处理顶栏显示逻辑
        mTopBar.setOnTopBarShowListener(new HQConstraintLayout.onTopBarShowListener() {
            @Override
            public void onTopBarShow(boolean show) {
                if (show) {
                    if (mTopBar.getVisibility() != View.VISIBLE) {
                        mTopBar.setVisibility(View.VISIBLE);
                        updateHomeActivityBar();
                    }
                } else {
                    if (mTopBar.getVisibility() == View.VISIBLE) {
                        mTopBar.setVisibility(View.INVISIBLE);
                        updateHomeActivityBar();
                    }
                }
            }
        });
        // 顶栏留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Inherited helper that offsets the top bar by the status bar height; it is only used
            // from API 21 up.
            addTopViewStatusBarHeightMarginTop(mTopBar);
        }

        return rootView;
    }

    /**
     * 重新刷新用户的登录状态
     */
    private void refreshLoginState() {
        // Recomputed on every login-state change because the header content and height can differ
        // between the two states.
        updateBottomLayout();
        swipeRefreshLayout.setEnabled(UserUtils.isLogin());
        if (UserUtils.isLogin()) {
            tvMineNickname.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.INVISIBLE);
            refreshNickname();
            refreshAvatar();
            loadUserData();
        } else {
            // Cleared so that opening the points page later, or re-rendering it, does not show the
            // previous user's credit.
            points = 0;
            mPoints.setText(String.valueOf(points));
            mOrderUnPayCount.setVisibility(View.GONE);
            mMessageCount.setVisibility(View.GONE);
            mTopBarMessageCount.setVisibility(View.GONE);
            tvMineNickname.setVisibility(View.INVISIBLE);
            mTvLogin.setVisibility(View.VISIBLE);
            // This styled text replaces the plain "0" set just above.
            mPoints.setText(buildPointsText(0, "积分"));
            mAvatar.setImageResource(R.mipmap.ic_avatar_default);
            mTopBarUsername.setText("立即登录");
            mTvAllCoupon.setText("优惠券 ");
        }
    }

    /**
     * Four independent requests whose results arrive through the onGet callbacks. The refresh
     * spinner is stopped only by the unpaid-order and coupon callbacks, on success or failure, not
     * by the points or invite ones.
     */
    private void loadUserData() {
        presenter.getUserIntegration(UserUtils.getPassport());
        presenter.getUnusedCoupon();
        presenter.getUnPayOrderCount();
        presenter.getInviteCoupon();
    }

    public void onEventMainThread(NamedValue event) {
        // Other event names are ignored.
        if ("account_login_success".equals(event.getName())) {
            Log.i("PersonFragment", "onEvent: new login success!");
            refreshLoginState();
        }
    }

    /**
     * 事件监听回调
     *
     * @param event 消息事件
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            // Login and logout share a case; refreshLoginState decides which look to apply from
            // UserUtils.isLogin.
            case ON_LOGIN:
            case ON_LOGOT:
                refreshLoginState();
                break;
            case ON_CHANGE_USER_HEADER_SUCCESS:
                refreshAvatar();
                // After a new avatar is saved, the change is also reported to the server through
                // uploadFaceUrl.
                uploadFaceUrl();
                break;
            case ON_CHANGE_USER_NICKNAME_SUCCESS:
                refreshNickname();
                break;
            case ON_REFRESH_USER_CREDIT: {
                // Skipped when logged out, because there is no passport to query.
                if (UserUtils.isLogin()) {
                    presenter.getUserIntegration(UserUtils.getPassport());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends the avatar-change record for the current passport on an IO thread. retry(3)
     * resubscribes up to three more times on error, and after that the error reaches the empty
     * onError and is dropped. Adding the subscription to the inherited mCompositeSubscription ties
     * it to that container.
     */
    private void uploadFaceUrl() {
        try {
            IOtherjApi iOtherjApi = DataManager.getInstance().getOtherjApi();
            if (iOtherjApi != null) {
                // A null API, or any exception while building the request, means nothing is sent.
                mCompositeSubscription.add(
                        iOtherjApi.recordUserUpdateFaceUrl(UserUtils.getPassport())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .retry(3)
                                .subscribe(new Subscriber<BaseRes>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(BaseRes baseRes) {

                                    }
                                })
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshNickname() {
        tvMineNickname.setText(UserUtils.getNickName());
        mTopBarUsername.setText(UserUtils.getNickName());
    }

    private void refreshAvatar() {
        String faceUrl = UserUtils.getFaceUrl();
        // An empty or null URL shows the default image directly instead of calling Glide.
        if (TextUtils.isEmpty(faceUrl)) {
            mAvatar.setImageResource(R.mipmap.ic_avatar_default);
            return;
        }

        // The placeholder shows until loading finishes, and dontAnimate keeps the circular view
        // from cross-fading.
        Glide.with(getActivity())
                .load(faceUrl)
                .placeholder(R.mipmap.ic_avatar_default)
                .dontAnimate()
                .into(mAvatar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销所有订阅关系
        EventBusManager.getInstance().unregister(this);
    }

    @OnClick({2131297647, R.id.iv_message_center, R.id.item_person_info, R.id.tv_username, R.id.tv_topbar_username, R.id.tv_points,
            R.id.tv_point_tips, R.id.item_all_coupon, R.id.cl_order_unpay, R.id.tv_order_pay, R.id.tv_order_all,
            R.id.item_material_download, R.id.item_address, R.id.item_feed_back,
            R.id.iv_setting, R.id.iv_topbar_setting, R.id.iv_topbar_msgcenter, R.id.item_agreement, R.id.tv_login, R.id.tv_logistics_information
    })
    public void onViewClick(View view) {
        // Ids listed in the annotation with no matching case do nothing here.
        switch (view.getId()) {
            case R.id.cl_order_unpay:
                EventTracker.trackEvent(getActivity(), "My_clickObligationOrder");
                // Opens the order list on tab index 1; the paid-order entry below uses index 2.
                OrderGroupListActivity.launchWithTab(getActivity(), 1);
                break;
            case R.id.iv_message_center:
            case R.id.iv_topbar_msgcenter: {
                EventTracker.trackEvent(getContext(), "My_clickMessage");
                MessageCenterActivity.start(getActivity());
            }
            break;
            case R.id.item_person_info: {
                UserInfoActivity.start(getActivity());
            }
            break;
            case R.id.iv_topbar_setting:
            case R.id.iv_setting: {
                EventTracker.trackEvent(getActivity(), "My_SetUp");
                NavigationHelper.startSetupActivity(getActivity(), false);
            }
            break;
            case R.id.tv_topbar_username:
            // The tap event is tracked even when logged in, but login only opens for logged-out
            // users.
            case R.id.tv_username: {
                EventTracker.trackEvent(getContext(), "My_Login");
                if (!UserUtils.isLogin()) {
                    AppRouter.openPhoneLogin(getActivity());
                }
            }
            break;
            case R.id.tv_login: {
                // Unlike the username case, this opens the login screen without checking the login
                // state.
                AppRouter.openPhoneLogin(getActivity());
            }
            break;
            case R.id.tv_points:
            case R.id.tv_point_tips: {
                if (UserUtils.isLogin()) {
                    EventTracker.trackEvent(getContext(), "My_clickMyPoints");
                    // Passes the last values stored by the integration and invite callbacks; each
                    // is 0 until its callback has run.
                    MyIntegrationActivity.start(getActivity(), points, inviteCouponValue, inviteCredit);
                } else {
                    AppRouter.openPhoneLogin(getActivity());
                }
            }
            break;
            case R.id.item_all_coupon:
                EventTracker.trackEvent(getContext(), "My_clickAllCoupon");
                CouponTypeListActivity.start(getActivity());
                break;
            case R.id.tv_order_pay:
                EventTracker.trackEvent(getActivity(), "My_clickPaidOrder");
                OrderGroupListActivity.launchWithTab(getActivity(), 2);
                break;
            case R.id.tv_logistics_information:
                DeliveryListActivity.start(getActivity());
                break;
            case R.id.tv_order_all:
                EventTracker.trackEvent(getContext(), "My_clickAllOrder");
                OrderGroupListActivity.launch(getActivity());
                break;
            case R.id.item_material_download: {
                EventTracker.trackEvent(getContext(), "My_clickDownloadData");
                MaterialGroupListActivity.start(getActivity());
            }
            break;
            case R.id.item_feed_back: {
                EventTracker.trackEvent(getActivity(), "My_Help_clickFeedback");
                FeedBackActivity.start(getActivity());
            }
            break;
            case R.id.item_address:
                EventTracker.trackEvent(getContext(), "My_clickMyAddress");
                UserAddressManListActivity.start(getActivity());
                break;
            case R.id.item_agreement:
                EventTracker.trackEvent(getActivity(), "My_Agreement");
                MyProtocolActivity.openByRouter(getActivity());
                break;
        }
    }

    @Override
    public void onGetUnPayOrderCountSuccess(int unPayCount) {
        // Zero or a negative count hides the badge instead of showing a number.
        if (unPayCount > 0) {
            mOrderUnPayCount.setVisibility(View.VISIBLE);
            mOrderUnPayCount.setText(String.valueOf(unPayCount));
        } else {
            mOrderUnPayCount.setVisibility(View.GONE);
        }
        // The refresh spinner is stopped on both success and failure, so a failed reload does not
        // leave it spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetUnPayOrderCountFailure(Throwable e) {
        Logger.error(this, "onGetUnPayOrderCountFailure: ", e);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetUnusedCouponSuccess(TypeUserCouponBeanList typeUserCouponBeanList) {
        // A null list is treated like an empty one. Example: total 3 gives "优惠券(3)", and total 0
        // gives the label with a trailing space.
        if (typeUserCouponBeanList != null && typeUserCouponBeanList.total > 0) {
            mTvAllCoupon.setText("优惠券(" + typeUserCouponBeanList.total + ")");
        } else {
            mTvAllCoupon.setText("优惠券 ");
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 封装积分数据，末尾两个字缩小并设为透明
     *
     * @param points  用户积分数量
     * @param pointSt 积分后缀文字
     * @return 带样式的积分文本
     */
    private SpannableString buildPointsText(long points, String pointSt) {
        // Example: points 120 with "积分" gives "120 积分", length 6. Both spans then cover indexes 4
        // to 6, which is exactly the suffix. The suffix must be at least two characters long, or
        // the spans would reach into the space or the number.
        SpannableString spannableString = new SpannableString(points + " " + pointSt);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An alpha byte of 00 makes the suffix fully transparent while it still takes up width.
        spannableString.setSpan(new ForegroundColorSpan(0x00ffffff), spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onGetUnusedCouponFailure(Throwable throwable) {
        Logger.error(this, "onGetUnusedCouponFailure", throwable);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetUserIntegrationSuccess(UserIntegration integration) {
        // Stored for the points-page launch in onViewClick. This callback does not stop the
        // refresh spinner.
        points = integration.credit;
        mPoints.setText(buildPointsText(points, "积分"));
        // Any unclaimed credit switches the hint text, regardless of its amount.
        if (integration.unclaimedCredit > 0) {
            mTvPointTips.setText("新积分待领取");
        } else {
            mTvPointTips.setText("免费兑好礼");
        }
    }

    @Override
    public void onGetUserIntegrationFailure(Throwable throwable) {
        Logger.error(this, "onGetUserIntegrationFailure: ", throwable);
    }

    @Override
    public void onGetInviteCouponFailure(Throwable throwable) {
        Logger.error(this, "onGetInviteCouponFailure: ", throwable);
        // The layout is recomputed even on failure, so the bottom view is still placed.
        updateBottomLayout();
    }

    @Override
    public void onGetInviteCouponSuccess(GiftCouponBean couponBean) {
        // Converts through Double and truncates toward zero, so a value of 19.9 becomes 19.
        inviteCouponValue = Double.valueOf(couponBean.couponValue).intValue();
        inviteCredit = couponBean.credit;
        updateBottomLayout();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setPresenter(PersonFragmentContract.Presenter presenter) {
        bindPresenter((PersonFragmentContract.Presenter) presenter);
    }

    public void updateHomeActivityBar() {
        // Only HomeActivity hosts get the tab-state update; any other host, or a missing top bar,
        // is skipped.
        if (mTopBar != null && getActivity() != null) {
            if (getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
                if (mTopBar.getVisibility() == View.VISIBLE) {
                    // A visible top bar calls setTabState, and a hidden one calls resetTabState.
                    activity.setTabState();
                } else {
                    activity.resetTabState();
                }
            }
        }
    }


    static class CouponAdapter extends RecyclerView.Adapter {

        /**
         * The fields are filled by the generated ViewBinding class when ButterKnife.bind runs in
         * the constructor.
         */
        static class CouponViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_use_condition)
            TextView mUseCondition;
            @BindView(R.id.tv_offer_desc)
            TextView mOfferDesc;
            @BindView(R.id.desc_layout)
            View mDesc;
            @BindView(R.id.tv_coupon_remark)
            TextView mRemark;
            @BindView(R.id.tv_coupon_date)
            TextView mDate;
            @BindView(R.id.coupon_info_layout)
            View mInfoLayout;

            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The click listener only reports the tap to Sensors Data auto-tracking; it opens
                // nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }


        }

        private List<UserCouponBean> coupons;

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so that the row's layout params are read.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_coupon, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final CouponViewHolder holder = (CouponViewHolder) viewHolder;
            // The list index comes straight from RecyclerView and stays within getItemCount.
            UserCouponBean bean = coupons.get(position);
            holder.mRemark.setText(bean.useRemark);
            holder.mDate.setText(formatDateRange(bean.beginTime, bean.endTime));

            // 按券类型设置背景和文字颜色
            if (bean.couponType == 0) {
                holder.mDesc.setBackgroundResource(R.mipmap.ic_coupon_discount_left);
                holder.mInfoLayout.setBackgroundResource(R.mipmap.ic_coupon_discount_right);
                holder.mUseCondition.setTextColor(0xFFFF7286);
                holder.mOfferDesc.setTextColor(0xFFFF7286);
            } else {
                holder.mDesc.setBackgroundResource(R.mipmap.ic_coupon_reduction_left);
                holder.mInfoLayout.setBackgroundResource(R.mipmap.ic_coupon_reduction_right);
                holder.mUseCondition.setTextColor(0xFFFFA476);
                holder.mOfferDesc.setTextColor(0xFFFFA476);
            }
            // Each branch sets visibility, size and text every time, so a recycled holder never
            // keeps values from a previous coupon.
            if (bean.hasCondition()) {
                holder.mUseCondition.setVisibility(View.VISIBLE);
                holder.mOfferDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                String offerDesc = bean.getOfferDesc();
                holder.mUseCondition.setText(bean.getUseCondition());
                if (!TextUtils.isEmpty(offerDesc)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(offerDesc);
                    // For type 0 the last character is shrunk to 12sp; for example, a
                    // four-character description has its span at indexes 3 to 4. Other types
                    // shrink the first character instead, indexes 0 to 1.
                    if (bean.couponType == 0) {
                        // 折扣
                        builder.setSpan(new AbsoluteSizeSpan(12, true), offerDesc.length() - 1, offerDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        // 满减
                        builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.mOfferDesc.setText(builder);
                } else {
                    // An empty description clears the text so that a recycled row shows nothing
                    // stale.
                    holder.mOfferDesc.setText(null);
                }
            } else {
                holder.mOfferDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.mOfferDesc.setText(bean.getTypeString());

                // 无使用条件时隐藏条件文字
                holder.mUseCondition.setVisibility(View.GONE);
            }
        }


        /**
         * Both times are epoch milliseconds, formatted in the default locale and time zone and
         * joined with '-' into "yyyy.MM.dd-yyyy.MM.dd". A new formatter is made on each call
         * because SimpleDateFormat is not thread-safe.
         */
        private static String formatDateRange(long begin, long end) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            return formatter.format(new Date(begin)) + '-' + formatter.format(new Date(end));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before any coupons are
            // set.
            return coupons == null ? 0 : coupons.size();
        }
    }
}
