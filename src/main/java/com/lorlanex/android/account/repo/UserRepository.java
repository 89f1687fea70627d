/*
 * Implements the account API as form POSTs to the configured base URL, with each response parsed
 * by Gson into the given response class. params builds the form: seven app and device values from
 * AccountConfig, a millisecond timestamp, and then the call's own key/value pairs. post runs the
 * request synchronously on the calling thread. rx wraps it in an Observable, so nothing is sent
 * until subscription and errors reach the subscriber's onError. getLoginResponse and
 * getUserSecLoginToken call post directly and throw instead.
 */
package com.lorlanex.android.account.repo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlanex.android.account.AccountConfig;
import com.lorlanex.android.account.entity.ThirdAddInfoBean;
import com.lorlanex.android.account.entity.ThirdOpenIdBean;
import com.lorlanex.android.account.response.GetMobileRes;
import com.lorlanex.android.account.response.RegisterRes;
import com.lorlanex.android.account.response.ThirdUserInfoArrayRes;
import com.lorlanex.android.account.response.ThirdUserResponse;
import com.lorlanex.android.account.response.UserBaseRes;
import com.lorlanex.android.account.response.UserInfoBeanResponse;
import com.lorlanex.android.account.response.UserNameVerifyRes;
import com.lorlanex.android.account.response.UserResponseRes;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 账号接口的实现：以表单 POST 请求账号服务（AccountConfig.getBaseUrl() + 路径），
 * 每个请求带上 AccountConfig 中的应用参数，返回体按 JSON 解析成对应的结果类。
 */
public class UserRepository implements IUserApi {

    /**
     * One OkHttp client is shared by all calls. Connect and read each time out after 15 seconds,
     * and a timeout fails the call with an IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Gson with default settings, used both to parse responses and to encode the nested JSON form
     * values.
     */
    private final Gson gson = new Gson();

