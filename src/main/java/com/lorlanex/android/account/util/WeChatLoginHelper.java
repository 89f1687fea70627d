/*
 * Drives WeChat sign-in in three steps: an OAuth code is exchanged for an access token, the token
 * fetches the user's profile, and the app's own third-party login API is called with the union id.
 * The steps share state through the openId, unionId, nickname and avatarUrl fields, which earlier
 * steps fill and later steps read, so one helper should run one login at a time. Network calls run
 * on the io scheduler, and each listener callback is delivered on the main thread.
 */
package com.lorlanex.android.account.util;

import android.text.TextUtils;

import com.zaltenex.android.hqdns.HttpClientProvider;
import com.lorlanex.android.account.entity.ThirdLoginBindBean;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.UserResponseRes;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.yy.android.educommon.log.Logger;

/**
 * Package: com.lorlanex.android.account.util
 *
 * 封装微信登录的逻辑
 */
public class WeChatLoginHelper {

    /**
     * onError receives null when a thrown error ended the flow, and the server response when the
     * login API answers with a failure other than the bind-phone case.
     */
    public interface OnWeChatLoginListener {
        void onSuccess(UserResponseRes response, String unionId);

        void onNeedBindPhone(ThirdLoginBindBean bindBean);

        void onError(UserResponseRes response);
    }

    /** 微信开放平台接口的地址；系统属性 "velrono.wechat_api_url" 可指向另一台服务器（例如本机）。 */
    public static String API_URL = System.getProperty("velrono.wechat_api_url", "https://api.weixin.qq.com");

    private OnWeChatLoginListener listener;
    private String appId;
    private String appSecret;
    private IUserApi userApi;
    /**
     * Set from the token response in requestAccessToken and read by loginWithThirdParty and the
     * bind bean; they stay null until that step succeeds.
     */
    private String openId, unionId;
    /**
     * Filled from the profile response; they stay null if that response lacks nickname or
     * headimgurl, and login still proceeds.
     */
    private String nickname;
    private String avatarUrl;

    public WeChatLoginHelper(IUserApi api, String appId, String appSecret,
                             OnWeChatLoginListener callback) {
        this.listener = callback;
        this.appId = appId;
        this.appSecret = appSecret;
        this.userApi = api;
    }

    /**
     * 拿到微信开放平台的code后，换取access token，
     * 再用token获取用户的open_id、union_id以及昵称和头像，然后进行第三方登录
     */
    public void requestAccessToken(final String code) {
        // Nothing runs until subscribe at the end; the create block then issues the token request
        // on the io thread.
        final OkHttpClient client = HttpClientProvider.getClient();
        // Built once on the calling thread from API_URL, so changing API_URL afterwards does not
        // affect a request already started.
        final String oauth2 =
                API_URL + "/sns/oauth2/access_token?appid=" + appId + "&secret="
                        + appSecret + "&code=" + code + "&grant_type=authorization_code";
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> o) {
                Request request = new Request.Builder()
                        .get()
                        .url(oauth2)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // The raw body is passed on unparsed, even for an HTTP error status; a missing
                    // access_token is only detected when the next step parses it.
                    String accessBody = response.body().string(); // 字符串数据
                    o.onNext(accessBody);
                    o.onCompleted();
                } catch (Exception e) {
                    Logger.error(this, "get oauth2 error " + e);
                    o.onError(e);
                }
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // getString throws if access_token, openid or unionid is absent, which
                        // becomes Observable.error and ends in listener.onError(null).
                        JSONObject jsonObject = new JSONObject(s);
                        String accessToken = jsonObject.getString("access_token");
                        String userOpenId = jsonObject.getString("openid");
                        String userUnionId = jsonObject.getString("unionid");
                        // Stored before the profile request, so loginWithThirdParty and the bind
                        // bean have them even if the profile step yields nothing useful.
                        openId = userOpenId;
                        unionId = userUnionId;
                        Request request = new Request.Builder()
                                .get()
                                .url(API_URL + "/sns/userinfo?access_token="
                                        + accessToken + "&openid=" + userOpenId)
                                .build();
                        Response response = client.newCall(request).execute();
                        String accessBody = response.body().string(); // 这里是字符串
                        return Observable.just(accessBody);
                    }
                } catch (Exception e) {
                    Logger.error(this, "get userinfo error " + e);
                    return Observable.error(e);
                }
                // An empty token body emits null; handleUserInfo ignores it, so no listener method
                // is called in that case.
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, "get token error " + e);
                        if (listener != null) {
                            listener.onError(null);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        handleUserInfo(s);
                    }

                    private void handleUserInfo(String s) {
                        // A parse failure here only loses nickname and avatar; login still runs
                        // with the union id stored earlier.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject json = new JSONObject(s);
                                nickname = json.getString("nickname");
                                avatarUrl = json.getString("headimgurl");
                            } catch (Exception e) {
                                Logger.error(this, "get user info empty" + e);
                            }
                            loginWithThirdParty(true);
                        }
                    }
                });
    }

    /**
     * isWx true logs in with type 8, source "wechat" and the union id; false uses type 9, appId as
     * source and the open id. Both branches read fields that requestAccessToken must have filled
     * first.
     */
    public void loginWithThirdParty(boolean isWx) {
        String loginSource, loginKey;
        int thirdType = 9;
        if (isWx) {
            thirdType = 8;
            loginSource = "wechat";
            loginKey = unionId;
        } else {
            loginSource = appId;
            loginKey = openId;
        }
        userApi.thirdLogin(thirdType, loginSource, loginKey)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, "third login error " + e);
                        if (listener != null) {
                            listener.onError(null);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        handleResponse(res);
                    }

                    private void handleResponse(UserResponseRes res) {
                        // A failure with rCode 217 goes to onNeedBindPhone with the WeChat
                        // identity and profile gathered so far; any other failure goes to onError
                        // with the response.
                        if (res.isSuccessful()) {
                            if (listener != null) {
                                listener.onSuccess(res, unionId);
                            }
                        } else {
                            if (res.rCode == 217) {
                                ThirdLoginBindBean bindBean = new ThirdLoginBindBean();
                                bindBean.openId = openId;
                                bindBean.unionId = unionId;
                                bindBean.weChatName = nickname;
                                bindBean.weChatAvatarUrl = avatarUrl;
                                if (listener != null) {
                                    listener.onNeedBindPhone(bindBean);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(res);
                                }
                            }
                        }
                    }
                });
    }
}
