/*
 * Implements ILivePlugin, the callbacks that the live room started by LiveRoomStarter invokes.
 * Through them the room pays with Alipay or WeChat, shares to WeChat, opens app pages, and reacts
 * to resume and destroy. Methods return int codes: 0 when a request was started, and negative
 * values for failures, which are also shown as toasts. One CompositeSubscription is shared by two
 * methods: onActivityResume hands it to ShareKeyHandler, and onActivityDestroy clears it.
 */
package com.zaltenex.newclass.ui.livechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaltenex.edu.AlipayResultSender;
import com.zaltenex.edu.EduActivity;
import com.zaltenex.edu.ILivePlugin;
import com.zaltenex.ghost.thirdsdk.alipay.AlipayResult;
import com.zaltenex.ghost.thirdsdk.share.ShareContent;
import com.zaltenex.ghost.thirdsdk.share.ShareImageContent;
import com.zaltenex.ghost.thirdsdk.share.ShareMiniProgramContent;
import com.zaltenex.ghost.thirdsdk.share.ShareWebContent;
import com.zaltenex.ghost.thirdsdk.wechat.WxPayInfo;
import com.zaltenex.newclass.utils.ShareKeyHandler;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.service.ServiceLocator;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.android.educommon.log.Logger;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class LivePluginImpl implements ILivePlugin {
    /**
     * clear() on destroy unsubscribes the children but keeps the composite usable, so a later
     * resume can add to it again.
     */
    private CompositeSubscription subscriptions;

    public LivePluginImpl() {
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public int aliPay(EduActivity activity, String orderInfo) {
        Log.i("LivePlugin", "aliPay");
        new AlipayTask(activity, orderInfo).start();
        return 0;
    }

    @Override
    public int wechatPay(EduActivity activity, WxPayInfo wxPayInfo) {
        Log.i("LivePlugin", "wechatPay");
        // The API is created and registered with the app id carried by this payment, so each call
        // targets whichever id the order holds.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, wxPayInfo.getAppId());
        wxapi.registerApp(wxPayInfo.getAppId());

        // Failure codes follow the order of the checks: -3 when WeChat is not installed, -2 when
        // the installed API level is below the required one, and -1 when the request could not be
        // sent.
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(activity, "尚未安装微信", Toast.LENGTH_SHORT).show();
            return -3;
        }

        if (wxapi.getWXAppSupportAPI() < 0x22000001) {
            Toast.makeText(activity, "微信版本不支持支付", Toast.LENGTH_SHORT).show();
            return -2;
        }

        PayReq req = new PayReq();
        req.appId = wxPayInfo.getAppId();
        req.partnerId = wxPayInfo.getPartnerId();
        req.prepayId = wxPayInfo.getPrepayId();
        req.packageValue = wxPayInfo.getPackageValue();
        req.nonceStr = wxPayInfo.getNonceStr();
        req.timeStamp = wxPayInfo.getTimeStamp();
        req.sign = wxPayInfo.getSign();
        // WeChat echoes extData back in its payment response, where it marks the request as coming
        // from this path.
        req.extData = "from_live_class_sdk";
        boolean ret = wxapi.sendReq(req);
        if (!ret) {
            Toast.makeText(activity, "发送微信支付请求失败", Toast.LENGTH_SHORT).show();
            return -1;
        }

        return 0;
    }

    @Override
    public int wechatShare(Activity activity, ShareContent shareContent) {
        Log.i("LivePlugin", "wechatShare");
        // Tracking runs before the install check, so a share attempt is recorded even when -3 is
        // returned. The id and name come from the static fields that LiveRoomStarter sets at
        // launch.
        EventTracker.trackAppShare(
                activity,
                "直播间",
                shareContent.getChannel() == ShareContent.ShareChannel.WxTimeline ? "朋友圈" : "微信好友",
                LiveRoomStarter.liveId,
                LiveRoomStarter.liveName
        );

        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, shareContent.getAppId());
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(activity, "尚未安装微信", Toast.LENGTH_SHORT).show();
            return -3;
        }

        // If the content type matches none of the cases, type stays empty and mediaObject stays
        // null, and the message is still built and sent.
        String type = "";
        WXMediaMessage.IMediaObject mediaObject = null;
        switch (shareContent.getContent().getType()) {
            case Web:
                ShareWebContent webContent = (ShareWebContent) shareContent.getContent();
                type = "webpage";
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webContent.getWebpageUrl();
                mediaObject = webpageObject;
                break;
            case Image:
                ShareImageContent imageContent = (ShareImageContent) shareContent.getContent();
                type = "image";
                WXImageObject imageObject = new WXImageObject();
                imageObject.imagePath = imageContent.getImagePath();
                mediaObject = imageObject;
                break;
            case MiniProgram:
                ShareMiniProgramContent miniProgramContent = (ShareMiniProgramContent) shareContent.getContent();
                type = "miniprogram";
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.userName = miniProgramContent.getUserName();
                miniProgramObject.path = miniProgramContent.getPath();
                miniProgramObject.webpageUrl = miniProgramContent.getWebpageUrl();
                mediaObject = miniProgramObject;
                break;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getDescription();
        msg.thumbData = shareContent.getThumb();
        msg.mediaObject = mediaObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The transaction joins the type with the current time in milliseconds; for example, type
        // image at 42 ms gives image42, a per-request tag.
        req.transaction = type + System.currentTimeMillis();
        // The WxTimeline channel posts to WXSceneTimeline; any other channel goes to
        // WXSceneSession.
        req.scene = shareContent.getChannel() == ShareContent.ShareChannel.WxTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        boolean ret = wxapi.sendReq(req);
        if (!ret) {
            Toast.makeText(activity, "发送微信分享请求失败", Toast.LENGTH_SHORT).show();
            return -1;
        }

        return 0;
    }

    @Override
    public int openCourseCenter(EduActivity activity) {
        Log.d("LivePlugin", "onOpenCourseCenter");
        try {
            // HomeActivity is looked up by name at runtime. If the class cannot be loaded, -2 is
            // returned and nothing is started.
            Class<?> homeActivityClass = Class.forName("com.zaltenex.newclass.ui.home.HomeActivity");
            Intent intent = new Intent();
            intent.setClass(activity, homeActivityClass);
            intent.setAction("zaltenex.intent.action.MAIN");
            intent.putExtra("extra_switch_course_tab", true);

            activity.startActivity(intent);
            return 0;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return -2;
        }
    }

    @Override
    public int openAppActivity(Context context, String url) {
        // The url is routed by the app service, and 0 is reported whether or not it matched a
        // page.
        ServiceLocator.getAppService().redirect(context, url);
        return 0;
    }

    @Override
    public void onActivityResume(EduActivity eduActivity) {
        Log.i("LivePlugin", "onActivityResume");
        // A new ShareKeyHandler is built on every resume from the room's user, room and class ids,
        // so each return to the room checks the clipboard again.
        ShareKeyHandler shareKeyHandler = new ShareKeyHandler(
                eduActivity,
                subscriptions,
                com.velrono.data.DataManager.getInstance().getService(),
                eduActivity.getLiveUserId(),
                eduActivity.getRoomId(),
                eduActivity.getClassId()
        );
        // An exception from the clipboard check is logged and swallowed, so the resume callback
        // finishes normally.
        try {
            shareKeyHandler.checkClipboardShare();
        } catch (Exception ex) {
            Logger.error(LivePluginImpl.this, ex);
        }
    }

    @Override
    public void onActivityDestroy(EduActivity eduActivity) {
        Log.i("LivePlugin", "onActivityDestroy");
        subscriptions.clear();
    }

    @Override
    public void updateEduToken(EduActivity activity, boolean refresh) {

    }

    /**
     * Runs the blocking Alipay call off the main thread. The activity is held weakly so a closed
     * screen can be collected while the call waits. The result is posted back to the main looper.
     */
    private static class AlipayTask extends Thread {

        private Handler mainHandler;
        private WeakReference<Activity> activityRef;
        private String orderInfo;

        public AlipayTask(Activity activity, String orderInfo) {
            mainHandler = new Handler(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            // Checked before paying, so no payment sheet opens for an activity that is gone or
            // finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo, true);
            postResult(result);
        }

        private void postResult(final String result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because the activity may have finished
                    // while pay was blocking.
                    Activity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // An empty result sends nothing. Status 9000 maps to Success, 6001 to Cancel
                    // and 8000 to Waiting; any other status maps to Fail.
                    if (!TextUtils.isEmpty(result)) {
                        AlipayResult alipayResult = new AlipayResult(result);
                        String status = alipayResult.getResultStatus();
                        if (TextUtils.equals(status, "9000")) {
                            AlipayResultSender.sendAlipayResult(activity, AlipayResultSender.PayResult2.Success);
                        } else if (TextUtils.equals(status, "6001")) {
                            AlipayResultSender.sendAlipayResult(activity, AlipayResultSender.PayResult2.Cancel);
                        } else if (TextUtils.equals(status, "8000")) {
                            AlipayResultSender.sendAlipayResult(activity, AlipayResultSender.PayResult2.Waiting);
                        } else {
                            AlipayResultSender.sendAlipayResult(activity, AlipayResultSender.PayResult2.Fail);
                        }
                    }
                }
            });
        }
    }
}
