/*
 * Receives WeChat SDK callbacks for mini-program launches, login authorization and sharing, and
 * turns them into logs, toasts, EventBus messages and broadcasts before closing itself. onCreate
 * and onNewIntent both hand the current intent to the IWXAPI, which calls back onResp.
 */
package com.lorlanex.android.class99.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.lorlanex.android.class99.R;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed so the login branch of onResp, which builds its response from
        // getIntent().getExtras(), reads this new intent rather than the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // SDK不使用此功能，此Activity只是为了接收微信发回的数据而用
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only set and used in the share branch.
        int result = 0;
        Logger.info(this, "wx resp " + resp.getType());
        switch (resp.getType()) {
            case 19:// 小程序消息
                WXLaunchMiniProgram.Resp launchMiniResp = (WXLaunchMiniProgram.Resp) resp;
                String kLaunchMiniResp = String.format("openid=%s\nextMsg=%s\nerrStr=%s",
                        launchMiniResp.openId,
                        launchMiniResp.extMsg,
                        launchMiniResp.errStr);
                Logger.debug(this, "MiniProgram onResp: " + kLaunchMiniResp);
                break;
            case 1:// 登陆
                // The auth response is rebuilt from the intent extras instead of casting resp, so
                // code, state and errCode come from that bundle.
                SendAuth.Resp sendResp = new SendAuth.Resp(getIntent().getExtras());
                Logger.error(this, "auth result is " + sendResp.code + " and state is " + sendResp.state);
                // A non-zero errCode shows a toast with the code and sends no broadcast, so
                // whoever waits for the auth code receives nothing.
                if (sendResp.errCode != 0) {
                    ToastUtils.show(getApplicationContext(), "用户授权失败！" + sendResp.errCode);
                } else {
                    // broadcast the auth code
                    sendLoginResult(sendResp.code);
                }
                break;
            case 2:// 发送文本，图片，音乐，视频，网页类型
                result = resp.errCode;
                int msgRes = R.string.share_unknown;
                // Codes other than 0, -2 and -4 keep the unknown-result message, and only 0 posts
                // ON_WX_SHARE_SUCCESS and tracks the event; every code is still broadcast below.
                switch (result) {
                    case 0:// 成功
                        msgRes = R.string.share_success;
                        EventBus.getDefault().post(new MessageEvent(MessageType.ON_WX_SHARE_SUCCESS));
                        EventTracker.trackEvent(this, "News_Share_Succes");
                        break;
                    case -2:// 用户取消
                        msgRes = R.string.share_cancel;
                        break;
                    case -4:// 拒绝授权
                        msgRes = R.string.share_deny;
                        break;
                }
                ToastUtils.show(this, msgRes);
                sendShareResult(resp.errCode);
                break;
        }
        // Runs after every response type, including ones no case handles, so the activity closes
        // after any callback.
        finish();// 操作结束后，是否需要finish该页面
    }

    /**
     * 发送微信分享的回调
     *
     * @param shareResult 微信分享的结果
     */
    private void sendShareResult(int shareResult) {
        // Receivers registered for action_wx_share_result read the SDK errCode, such as 0 or -2,
        // from extra_params_result.
        Intent intent = new Intent("action_wx_share_result");
        intent.putExtra("extra_params_result", shareResult);
        sendBroadcast(intent);
    }

    /**
     * 发送微信登录的结果回调
     *
     * @param loginResult 微信登录的结果
     */
    private void sendLoginResult(String loginResult) {
        // Limited to this app's package, so only its own receivers get the auth code, which they
        // read from extra_wx_code_result.
        Intent intent = new Intent("action_wx_third_login");
        intent.setPackage(getPackageName());
        intent.putExtra("extra_wx_code_result", loginResult);
        sendBroadcast(intent);
    }
}
