/*
 * Declares the account server calls: several login forms, registration, SMS codes, phone binding,
 * profile edits, password reset and third-party account binding. Most calls return an rx
 * Observable, so the caller picks the threads, as GetVerifyCodePresenter does with subscribeOn(io)
 * and observeOn(main). getLoginResponse and getUserSecLoginToken instead return the response
 * directly and declare throws Exception, so they run on the calling thread. genTrackInfo returns a
 * plain String.
 */
package com.lorlanex.android.account.repo;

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

import java.util.List;

import rx.Observable;

public interface IUserApi {

    Observable<UserResponseRes> tokenLogin(long id, String token);

    /**
     * Synchronous form: returns the response itself, and failures escape as exceptions rather than
     * through onError.
     */
    UserResponseRes getLoginResponse(String sec, String secInfo) throws Exception;

    UserResponseRes getUserSecLoginToken(long uid, String token, String secInfo) throws Exception;

    /**
     * Observable counterpart of getUserSecLoginToken, taking the same arguments.
     */
    Observable<UserResponseRes> getUserSecLoginTokenRx(long uid, String token, String secInfo);

    Observable<UserResponseRes> getAuthSecLoginToken(long userId, String token, String secInfo);

    String genTrackInfo();

    Observable<GetMobileRes> getMobile(String authCode);

    Observable<UserResponseRes> bindPhone(long userId, String phoneNumber, String verifyCode,
                                          String token);

    Observable<UserResponseRes> authSmsCode(long userId, String mobile);

    Observable<UserResponseRes> phoneRegister(String userName, String verifyCode, String password,
                                              String InviteCode);

    Observable<RegisterRes> register(String userName, String password, String phoneNumber,
                                     String verifyCode, String email, String InviteCode);

    Observable<UserResponseRes> mobileLogin(String phoneNumber, String verifyCode);

    Observable<UserResponseRes> updateUserNickName(long userId, String nickName,String token);

    Observable<UserResponseRes> updateUserHeader(long userId, String file,String token);

    Observable<UserResponseRes> login(String userName, String passWord);

    Observable<UserResponseRes> login(String userName, String passWord,
                                      boolean isbindWechat);

    /**
     * intentIds is a single string; BindPhoneNumActivity builds one by joining IDs with commas
     * before calling its presenter's login.
     */
    Observable<UserResponseRes> login(String userName, String passWord, String intentIds,
                                      boolean isNeedVerifyPay);
    Observable<UserBaseRes> appActivate(String activeCode);

    Observable<UserResponseRes> thirdLogin(int s, String openId, String token);

    /**
     * GetVerifyCodePresenter passes its hqId argument as id; the bind-phone screen requests with 0
     * and type "bindphone".
     */
    Observable<UserResponseRes> smsVerify(String mobile, long id, String type);

    Observable<UserResponseRes> isUserExist(String userName);


    Observable<UserResponseRes> getDevToken(long userId, String token);

    Observable<UserResponseRes> isMobileEngaged(String mobile);
    Observable<UserResponseRes> resetPassword(long userId, String verifyCode, String password);

    Observable<UserNameVerifyRes> usernameVerify(String userName);

    Observable<UserInfoBeanResponse> getUserInfo(String token,long id, int webId);


    Observable<ThirdUserInfoArrayRes> getThirdUserInfo(String token, long id, int tenantId);

    /**
     * body carries the open IDs to bind and thirdAddInfoBean the nickname and avatar, as
     * BindPhoneNumActivity fills them after a login.
     */
    Observable<ThirdUserResponse> bindThirdUser(String token,long id,List<ThirdOpenIdBean> body,ThirdAddInfoBean thirdAddInfoBean);

    Observable<UserBaseRes> unbindThirdUserInfo(int source,String openId,String unionId,String token,long id);
}
