/*
 * Shows the signed-in user's profile: avatar, nickname, phone and uid come straight from
 * UserUtils, and each row opens an editor or the phone-binding flow, or copies the uid. WeChat
 * binding state is loaded by zipping a user-info call with a third-party-info call, cached in
 * CommonPreferences, and read back from that cache when the combined call fails. The field
 * thirdUserInfo is the shared state: non-null means an account is bound, and it drives both
 * updateWechatText and what a tap on the WeChat row does. Authorization returns as a broadcast
 * carrying a code, which wechatLoginHelper exchanges; its success callback builds the request
 * beans and calls bindWechat.
 */
package com.zaltenex.newclass.account.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.RegisterResult;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.changehead.ChooseUserHeaderActivity;
import com.zaltenex.newclass.account.changenick.ChangeUserNickNameActivity;
import com.zaltenex.newclass.account.modifypassword.ModifyPasswordActivity;
import com.zaltenex.newclass.account.verifyphone.VerifyOldPhoneNumActivity;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.WeChatLoginHelper2;
import com.google.gson.Gson;
import com.lorlanex.android.account.entity.ThirdAddInfoBean;
import com.lorlanex.android.account.entity.ThirdLoginBindBean;
import com.lorlanex.android.account.entity.ThirdOpenIdBean;
import com.lorlanex.android.account.entity.ThirdUserInfoArrayBean;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.ThirdUserInfoArrayRes;
import com.lorlanex.android.account.response.ThirdUserResponse;
import com.lorlanex.android.account.response.UserBaseRes;
import com.lorlanex.android.account.response.UserInfoBeanResponse;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ClipboardUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.service.AppProviders;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Reached through the router path /userInfo, with LoginInterceptor attached to that route.
 */
