/*
 * Runs WeChat login in two stages. sendWeChatAuthRequest asks the installed WeChat app for an
 * authorization code, and this class does not handle the reply. loginWithWeChatCode then trades
 * that code for an access token, openid and unionid, and uses the token to fetch the nickname and
 * avatar. Both HTTP calls run on an io thread and the result is handed to the main thread, where
 * the collected fields are packed into a ThirdLoginBindBean. Outcomes go out through onLoginStart,
 * onLoginSuccess, onLoginError and onLoginComplete, which are empty here and can be overridden.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.android.hqdns.HttpClientProvider;
import com.lorlanex.android.account.entity.ThirdLoginBindBean;
import com.lorlanex.android.account.util.WeChatLoginHelper;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.android.educommon.log.Logger;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微信登录逻辑帮助类
 */
public class WeChatLoginHelper2 {

    /**
     * 微信接口实例
     */
    private IWXAPI wxApi;

    /**
     * 微信 openId
     */
    private String openId;

    /**
     * 微信 unionId
     */
    private String unionId;

    /**
     * 微信 user name
     */
    private String nickName;

    /**
     * 用户微信头像 url
     */
    private String headImgUrl;

    /**
     * 发起微信授权
     */
    public void sendWeChatAuthRequest(Context context) {
        // 获取微信接口实例
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        // Without WeChat installed, only a toast is shown and none of the login hooks fire.
        if (wxApi.isWXAppInstalled()) {
            // 用户已安装微信，发送授权请求，等待结果回调
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo is the scope that lets the resulting token call /sns/userinfo later;
            // state comes back unchanged with the authorization reply.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_fth";
            wxApi.sendReq(req);
        } else {
            // 用户未安装微信
            ToastUtils.show(context, "您尚未安装微信");
        }
    }

    /**
     * 用微信授权返回码获取用户信息
     *
     * @param wxCode 微信授权返回码
     */
    public void loginWithWeChatCode(final String wxCode, final Context context, final boolean logfirewallTrack) {
        final OkHttpClient okClient = HttpClientProvider.getClient();

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Request accessTokenRequest = new Request.Builder().get()
                        .url(WeChatLoginHelper.API_URL + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                                "&secret=YOUR_WECHAT_APP_SECRET" +
                                "&code=" + wxCode + "&grant_type=authorization_code")
                        .build();

                Response accessTokenResponse;
                try {
                    // execute blocks; it runs on an io thread because the
                    // subscribeOn(Schedulers.io()) nearest the source decides where this
                    // OnSubscribe runs.
                    accessTokenResponse = okClient.newCall(accessTokenRequest).execute();
                    // The body is passed on even for a non-success HTTP status; an error body
                    // lacks access_token, so the getString below throws and the chain ends in
                    // onError.
                    subscriber.onNext(accessTokenResponse.body().string());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Logger.d(this, "get oauth2 error " + e);
                    subscriber.onError(e);
                }
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String accessTokenJson) {
                try {
                    if (!TextUtils.isEmpty(accessTokenJson)) {
                        JSONObject jsonObject = new JSONObject(accessTokenJson);
                        String accessToken = jsonObject.getString("access_token");
                        String openId = jsonObject.getString("openid");
                        // getString throws when a key is absent, so a reply without unionid also
                        // ends in onError.
                        String unionId = jsonObject.getString("unionid");

                        // Written on the io thread here and read later by handleUserInfo on the
                        // main thread.
                        WeChatLoginHelper2.this.openId = openId;
                        WeChatLoginHelper2.this.unionId = unionId;

                        Request userInfoRequest = new Request.Builder().get()
                                .url(WeChatLoginHelper.API_URL + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId)
                                .build();
                        String userInfoJson = okClient.newCall(userInfoRequest).execute().body().string();
                        return Observable.just(userInfoJson);
                    } else {
                        // A null item reaches handleUserInfo, which reports onLoginError(null),
                        // and onCompleted still calls onLoginComplete afterwards.
                        return Observable.just(null);
                    }
                } catch (Exception e) {
                    Logger.d(this, "get userinfo error " + e);
                    return Observable.<String>error(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread, chosen by the later
                        // subscribeOn(AndroidSchedulers.mainThread()), before the network work
                        // starts.
                        WeChatLoginHelper2.this.onLoginStart();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String userInfoJson) {
                        handleUserInfo(userInfoJson);
                    }

                    @Override
                    public void onCompleted() {
                        WeChatLoginHelper2.this.onLoginComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error onCompleted is not called, so onLoginComplete only
                        // follows the onNext path.
                        WeChatLoginHelper2.this.onLoginError(e);
                        Logger.d(this, "get token error " + e);
                    }

                    // If nickname or headimgurl is missing, those fields keep their earlier values
                    // (null on a new instance), and success is still reported with the openid and
                    // unionid.
                    void handleUserInfo(String userInfoJson) {
                        if (!TextUtils.isEmpty(userInfoJson)) {
                            try {
                                JSONObject jsonObject = new JSONObject(userInfoJson);
                                nickName = jsonObject.getString("nickname");
                                headImgUrl = jsonObject.getString("headimgurl");
                            } catch (Exception e) {
                                Logger.d(this, "get user info empty" + e);
                            }
                            ThirdLoginBindBean bindBean = new ThirdLoginBindBean();
                            bindBean.openId = openId;
                            bindBean.unionId = unionId;
                            bindBean.weChatName = nickName;
                            bindBean.weChatAvatarUrl = headImgUrl;
                            WeChatLoginHelper2.this.onLoginSuccess(bindBean);
                        } else {
                            WeChatLoginHelper2.this.onLoginError(null);
                        }
                    }
                });
    }

    /**
     * 登录开始
     */
    public void onLoginStart() {
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(ThirdLoginBindBean thirdLoginBindBean) {
    }

    /**
     * 登录失败
     */
    public void onLoginError(Throwable e) {
    }

    /**
     * 登录结束
     */
    public void onLoginComplete() {
    }
}
