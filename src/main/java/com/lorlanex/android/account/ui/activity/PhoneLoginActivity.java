/*
 * Phone-number login screen that also offers password login and WeChat login. Typing a phone
 * number enables the get-code button; an 11-character number is sent to a GetVerifyCodePresenter,
 * and on success the verify-code input screen opens with that number. WeChat login sends an auth
 * request to the WeChat app; a code later arriving through a local broadcast is exchanged by
 * WeChatLoginHelper for a login result. The screen closes with RESULT_OK when an EventBus
 * NamedValue reports a successful login, and closing or going back notifies the account service of
 * a cancel.
 */
package com.lorlanex.android.account.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorlanex.android.account.R;
import com.lorlanex.android.account.entity.ThirdLoginBindBean;
import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.presenter.GetVerifyCodePresenter;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.repo.UserRepository;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.account.util.WeChatLoginHelper;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.IAppService;
import com.lorlanex.android.service.ServiceLocator;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

@RouterUri(path = "/phoneLogin")
public class PhoneLoginActivity extends BaseLoginActivity implements GetVerifyCodeContract.View{
	private Button getCodeButton;
	private EditText phoneInput;

	private GetVerifyCodePresenter presenter;

	private ViewGroup otherLoginLayout;

	/**
	 * Opens the screen through the router path that the class annotation registers.
	 */
	public static void start(final Context context) {
		Router.startUri(context, "/phoneLogin");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_phone_login);

		getCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		otherLoginLayout = (ViewGroup) findViewById(R.id.layout_other_login);

		initListeners();
		// userApi is also read by the WeChat receiver, so it has to be set before the receiver is
		// registered just below.
		userApi = new UserRepository();
		presenter = new GetVerifyCodePresenter(userApi,  this);