@RouterUri(path = {"/userInfo"}, interceptors = LoginInterceptor.class)
public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {
    private CircleImageView faceImage;
    private TextView nickNameView;
    private TextView wechatView;
    private TextView studentIdView;
    private LinearLayout studentIdLayout;

    // Delegates to AppRouter.startUserInfo instead of building an Intent here.
    public static void start(Context context) {
        AppRouter.startUserInfo(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);

        View faceLayout = findViewById(R.id.user_info_change_header_layout);
        View nickNameLayout = findViewById(R.id.user_info_change_nick_name_layout_view);
        View phoneNumLayout = findViewById(R.id.user_info_change_phone_num_layout_view);
        View passLayout = findViewById(R.id.user_info_change_pass_layout_view);
        View sureView = findViewById(R.id.user_info_sure_view);

        faceImage = (CircleImageView) findViewById(R.id.user_info_face_img);
        nickNameView = (TextView) findViewById(R.id.user_info_nick_name_view);
        TextView phoneNumView = (TextView) findViewById(R.id.user_info_phone_num_view);
        View wechatLayout = findViewById(R.id.user_info_wechat_layout_view);
        wechatView = findViewById(R.id.user_info_wechat_view);
        studentIdView = findViewById(R.id.tv_xuehao);
        studentIdLayout = findViewById(R.id.ll_xuehao);

        faceLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        phoneNumLayout.setOnClickListener(this);
        passLayout.setOnClickListener(this);
        sureView.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        studentIdLayout.setOnClickListener(this);

        // Rows are filled from locally held UserUtils values first, so they show at once; only the
        // WeChat row waits for loadUserInfo's asynchronous result.
        loadAvatar();
        nickNameView.setText(UserUtils.getNickName());
        phoneNumView.setText(UserUtils.getPhone());
        // Concatenation turns the uid into a String before it reaches setText.
        studentIdView.setText(UserUtils.getUid() + "");

        // The receiver is registered during onCreate, so the authorization code can be received
        // after sendWeChatAuthRequest; onDestroy unregisters it.
        registerWxReceiver();
        loadUserInfo();
        // The WeChat row's click listener is set either way, but when the provider reports sharing
        // disabled the row is GONE and cannot be tapped.
        if (AppProviders.getAppProivderImpl().isEnableWechatShare(this)) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
    }

    // Uses the application context, so the Glide request is not tied to this activity's lifecycle;
    // the default avatar shows both while loading and on failure. Also rerun from onActivityResult
    // after the avatar screen returns RESULT_OK.
    private void loadAvatar() {
        Glide.with(this.getApplicationContext())
                .load(UserUtils.getFaceUrl())
                .placeholder(R.mipmap.ic_avatar_default)
                .error(R.mipmap.ic_avatar_default)
                .dontAnimate()
                .into(faceImage);
    }

    // Bound third-party record; null means no binding is known. It is set by loadUserInfo's
    // combiner, by loadLocalThirdInfo, by a successful bindWechat, and cleared by a successful
    // unbind.
    private ThirdUserInfoArrayBean.ThirdUserInfoBean thirdUserInfo;

    // Fetches profile details and third-party bindings together, updates thirdUserInfo and the
    // preference cache, then shows the WeChat nickname. Any error reaching the subscriber switches
    // to loadLocalThirdInfo.
    private void loadUserInfo() {
        IUserApi userApi = AccountRepoProvider.getInstance().getUserApi();
        // zip waits for one item from each call and passes both to the combiner. An error from the
        // user-info call is replaced by an empty UserInfoBeanResponse, so its data is null and the
        // combiner yields a null detail bean.
        Observable.zip(
            userApi.getUserInfo(UserUtils.getToken(), UserUtils.getUid(), 8)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends UserInfoBeanResponse>>() {
                    @Override
                    public Observable<? extends UserInfoBeanResponse> call(Throwable throwable) {
                        return Observable.just(new UserInfoBeanResponse());
                    }
                }),
            userApi.getThirdUserInfo(UserUtils.getToken(), UserUtils.getUid(), 8)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ThirdUserInfoArrayRes>>() {
                    @Override
                    public Observable<? extends ThirdUserInfoArrayRes> call(Throwable throwable) {
                        return null;
                    }
                }),
            new Func2<UserInfoBeanResponse, ThirdUserInfoArrayRes, ThirdAddInfoBean>() {
                @Override
                public ThirdAddInfoBean call(UserInfoBeanResponse userRes, ThirdUserInfoArrayRes thirdRes) {
                    // The combiner runs on the io thread chosen by subscribeOn, so thirdUserInfo
                    // is written off the main thread here.
                    Gson gson = new Gson();

                    if (thirdRes.isSuccessful() && thirdRes.data != null && thirdRes.data.userInfoArr != null && thirdRes.data.userInfoArr.size() > 0) {
                        List<ThirdUserInfoArrayBean.ThirdUserInfoBean> userInfoBeanList = thirdRes.data.userInfoArr;
                        // Each entry with source 8 is stored and written to preferences; with
                        // several matches the last one wins. Example: [source 9, source 8] leaves
                        // thirdUserInfo as the second entry.
                        for (ThirdUserInfoArrayBean.ThirdUserInfoBean item : userInfoBeanList) {
                            if (item.source == 8) {
                                thirdUserInfo = item;
                                CommonPreferences.getInstance().setUserWeChat(gson.toJson(thirdUserInfo));
                            }
                        }

                        // The first entry is taken only when thirdUserInfo is still null after the
                        // loop. Example: [source 9] alone makes that entry the bound record.
                        if (thirdUserInfo == null && userInfoBeanList.size() > 0) {
                            thirdUserInfo = userInfoBeanList.get(0);
                            CommonPreferences.getInstance().setUserWeChat(gson.toJson(thirdUserInfo));
                        }
                    }

                    // Stays null when the user-info data or its thirdAddInfo is missing; that null
                    // still reaches onNext, where updateWechatText shows an empty nickname if
                    // thirdUserInfo is set.
                    ThirdAddInfoBean addInfoBean = null;
                    if (userRes.data != null) {
                        addInfoBean = userRes.data.thirdAddInfo;
                        if (addInfoBean != null) {
                            CommonPreferences.getInstance().setUserWeChatDetailInfo(gson.toJson(addInfoBean));
                        }
                    }
                    return addInfoBean;
                }
            })
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    ProgressDialogUtils.showProgressDialog(UserInfoActivity.this);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ThirdAddInfoBean>() {
                @Override
                public void onCompleted() {
                    ProgressDialogUtils.dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // The dialog is dismissed here too, because onCompleted is not called after an
                    // error.
                    ProgressDialogUtils.dismissProgressDialog();
                    Logger.error((Object) this, e);

                    loadLocalThirdInfo();
                }

                @Override
                public void onNext(ThirdAddInfoBean addInfoBean) {
                    updateWechatText(addInfoBean);
                }
            });
    }

    // Rebuilds binding state from the JSON cached by loadUserInfo. Parsing runs on the io thread.
    // A cached record emits the cached detail, which may itself be null; no record emits null, so
    // the row shows the unbound text. Gson returns null for a null input string, so an empty cache
    // lands in the else branch.
    private void loadLocalThirdInfo() {
        Observable.create(new Observable.OnSubscribe<ThirdAddInfoBean>() {
            @Override
            public void call(Subscriber<? super ThirdAddInfoBean> subscriber) {
                Gson gson = new Gson();
                thirdUserInfo = gson.fromJson(CommonPreferences.getInstance().getUserWeChat(), ThirdUserInfoArrayBean.ThirdUserInfoBean.class);
                if (thirdUserInfo != null) { // 有微信信息
                    ThirdAddInfoBean userInfo = gson.fromJson(CommonPreferences.getInstance().getUserWeChatDetailInfo(), ThirdAddInfoBean.class);
                    subscriber.onNext(userInfo);
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ThirdAddInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error((Object) this, e);
                    }

                    @Override
                    public void onNext(ThirdAddInfoBean addInfoBean) {
                        updateWechatText(addInfoBean);
                    }
                });
    }

    // The branch depends on thirdUserInfo, not on addInfoBean. Bound with no detail shows empty
    // text in the bound color; unbound shows the "尚未绑定" text in the second color, whatever
    // addInfoBean holds.
    private void updateWechatText(ThirdAddInfoBean addInfoBean) {
        if (thirdUserInfo != null) {
            if (addInfoBean != null) {
                wechatView.setText(addInfoBean.nickName);
            } else {
                wechatView.setText("");
            }
            wechatView.setTextColor(Color.parseColor("#171920"));

        } else {
            wechatView.setText("尚未绑定");
            wechatView.setTextColor(Color.parseColor("#9f9f9f"));
        }
    }

    // Returns with a toast when there is no network, and does nothing when no record is bound.
    // Otherwise it sends the stored record's source, openId and srvName.
    private void unbindWechat() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), "当前网络不可用");
            return;
        }
        if (thirdUserInfo != null) {
            AccountRepoProvider.getInstance().getUserApi().unbindThirdUserInfo(thirdUserInfo.source, thirdUserInfo.openId, thirdUserInfo.srvName, UserUtils.getToken(), UserUtils.getUid())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(UserInfoActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserBaseRes>() {
                        @Override
                        public void onCompleted() {
                            ProgressDialogUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtils.dismissProgressDialog();
                            Logger.error(this, e);
                        }

                        @Override
                        public void onNext(UserBaseRes thirdUserResponse) {
                            // State changes only on success: the field and both cache entries are
                            // cleared, so a later loadLocalThirdInfo also reports unbound. A
                            // failed response leaves everything as it was and shows no message.
                            if (thirdUserResponse.isSuccessful()){
                                ToastUtils.show(getApplicationContext(), "解绑成功！");
                                thirdUserInfo = null;
                                CommonPreferences.getInstance().setUserWeChat(null);
                                CommonPreferences.getInstance().setUserWeChatDetailInfo(null);
                                updateWechatText(null);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_change_header_layout:
                EventTracker.onEvent(getApplicationContext(), "My_UserInfo_clickPersonalPhoto");
                ChooseUserHeaderActivity.start(this);
                break;
            case R.id.user_info_change_nick_name_layout_view:
                EventTracker.onEvent(getApplicationContext(), "My_UserInfo_clickNickname");
                ChangeUserNickNameActivity.start(this);
                break;
            case R.id.user_info_change_pass_layout_view:
                // Changing the password requires a bound phone. Without one, the user is told so
                // and sent to the phone-binding flow instead.
                if (UserUtils.isBindPhone()){
                    EventTracker.onEvent(getApplicationContext(), "My_UserInfo_clickPassword");
                    ModifyPasswordActivity.start(this);
                }else{
                    ToastUtils.show(getApplicationContext(), "手机尚未绑定，请先绑定手机，再进行密码修改");
                    AppRouter.startBindPhone(this);
                }
                break;
            case R.id.user_info_change_phone_num_layout_view:
                // Logged before the check, so this event fires whether or not a phone is bound;
                // the second event fires only on the bound path.
                EventTracker.onEvent(getApplicationContext(), "My_UserInfo_clickCellphoneNumber");
                if (UserUtils.isBindPhone()){
                    EventTracker.onEvent(getApplicationContext(), "My_clickUserInfo");
                    VerifyOldPhoneNumActivity.start(this);
                }else{
                    ToastUtils.show(getApplicationContext(), "手机尚未绑定，请先绑定手机");
                    AppRouter.startBindPhone(this);
                }

                break;
            case R.id.user_info_sure_view:
                finish();
                break;
            case R.id.user_info_wechat_layout_view:
                // Bound means a confirmation dialog whose right button calls unbindWechat. Unbound
                // means an authorization request, whose code comes back through wxCodeReceiver.
                if (thirdUserInfo != null){
                    new CommonDialog.Builder(this)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.unbind_wechat_msg_notice)
                            .setLeftButton("取消", null)
                            .setRightButton("解除绑定", new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    unbindWechat();
                                }
                            })
                            .show();
                }else {
                    if (wechatLoginHelper != null) {
                        wechatLoginHelper.sendWeChatAuthRequest(this);
                    }
                }
                break;
            case R.id.ll_xuehao:
                // Copies the trimmed uid text to the clipboard and toasts; blank text copies
                // nothing.
                CharSequence studentId = studentIdView.getText();
                if (!TextUtils.isEmpty(studentId.toString()) & studentId != null && !TextUtils.isEmpty(studentId.toString().trim())) {
                    ClipboardUtils.copyText(this, studentId.toString().trim());
                    Toast.makeText(this, "学号已复制", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    // Created with the activity instance, before onCreate runs, and never reassigned in this
    // class. Its callbacks show and dismiss the progress dialog around the code exchange.
    private WeChatLoginHelper2 wechatLoginHelper = new WeChatLoginHelper2() {
        @Override
        public void onLoginSuccess(ThirdLoginBindBean bindBean) {
            // Two openId entries are sent: source 8 with the unionId and source 9 with the
            // single-app openId, as the inline comments mark them.
            List<ThirdOpenIdBean> openIdList = new ArrayList<>();
            ThirdOpenIdBean unionOpenIdBean = new ThirdOpenIdBean();
            unionOpenIdBean.source = 8; // union openId
            unionOpenIdBean.srvName = "wechat";
            unionOpenIdBean.openId = bindBean.unionId;
            ThirdOpenIdBean singleOpenIdBean = new ThirdOpenIdBean();
            singleOpenIdBean.source = 9; // 单应用 openId
            singleOpenIdBean.srvName = "YOUR_WECHAT_APP_ID";
            singleOpenIdBean.openId = bindBean.openId;
            openIdList.add(unionOpenIdBean);
            openIdList.add(singleOpenIdBean);

            // The WeChat nickname and avatar become the detail bean that bindWechat shows in the
            // row on success.
            ThirdAddInfoBean addInfoBean = new ThirdAddInfoBean();
            addInfoBean.nickName = bindBean.weChatName;
            addInfoBean.avatarUrl = bindBean.weChatAvatarUrl;

            // The local record uses the unionId with source 8, the same source loadUserInfo
            // prefers when picking the bound entry.
            ThirdUserInfoArrayBean.ThirdUserInfoBean userInfoBean = new ThirdUserInfoArrayBean.ThirdUserInfoBean();
            userInfoBean.uid = UserUtils.getUid();
            userInfoBean.openId = bindBean.unionId;
            userInfoBean.source = 8;
            userInfoBean.srvName = "YOUR_WECHAT_APP_ID";

            bindWechat(openIdList, addInfoBean, userInfoBean);
        }

        @Override
        public void onLoginStart() {
            ProgressDialogUtils.showProgressDialog(UserInfoActivity.this);

        }

        @Override
        public void onLoginComplete() {
            ProgressDialogUtils.dismissProgressDialog();
        }

        @Override
        public void onLoginError(Throwable throwable) {

            // The toast comes before dismissal; the dialog is closed here because onLoginComplete
            // is not called on this path.
            ToastUtils.show(getApplicationContext(), "微信信息获取失败！");

            ProgressDialogUtils.dismissProgressDialog();
            Logger.error(this, throwable);
        }
    };

    /**
     * 绑定微信
     *
     * @param thirdOpenIdList
     */
    private void bindWechat(List<ThirdOpenIdBean> thirdOpenIdList,
                            ThirdAddInfoBean userInfo,
                            final ThirdUserInfoArrayBean.ThirdUserInfoBean thirdUserInfo) {
        // The parameter thirdUserInfo shadows the field, so success assigns it through
        // UserInfoActivity.this. The cache is not written here; it keeps its earlier content until
        // the next loadUserInfo. The scheduler and dialog order matches unbindWechat.
        AccountRepoProvider.getInstance().getUserApi().bindThirdUser(UserUtils.getToken(),
                UserUtils.getUid(),
                thirdOpenIdList,
                userInfo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(UserInfoActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ThirdUserResponse>() {
                    @Override
                    public void onNext(ThirdUserResponse response) {
                        if (response.isSuccessful()) {
                            UserInfoActivity.this.thirdUserInfo = thirdUserInfo;
                            ToastUtils.show(getApplicationContext(), "微信账号绑定成功！");
                            updateWechatText(userInfo);
                        } else {
                            // An empty rMsg falls back to RegisterResult.getMessage(rCode);
                            // otherwise the toast reads rMsg, a colon, then the code. Example:
                            // rMsg "x" with rCode 5 shows "x:5".
                            ToastUtils.show(getApplicationContext(), TextUtils.isEmpty(response.rMsg) ? RegisterResult.getMessage(response.rCode)  : response.rMsg + ":" + response.rCode);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        Logger.error(this, e);
                    }
                });
    }

    // Only request codes 1 and 2 are handled, and each refreshes from UserUtils only on RESULT_OK;
    // other codes and cancelled results change nothing.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // nickname changed
                if (resultCode == RESULT_OK) {
                    nickNameView.setText(UserUtils.getNickName());
                }
                break;
            case 2: // avatar changed
                if (resultCode == RESULT_OK) {
                    loadAvatar();
                }
                break;
            default:

        }
    }

    // Null until registerWxReceiver runs in onCreate.
    private BroadcastReceiver wxCodeReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against unregistering when onCreate ended before registration, since
        // unregisterReceiver throws for a receiver that was never registered.
        if (wxCodeReceiver != null) {
            unregisterReceiver(wxCodeReceiver);
        }
    }

    // Listens for action_wx_third_login and hands the code in extra_wx_code_result to
    // wechatLoginHelper, whose callbacks then drive bindWechat.
    private void registerWxReceiver() {
        wxCodeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String wxCode = intent.getStringExtra("extra_wx_code_result");
                if (wechatLoginHelper != null) {
                    wechatLoginHelper.loginWithWeChatCode(wxCode, getApplicationContext(), false);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wx_third_login");
        // From API 33 (TIRAMISU), registering with RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver; older versions have no such flag in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxCodeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxCodeReceiver, intentFilter);
        }
    }
}
