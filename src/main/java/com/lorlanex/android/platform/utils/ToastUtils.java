/*
 * Shows short toasts from text, a string resource or an inflated layout, and every other method
 * forwards to one of the three show overloads. Null contexts are ignored, and each toast is built
 * on the application context.
 */
package com.lorlanex.android.platform.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * 显示 Toast：文字、字符串资源，或者自定义布局（按给定的 gravity 摆放）。
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence msg) {
        // Null or empty text shows nothing; this also covers a string resource that resolves to
        // "".
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Using the application context keeps the toast from holding on to an Activity after it
        // closes.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    /** 以布局 layoutId 作为 Toast 的视图，按 gravity 显示。 */
    public static void show(Context context, int layoutId, int gravity) {
        if (context == null) {
            return;
        }
        // Inflated with the given context so that its theme applies; with a null parent, the
        // root's layout parameters from the XML are not used.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        // Zero x and y offsets place the toast right at the gravity position.
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The aliases from here on add no behaviour; each keeps the null and empty checks of the
     * overload it calls.
     */
    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int layoutId, int gravity) {
        show(context, layoutId, gravity);
    }

    public static void showMessage(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showCustomToast(Context context, int layoutId, int gravity) {
        show(context, layoutId, gravity);
    }

    public static void showLayoutToast(Context context, int layoutId, int gravity) {
        show(context, layoutId, gravity);
    }
}
