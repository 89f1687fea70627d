/*
 * Handles a tap on a live lesson's subscribe button. handleSubscribeClick first sends users who
 * are not logged in, or whose phone is not bound, to the matching screen. An already-subscribed
 * user enters the live room when inside the allowed time window; otherwise a subscribe request is
 * sent through RxJava. A successful request marks subscribeBean as subscribed, posts an EventBus
 * refresh event, and then either enters the room or shows a success dialog whose button opens a QQ
 * group, copies a WeChat id, or opens or downloads an app. Failure status codes map to toasts, and
 * code 2 opens a pay-notice dialog. The request is added to the caller's CompositeSubscription.
 */
package com.zaltenex.newclass.liveinfo.logic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velrono.data.DataManager;
import com.velrono.data.server.liveinfo.entity.GoodsLiveShareBean;
import com.velrono.data.server.liveinfo.entity.GoodsLiveSubscribeBean;
import com.velrono.data.server.liveinfo.entity.SubscribeBean;
import com.velrono.data.server.liveinfo.response.GoodsLiveSubscribeRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.OneKeyLoginActivity;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.upgrade.ApkUpdater;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.QqCardUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.ui.livechannel.LiveRoomStarter;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.HqDialog;
import com.lorlanex.android.service.AppRouter;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OnLiveSubscribeClickImpl {

    /**
     * activity is used for navigation, dialogs and starting intents; context is used for toasts,
     * tracking, resources and the clipboard.
     */
    private Activity activity;
    private Context context;
    private SubscribeBean subscribeBean;
    private CompositeSubscription subscriptions;
    public OnSharePopWindowListener shareListener;
    /**
     * A value of 2 selects the exam-channel tracking event in handleSubscribeClick; any other
     * value selects the live-forum event.
     */
    private int sourceType;

    public void setShareListener(OnSharePopWindowListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSubscribeBean(SubscribeBean subscribeBean) {
        this.subscribeBean = subscribeBean;
    }

    /**
     * subscriptions belongs to the caller. Each request is added to it, so clearing it also stops
     * a pending request and its callbacks.
     */
    public OnLiveSubscribeClickImpl(Activity mActivity, Context context, SubscribeBean subscribeBean, CompositeSubscription subscriptions ) {
        this.activity = mActivity;
        this.context = context;
        this.subscribeBean = subscribeBean;
        this.subscriptions = subscriptions;
    }

    public void handleSubscribeClick() {
        //判断登录状态，未登录跳转登录页面
        if (!UserUtils.isLogin()) {
            // The one-key login flow is used only when the host activity supports it and the
            // stored account state also shows no login; every other case goes to phone login. The
            // return ensures nothing else runs until the user logs in.
            if(activity instanceof OneKeyLoginActivity && !AccountPrefs.isLogged(activity)) {
                ((OneKeyLoginActivity)activity).startOneKeyLogin();
            } else {
                AppRouter.openPhoneLogin(activity);
            }
            return;
        }

        //判断手机绑定状态，未绑定跳转绑定手机页面
        if (!UserUtils.isBindPhone()) {
            AppRouter.openBindPhone(activity);
            return;
        }

        // isSubscribe decides between entering the room and requesting a subscription. An
        // already-subscribed tap outside the window from LiveEnterHelper.minusHalfHour(startTime)
        // to addOneHourOffset(endTime) does nothing.
        if (subscribeBean.isSubscribe) {
            long currentTime = System.currentTimeMillis();
            if (LiveEnterHelper.minusHalfHour(subscribeBean.startTime) <= currentTime
                    && currentTime <= LiveEnterHelper.addOneHourOffset(subscribeBean.endTime)) {
                //已预约成功且在直播间开播时间内，直接进入直播间
                jumpToLiveRoom();
            }
        } else {
            if(sourceType == 2) {
                EventTracker.trackEvent(context, "ExaminationChannel_clickReservation");
            } else {
                EventTracker.trackEvent(context, "LiveForum_clickReservation");
            }
            //预约此直播课
            requestSubscribe(subscribeBean.liveId);
        }
    }

    private void jumpToLiveRoom() {
        // The course-entry tracking event is recorded before the live room is started, using the
        // lesson, category and teacher fields from subscribeBean.
        EventTracker.trackEnterCourse(
                activity, subscribeBean.belongPage, subscribeBean.liveLessonId,
                subscribeBean.liveLessonName,
                subscribeBean.secondCategoryId, subscribeBean.secondCategoryName,
                subscribeBean.categoryId, subscribeBean.categoryName,
                subscribeBean.teacherId, subscribeBean.teacherName,
                subscribeBean.isSubscribe, null, subscribeBean.isSummit, subscribeBean.isFree);

        // Passes the room identifiers from subscribeBean together with the current user's
        // nickname, token and id.
        LiveRoomStarter.startLive(
                activity,
                subscribeBean.topId,
                subscribeBean.sid,
                subscribeBean.cname,
                UserUtils.getNickname(),
                0L,
                UserUtils.getToken(),
                "99classapp",
                0x5e,
                "YOUR_LIVE_APP_KEY",
                UserUtils.getUserId(),
                subscribeBean.lastLessonId,
                subscribeBean.mRoomId
        );
    }

    private void requestSubscribe(int liveId) {
        // The first subscribeOn moves the network call onto the io scheduler. The later
        // subscribeOn(mainThread) sits below doOnSubscribe, so the progress dialog is shown on the
        // main thread. observeOn delivers every result callback on the main thread.
        subscriptions.add(DataManager.getInstance().getGoodsLiveApi().subscribeGoodsLive(liveId, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(activity);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsLiveSubscribeRes>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is dismissed in both onCompleted and onError, so it
                        // closes whether the request succeeds or fails.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(context, "预约失败");
                    }

                    @Override
                    public void onNext(GoodsLiveSubscribeRes res) {
                        handleSubscribeResult(res);
                    }

                    public void handleSubscribeResult(GoodsLiveSubscribeRes res) {
                        if (res.isSuccessful()) {
                            //更新预约状态
                            if (subscribeBean != null) {
                                // Setting isSubscribe here makes the next tap take the enter-room
                                // branch instead of sending another request.
                                subscribeBean.isSubscribe = true;
                                //通知刷新预约状态
                                sendRefreshSubscribeEvent(subscribeBean.secondCategoryId);
                            }
                            long currentTime = System.currentTimeMillis();
                            // This is the same time-window test as in handleSubscribeClick. Inside
                            // the window the user goes straight into the room; outside it the
                            // success dialog built from res.data is shown.
                            if (LiveEnterHelper.minusHalfHour(subscribeBean.startTime) <= currentTime
                                    && currentTime <= LiveEnterHelper.addOneHourOffset(subscribeBean.endTime)) {
                                //已预约成功且在直播间开播时间内，直接进入直播间
                                jumpToLiveRoom();
                            } else {
                                //预约成功提示
                                showSubscribeSuccessDialog(res.data);
                            }
                        } else {
                            // -1 means already subscribed, -4 a general failure, -3 an unbound
                            // phone and -2 a missing lesson. Code 2 opens the pay-notice dialog,
                            // and any other code shows the server's own message.
                            switch (res.mStatus.code) {
                                case -1:
                                    ToastUtils.showToast(context, "已预约此课节，请勿重复预约");
                                    break;
                                case -4:
                                    ToastUtils.showToast(context, "预约失败");
                                    break;
                                case -3:
                                    ToastUtils.showToast(context, "未绑定手机");
                                    break;
                                case -2:
                                    ToastUtils.showToast(context, "没有此课节");
                                    break;
                                case 2:
                                    showPayNoticeDialog(res.data);
                                    break;
                                default:
                                    ToastUtils.showToast(context, res.getMessage());
                                    break;
                            }
                        }
                    }
                }));
    }

    private void handleSubscribeType(GoodsLiveSubscribeBean liveSubscribeBean) {
        // Type 1 opens a QQ group card and turns any exception into an error toast. Type 2 copies
        // the WeChat id, type 3 opens or downloads an app, and other types do nothing.
        switch (liveSubscribeBean.type) {
            case 1://QQ跳转
                try {
                    QqCardUtils.openQqGroupCard(activity, liveSubscribeBean.qq);
                } catch (Exception e) {
                    ToastUtils.showToast(context, context.getString(R.string.open_qq_service_error));
                }
                break;
            case 2://公众号复制
                copyWechatNumber(liveSubscribeBean.weixin);
                break;
            case 3://应用下载
                openAppOrDownload(liveSubscribeBean.appid, liveSubscribeBean.androidDownloadUrl);
                break;
            default:
                break;
        }
    }

    private void openAppOrDownload(String appId, String downloadUrl) {
        // The appId is mapped to a package name through AppContextUtils.appPackageMap. A null
        // launch intent means no matching app was found, so the APK is downloaded instead. An
        // empty appId skips the lookup and downloads as defaultName.apk.
        if (!TextUtils.isEmpty(appId)) {
            String packageName = AppContextUtils.appPackageMap.get(appId);
            Intent intent = AppContextUtils.createLaunchIntent(context, packageName);
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                //未匹配到对应的应用包名，即手机上没有对应应用，直接下载
                downloadApk(appId, downloadUrl);
            }
        } else {
            downloadApk("defaultName", downloadUrl);
        }
    }

    private void downloadApk(String appId, String downloadUrl) {
        String rootDir = StoragePathUtils.getRootDir();
        // getName keeps only the last path segment, so an appId such as "a/b" gives "b.apk" and
        // the file stays directly under rootDir.
        String fileName = new File(appId + ".apk").getName();
        ApkUpdater updater = new ApkUpdater(activity, false);
        updater.configure(downloadUrl, rootDir, fileName, null, 1);
        updater.startUpdate();
        updater.setCallBackListener(new ApkUpdater.CallBackListener() {
            @Override
            public void onCancel(boolean isManual) {

            }
        });
    }

    private void copyWechatNumber(String weixinNumber) {
        // The copy and its toast happen only when a clipboard service is available.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", weixinNumber);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
            ToastUtils.showToast(context, "微信号已复制");
        }
    }

    private void showSubscribeSuccessDialog(final GoodsLiveSubscribeBean liveSubscribeBean) {
        // buttonText stays empty for any type other than 1 to 3, which selects the dialog without
        // an action button.
        String buttonText = "";
        //根据type显示不同的button文案
        switch (liveSubscribeBean.type) {
            case 1://qq
                buttonText = context.getResources().getString(R.string.live_subscribe_jump_qq_type);
                break;
            case 2://微信公众号
                buttonText = context.getResources().getString(R.string.live_subscribe_wechat_type);
                break;
            case 3://下载
                buttonText = context.getResources().getString(R.string.live_subscribe_download_type);
                break;
        }
        if (!TextUtils.isEmpty(buttonText)) {
            // The left button passes the same bean to handleSubscribeType, so the action taken
            // matches the button text chosen above.
            new HqDialog.Builder(activity)
                    .setTitle(R.string.live_subscribe_success_notice)
                    .setHeaderImage(R.mipmap.goods_live_subscribe_success_bg)
                    .setMessage(liveSubscribeBean.description)
                    .setCancelable(true)
                    .setLeftButton(buttonText, new HqDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(HqDialog hqDialog, int which) {
                            handleSubscribeType(liveSubscribeBean);
                        }
                    }, 1)
                    .show();
        } else {
            new HqDialog.Builder(activity)
                    .setTitle(R.string.live_subscribe_success_notice)
                    .setHeaderImage(R.mipmap.goods_live_subscribe_success_bg)
                    .setMessage(liveSubscribeBean.description)
                    .setCancelable(true)
                    .show();
        }
    }

    private void showPayNoticeDialog(final GoodsLiveSubscribeBean liveSubscribeBean) {
        // The refuse button has an empty handler. The buy button records a tracking event and
        // opens the goods detail page, reading jumpLink as a numeric goods id; a non-numeric link
        // shows an error toast, and an empty link does nothing.
        new HqDialog.Builder(activity)
                .setTitle(R.string.live_pay_notice)
                .setHeaderImage(R.mipmap.goods_live_pay_notice_bg)
                .setMessage(R.string.goods_live_not_free_notice)
                .setLeftButton(R.string.refuse, new HqDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(HqDialog hqDialog, int which) {

                    }
                }, 2)
                .setRightButton(R.string.goto_buy_live_goods, new HqDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(HqDialog hqDialog, int which) {
                        EventTracker.trackEvent(context, "LiveForum_PaidGuidance_clickGoto");
                        if (!TextUtils.isEmpty(liveSubscribeBean.jumpLink)) {
                            try {
                                GoodsDetailActivity.startWithBelongPage(
                                        activity,
                                        Integer.parseInt(liveSubscribeBean.jumpLink),
                                        "直播详情页",
                                        "直播预约推荐");
                            } catch (NumberFormatException e) {
                                ToastUtils.showToast(context, "课程链接异常！");
                            }
                        }
                    }
                }, 1)
                .show();
    }

    private void sendRefreshSubscribeEvent(int secondCategoryId) {
        // The message carries the refresh type plus the category id under the key
        // "secondCategoryId", which receivers have to read back with that same key.
        MessageEvent refreshSubscribeEvent = MessageEvent.obtain(MessageType.ON_REFRESH_LIVE_SUBSCRIBE_STATE);
        refreshSubscribeEvent.put("secondCategoryId", secondCategoryId);
        EventBus.getDefault().post(refreshSubscribeEvent);
    }

    /**
     * The owner implements this to supply a GoodsLiveShareBean and a root View through
     * shareListener.
     */
    public interface OnSharePopWindowListener {
        GoodsLiveShareBean getGoodsLiveShareBean();
        View getSharePopWindowRootView();
    }
}