		IntentFilter filter = new IntentFilter("action_wx_third_login");
		// From Android 13 (API 33) a runtime-registered receiver must declare whether it is
		// exported; it is registered as not exported, so other apps cannot deliver to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxLoginReceiver, filter);
		}
		// Registration lets onEvent receive posted NamedValues; it is undone in onDestroy,
		// together with the receiver, so neither keeps this activity referenced.
		EventBus.getDefault().register(this);
		IAppService appService = ServiceLocator.getAppService();
		// The WeChat login area is shown only when the app service enables WeChat sharing.
		if (appService.isEnableWechatShare(PhoneLoginActivity.this)) {
			otherLoginLayout.setVisibility(View.VISIBLE);
		} else {
			otherLoginLayout.setVisibility(View.GONE);
		}
	}

	public void bindPresenter(GetVerifyCodeContract.Presenter presenter) {
	}

	@Override
	public void setPresenter(GetVerifyCodeContract.Presenter presenter) {
		bindPresenter((GetVerifyCodeContract.Presenter)presenter);
	}


	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(wxLoginReceiver);
		super.onDestroy();
	}

	/**
	 * EventBus calls this by its onEvent name for every posted NamedValue; only the login-success
	 * name closes the screen, and all other names are ignored.
	 */
	public void onEvent(NamedValue namedValue) {
		if("account_login_success".equals(namedValue.getName())) {
		    Log.i("PhoneLoginActivity","onEvent: new login success!");
			setResult(RESULT_OK);
			finish();
		}
	}

	private void initListeners() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
			@SensorsDataInstrumented
            public void onClick(View v) {
                // Closing tells the account service the login was cancelled before finishing, the
                // same as onBackPressed.
                ServiceLocator.getAccountService().notifyLoginCancel();
                PhoneLoginActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is checked here; the 11-character rule is enforced on click.
				if (s.length() <= 0) {
					getCodeButton.setEnabled(false);
				} else {
					getCodeButton.setEnabled(true);
				}
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String phone = phoneInput.getText().toString();
				// Only the length is checked: a 10-character entry shows a toast, while any 11
				// characters are sent. The tracking event below fires in both cases.
				if (TextUtils.isEmpty(phone) || phone.length() != 11) {
					ToastUtils.show(PhoneLoginActivity.this, R.string.require_phone_number);
				} else {
					// Requests a login code by phone, passing 0 in the second argument, which the
					// reset flow fills with a uid.
					presenter.getVerifyCode(phone, 0, "login");
				}
                EventTracker.trackWithProperty(v.getContext(), "getSMSCode", "serviceType", "短信登陆");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		findViewById(R.id.password_login_view).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				PasswordLoginActivity.start(v.getContext());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		findViewById(R.id.iv_third_login_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				EventTracker.trackEvent(getApplicationContext(), "Login_clickWeChat");
				EventTracker.trackSimple(v.getContext(), "clickLoginButton");
				IAppService appService = ServiceLocator.getAppService();
				// No result is handled here; a code arriving later in the action_wx_third_login
				// broadcast is what wxLoginReceiver processes. If WeChat is not installed, only a
				// toast is shown.
				IWXAPI api = WXAPIFactory.createWXAPI(PhoneLoginActivity.this, appService.getWeChatAppId(v.getContext()), false);
				if (api.isWXAppInstalled()) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_fth";
					api.sendReq(req);
				} else {
					ToastUtils.show(getApplicationContext(), "您尚未安装微信");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public void onGetVerifyCodeSuccess() {
		ToastUtils.show(PhoneLoginActivity.this, R.string.message_get_verify_success);
		VerifyCodeInputActivity.start(PhoneLoginActivity.this, phoneInput.getText().toString());
	}

	@Override
	public void onGetVerifyCodeFailure(Throwable throwable) {
		Logger.error("PhoneLoginActivity", "onGetVerifyCodeFailure: ", throwable);
		// A CodedException's own message is shown; any other failure gets the generic text.
		if (throwable instanceof CodedException) {
			ToastUtils.show(PhoneLoginActivity.this, throwable.getMessage());
		} else {
			ToastUtils.show(PhoneLoginActivity.this, R.string.message_get_verify_failure);
		}
	}

	@Override
	public void onShowProgressDialog() {
		ProgressDialogUtils.show(this);
	}

	@Override
	public void onDismissProgressDialog() {
		ProgressDialogUtils.dismiss();
	}

	@Override
	public boolean isActive() {
		return !isFinishing();
	}

	@Override
	public void onBackPressed() {
		ServiceLocator.getAccountService().notifyLoginCancel();
		super.onBackPressed();
	}

	/**
	 * 实现微信相关的功能
	 */

	private IUserApi userApi;

	/**
	 * Each matching broadcast builds a new WeChatLoginHelper with the app's WeChat id and secret
	 * and asks it to trade the code for an access token; the outcome arrives on wxLoginListener.
	 * Broadcasts with other actions are ignored.
	 */
	private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_wx_third_login".equals(action)) {
				String code = intent.getStringExtra("extra_wx_code_result");
				IAppService appService = ServiceLocator.getAppService();
				// 初始化帮助类
				WeChatLoginHelper wxLoginHelper = new WeChatLoginHelper(userApi, appService.getWeChatAppId(context),
						appService.getWeChatAppSecret(context), wxLoginListener);
				// 获取Access Token
				wxLoginHelper.requestAccessToken(code);
			}
		}
	};


	/**
	 * Routes the WeChat exchange result: success stores the union id under the returned uid before
	 * the shared login handling, and an account without a phone goes to the bind-phone screen for
	 * a result.
	 */
	private WeChatLoginHelper.OnWeChatLoginListener wxLoginListener = new WeChatLoginHelper.OnWeChatLoginListener() {
		@Override
		public void onSuccess(UserResponseRes response, String unionId) {
			AccountPrefs.saveWeChatUnionId(getApplicationContext(), response.data.uid, unionId);
			handleLoginResult(response);
			ToastUtils.show(getApplicationContext(), "登录成功");
		}

		@Override
		public void onNeedBindPhone(ThirdLoginBindBean thirdLoginBindBean) {
			ToastUtils.show(getApplicationContext(), "尚未绑定手机号，跳转至绑定手机页面");
			BindPhoneNumActivity.startForResult(PhoneLoginActivity.this, 1, thirdLoginBindBean, 5);
		}

		@Override
		public void onError(UserResponseRes response) {
			// A failure with no response (network or WeChat error) only shows a message.
			if (response == null) {
				ToastUtils.show(getApplicationContext(), R.string.account_login_unknown_exception);
				return;
			}
			// A non-null error response is passed to the same base handling as a success.
			handleLoginResult(response);
		}
	};
}
