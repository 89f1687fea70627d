package com.zaltenex.newclass.utils;

import android.app.Activity;

import com.lorlanex.android.platform.widgets.CommonDialog;
import com.zaltenex.newclass.R;

/** Dialogs that several screens show the same way. */
public class CommonDialogs {

    /** A confirm dialog: the positive button runs onPositive, the negative one (or cancel) onNegative. */
    public static CommonDialog createConfirmDialog(Activity activity, String title, String message,
                                                   String positiveText, String negativeText,
                                                   final Runnable onPositive, final Runnable onNegative) {
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setLeftButton(negativeText, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        if (onNegative != null) {
                            onNegative.run();
                        }
                    }
                })
                .setRightButton(positiveText, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                })
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Asks whether to send feedback without a phone number: send anyway, or go back and fill it in. */
    public static CommonDialog showFeedbackEmptyDialog(Activity activity,
                                                       CommonDialog.OnButtonClickListener onSubmit,
                                                       CommonDialog.OnButtonClickListener onFill) {
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage("未填写联系方式，我们将无法回复您，确定提交吗？")
                .setLeftButton("直接提交", onSubmit)
                .setRightButton("去填写", onFill)
                .show();
    }

    /** Tells that the device is not on Wi-Fi; continue plays over the mobile network. */
    public static CommonDialog showWifiSetupDialog(Activity activity, CommonDialog.OnButtonClickListener onContinue) {
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(R.string.wifisetup)
                .setLeftButton(R.string.cancel, null)
                .setRightButton("继续播放", onContinue)
                .show();
    }

    /** Tells that downloads over the mobile network are off in the settings. */
    public static CommonDialog showNetworkWarning(Activity activity) {
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(R.string.tips_network_setting)
                .setRightButton(R.string.i_know, null)
                .show();
    }

    /** Asks the user to sign the cloud school protocol; the right button opens it. Not shown yet. */
    public static CommonDialog createSignDialog(final Activity activity) {
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(activity.getResources().getString(R.string.course_sign_string))
                .setLeftButton(R.string.cancel, null)
                .setRightButton(R.string.sign_dialog_right_text_notice, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        // MyProtocolActivity.startForCs, named by class so that this helper does not depend on the protocol screen
                        activity.startActivity(new android.content.Intent().setClassName(activity,
                                "com.zaltenex.newclass.ui.protocol.MyProtocolActivity").putExtra("extra_cs", true));
                    }
                })
                .setCancelable(false)
                .create();
    }
}