    /**
     * kv alternates key and value. A pair whose value is null is dropped, and a trailing key
     * without a value is ignored. For example, params("uid", 5L, "token", null) adds uid=5 and no
     * token. A caller key that matches a default overwrites its value but keeps the default's
     * position in the LinkedHashMap.
     */
    private Map<String, String> params(Object... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appName", AccountConfig.getAppName());
        map.put("appKey", AccountConfig.getAppKey());
        map.put("platform", AccountConfig.getPlatform());
        map.put("appVersion", AccountConfig.getAppVersion());
        map.put("deviceId", AccountConfig.getDeviceId());
        map.put("deviceInfo", AccountConfig.getDeviceInfo());
        map.put("userAgent", AccountConfig.getUserAgent());
        // The timestamp is taken when the form is built. For the rx methods that is when the
        // Observable is created, not when it is subscribed.
        map.put("_t", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                // Values become text through String.valueOf, so longs and ints go out in decimal.
                // Callers convert booleans to 1 or 0 beforehand.
                map.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
            }
        }
        return map;
    }

    <T> T post(String path, Map<String, String> params, Class<T> cls) throws IOException {
        String base = AccountConfig.getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            throw new IOException("account server is not configured");
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field rather than being left out.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // The URL is the base and the path joined as plain text, so a base that ends in '/'
        // produces a double slash before "uc".
        Request request = new Request.Builder().url(base + path).post(form.build()).build();
        // try-with-resources closes the response and its body on every path, including the paths
        // that throw.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("code: " + response.code() + " msg: " + response.message());
            }
            ResponseBody body = response.body();
            // Gson returns null for an empty body, and the next check turns that into an
            // IOException that names the path.
            T result = gson.fromJson(body == null ? "" : body.string(), cls);
            if (result == null) {
                throw new IOException("empty response: " + path);
            }
            return result;
        }
    }

    /**
     * fromCallable defers post until subscription and runs it again for each new subscriber. The
     * params map was built earlier and is reused unchanged, including its timestamp.
     */
    private <T> Observable<T> rx(final String path, final Map<String, String> params, final Class<T> cls) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return post(path, params, cls);
            }
        });
    }

    @Override
    public Observable<UserResponseRes> tokenLogin(long id, String token) {
        return rx("/uc/login/tokenLogin", params("uid", id, "token", token), UserResponseRes.class);
    }

    @Override
    public UserResponseRes getLoginResponse(String sec, String secInfo) throws Exception {
        return post("/uc/login/secLogin", params("sec", sec, "secInfo", secInfo), UserResponseRes.class);
    }

    @Override
    public UserResponseRes getUserSecLoginToken(long uid, String token, String secInfo) throws Exception {
        // Same endpoint and form as getUserSecLoginTokenRx, which only defers the call.
        return post("/uc/login/secLoginToken", params("uid", uid, "token", token, "secInfo", secInfo),
                UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> getUserSecLoginTokenRx(long uid, String token, String secInfo) {
        return rx("/uc/login/secLoginToken", params("uid", uid, "token", token, "secInfo", secInfo),
                UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> getAuthSecLoginToken(long userId, String token, String secInfo) {
        return rx("/uc/login/authSecLoginToken", params("uid", userId, "token", token, "secInfo", secInfo),
                UserResponseRes.class);
    }

    /** 随登录提交的设备信息（JSON）。 */
    @Override
    public String genTrackInfo() {
        // The LinkedHashMap fixes the key order, so the JSON always lists deviceId, platform,
        // deviceInfo and userAgent in that order.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("deviceId", AccountConfig.getDeviceId());
        info.put("platform", AccountConfig.getPlatform());
        info.put("deviceInfo", AccountConfig.getDeviceInfo());
        info.put("userAgent", AccountConfig.getUserAgent());
        return gson.toJson(info);
    }

    @Override
    public Observable<GetMobileRes> getMobile(String authCode) {
        return rx("/uc/login/getMobile", params("authCode", authCode), GetMobileRes.class);
    }

    @Override
    public Observable<UserResponseRes> bindPhone(long userId, String phoneNumber, String verifyCode, String token) {
        // The phone number goes into the form under the key mobile.
        return rx("/uc/user/bindPhone", params("uid", userId, "mobile", phoneNumber, "verifyCode", verifyCode,
                "token", token), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> authSmsCode(long userId, String mobile) {
        return rx("/uc/sms/authSmsCode", params("uid", userId, "mobile", mobile), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> phoneRegister(String userName, String verifyCode, String password,
                                                     String inviteCode) {
        // Unlike the login calls, this request carries no trackInfo.
        return rx("/uc/register/phoneRegister", params("userName", userName, "verifyCode", verifyCode,
                "password", password, "inviteCode", inviteCode), UserResponseRes.class);
    }

    @Override
    public Observable<RegisterRes> register(String userName, String password, String phoneNumber,
                                            String verifyCode, String email, String inviteCode) {
        // Optional arguments passed as null, such as email or inviteCode, are left out of the form
        // by params.
        return rx("/uc/register/register", params("userName", userName, "password", password,
                "mobile", phoneNumber, "verifyCode", verifyCode, "email", email, "inviteCode", inviteCode),
                RegisterRes.class);
    }

    @Override
    public Observable<UserResponseRes> mobileLogin(String phoneNumber, String verifyCode) {
        // trackInfo is computed now, when the Observable is created, and is reused on every
        // subscription.
        return rx("/uc/login/mobileLogin", params("mobile", phoneNumber, "verifyCode", verifyCode,
                "trackInfo", genTrackInfo()), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> updateUserNickName(long userId, String nickName, String token) {
        return rx("/uc/user/updateNickName", params("uid", userId, "nickName", nickName, "token", token),
                UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> updateUserHeader(long userId, String file, String token) {
        // The file argument is sent as the text value faceUrl, so no file content is uploaded.
        return rx("/uc/user/updateHeader", params("uid", userId, "faceUrl", file, "token", token),
                UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> login(String userName, String passWord) {
        // Delegates to the four-argument overload. The null intentIds is then dropped by params,
        // and needVerifyPay is sent as 0.
        return login(userName, passWord, null, false);
    }

    @Override
    public Observable<UserResponseRes> login(String userName, String passWord, boolean isbindWechat) {
        // The boolean flag is sent as 1 or 0 because form values are text.
        return rx("/uc/login/login", params("userName", userName, "password", passWord,
                "bindWechat", isbindWechat ? 1 : 0, "trackInfo", genTrackInfo()), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> login(String userName, String passWord, String intentIds,
                                             boolean isNeedVerifyPay) {
        // Posts to the same endpoint as the other login overloads, adding intentIds when it is
        // non-null and needVerifyPay as 1 or 0.
        return rx("/uc/login/login", params("userName", userName, "password", passWord,
                "intentIds", intentIds, "needVerifyPay", isNeedVerifyPay ? 1 : 0, "trackInfo", genTrackInfo()),
                UserResponseRes.class);
    }

    @Override
    public Observable<UserBaseRes> appActivate(String activeCode) {
        return rx("/uc/app/activate", params("activeCode", activeCode), UserBaseRes.class);
    }

    @Override
    public Observable<UserResponseRes> thirdLogin(int s, String openId, String token) {
        // The int s goes into the form as source, together with a trackInfo built at this moment.
        return rx("/uc/login/thirdLogin", params("source", s, "openId", openId, "token", token,
                "trackInfo", genTrackInfo()), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> smsVerify(String mobile, long id, String type) {
        // The id argument goes into the form as uid, and the type is passed through as given.
        return rx("/uc/sms/smsVerify", params("mobile", mobile, "uid", id, "type", type), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> isUserExist(String userName) {
        return rx("/uc/user/isUserExist", params("userName", userName), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> getDevToken(long userId, String token) {
        return rx("/uc/user/devToken", params("uid", userId, "token", token), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> isMobileEngaged(String mobile) {
        return rx("/uc/user/isMobileEngaged", params("mobile", mobile), UserResponseRes.class);
    }

    @Override
    public Observable<UserResponseRes> resetPassword(long userId, String verifyCode, String password) {
        // The form lists password before verifyCode, the reverse of the argument order. The fields
        // are named, so only their names matter.
        return rx("/uc/user/resetPassword", params("uid", userId, "password", password, "verifyCode", verifyCode),
                UserResponseRes.class);
    }

    @Override
    public Observable<UserNameVerifyRes> usernameVerify(String userName) {
        return rx("/uc/user/usernameVerify", params("userName", userName), UserNameVerifyRes.class);
    }

    @Override
    public Observable<UserInfoBeanResponse> getUserInfo(String token, long id, int webId) {
        // webId is sent as a decimal string next to the token and uid.
        return rx("/uc/user/userInfo", params("token", token, "uid", id, "webId", webId), UserInfoBeanResponse.class);
    }

    @Override
    public Observable<ThirdUserInfoArrayRes> getThirdUserInfo(String token, long id, int tenantId) {
        return rx("/uc/third/userInfo", params("token", token, "uid", id, "tenantId", tenantId),
                ThirdUserInfoArrayRes.class);
    }

    @Override
    public Observable<ThirdUserResponse> bindThirdUser(String token, long id, List<ThirdOpenIdBean> body,
                                                       ThirdAddInfoBean thirdAddInfoBean) {
        // The list and the extra info are each encoded as one JSON string inside a single form
        // field. A null argument becomes the text "null", so the field is still sent.
        return rx("/uc/third/bind", params("token", token, "uid", id, "openIds", gson.toJson(body),
                "addInfo", gson.toJson(thirdAddInfoBean)), ThirdUserResponse.class);
    }

    @Override
    public Observable<UserBaseRes> unbindThirdUserInfo(int source, String openId, String unionId, String token, long id) {
        // source and id are sent as text, and a null openId or unionId is simply omitted.
        return rx("/uc/third/unbind", params("source", source, "openId", openId, "unionId", unionId,
                "token", token, "uid", id), UserBaseRes.class);
    }
}
