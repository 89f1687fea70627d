/*
 * Keeps at most one progress dialog open through two static fields, the dialog and the Activity
 * that owns it. Each show call first dismisses the current dialog. It then builds a new one only
 * for an Activity context, using a waiting text when no message is given; any other context gets
 * null and no dialog. show and showDialog, and dismiss and dismissDialog, simply forward to the
 * main methods.
 */
package com.lorlanex.android.platform.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lorlanex.android.platform.R;

public class ProgressDialogUtils {

    private static Activity activity;
    private static ProgressDialog dialog;

    public static ProgressDialog showProgressDialog(Context context, String message, int progressDialogIcon, boolean cancelAble) {
        dismissProgressDialog();
        if (context instanceof Activity) {
            activity = (Activity) context;
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(cancelAble);
            if (TextUtils.isEmpty(message)) {
                dialog.setMessage(context.getString(R.string.platform_waiting));
            } else {
                dialog.setMessage(message);
            }
            dialog.setIcon(progressDialogIcon);
            dialog.show();
            return dialog;
        }
        return null;
    }

    public static ProgressDialog showProgressDialog(Context context) {
        return showProgressDialog(context, null, 0, true);
    }

    public static ProgressDialog showProgressDialog(Context context, boolean cancelAble) {
        return showProgressDialog(context, null, 0, cancelAble);
    }

    public static void dismissProgressDialog() {
        // The dismiss call is skipped when the owning Activity is finishing, but both fields are
        // cleared on every call, so the static references to the Activity and dialog are released
        // either way.
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
        activity = null;
    }

    public static ProgressDialog show(Context context) {
        return showProgressDialog(context);
    }

    public static ProgressDialog showDialog(Context context) {
        return showProgressDialog(context);
    }

    public static void dismiss() {
        dismissProgressDialog();
    }

    public static void dismissDialog() {
        dismissProgressDialog();
    }
}
