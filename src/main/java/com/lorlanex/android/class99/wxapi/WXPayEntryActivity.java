/*
 * Receives WeChat SDK payment callbacks, shows a toast for the result and, on success, notifies
 * the rest of the app before closing. onCreate and onNewIntent both pass the current intent to the
 * IWXAPI, which calls back onResp. The activity finishes after every callback, whatever its type.
 */
package com.lorlanex.android.class99.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.lorlanex.android.class99.R;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // SDK不使用此功能，此Activity只是为了接收微信发回的数据而用
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info(this, "wx resp " + resp.getType());
        Log.i("wxpay", "wx resp " + resp.getType() + " " + resp.errCode + " " + resp.errStr);
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            // The toast is shown for every payment code; the success notification below comes on
            // top of it.
            handlePayResult(resp.errCode);

            switch (resp.errCode) {
                case 0: {
                    // A success response that is not a PayResp is toasted but sends no
                    // notification.
                    if (resp instanceof PayResp) {
                        String from = ((PayResp) resp).extData;
                        // extData chooses the channel: an empty value posts ON_PAY_SUCCESS on
                        // EventBus, and any other value sends a PAY_SUCCESS broadcast through
                        // LocalBroadcastManager, which stays inside this process.
                        if (TextUtils.isEmpty(from)) {
                            EventBus.getDefault().post(new MessageEvent(MessageType.ON_PAY_SUCCESS));
                        } else {
                            Intent intent = new Intent("hqqt.intent.action.PAY_SUCCESS");
                            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        finish();
    }

    /**
     * Codes 0, -1 and -2 map to success, failure and cancel toasts, and any other code shows
     * nothing; being protected, a subclass can override the mapping.
     */
    protected void handlePayResult(int errorCode) {
        switch (errorCode) {
            case 0: {
                ToastUtils.show(this, R.string.pay_success);
                break;
            }
            case -1: {
                ToastUtils.show(this, R.string.pay_failure);
                break;
            }
            case -2: {
                ToastUtils.show(this, R.string.pay_cancel);
                break;
            }
            default: {
                break;
            }
        }
    }
}
