/*
 * Activities built on this base get their shared state in onCreate and lose it in onDestroy.
 * onCreate creates the subscription set, styles the status bar, and registers the kick-out
 * receiver when the screen asks for it. onDestroy unregisters that receiver, then unsubscribes the
 * set. A kick-out broadcast signs the user out, posts a logout event and shows a modal dialog with
 * the server's text. The handler and soft-keyboard helpers stand apart from this lifecycle.
 */
package com.zaltenex.newclass.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.lorlanex.android.platform.AppBasePermissionivity;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.StatusBarUtils;
import com.zaltenex.newclass.utils.UserUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's activities: a subscription set cleared on destroy, a leak-free handler that
 * calls back {@link #handleActivityMessage}, status bar styling, soft-keyboard helpers and the
 * "logged in on another device" broadcast sent by CheckKickoffWorker.
 */
public abstract class AppBaseActivity extends AppBasePermissionivity {

    /**
     * The kick-out receiver listens for this action only, and it is registered not exported, so
     * broadcasts from other apps do not reach it.
     */
    public static final String ACTION_KICK_OUT = "hqqt.intent.action_KICK_OUT";

    /** Subclasses read this set under both names. */
    protected CompositeSubscription compositeSubscription;
    /**
     * Both fields hold the same set, assigned in onCreate and null before it; unsubscribing it in
     * onDestroy ends every subscription added under either name.
     */
    protected CompositeSubscription mCompositeSubscription;
    /**
     * Set only when isLoginStateRequired returned true in onCreate; it is nulled after
     * unregistering so it is never unregistered twice.
     */
    private BroadcastReceiver kickOutReceiver;

    /** Passes each message to the activity's handleActivityMessage while the activity lives. */
    public static class ActivityHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a destroyed activity reachable.
         */
        private final WeakReference<AppBaseActivity> ref;

        public ActivityHandler(AppBaseActivity activity) {
            // Bound to the main looper, so handleMessage runs on the main thread whichever thread
            // creates the handler.
            super(Looper.getMainLooper());
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppBaseActivity activity = ref.get();
            // Messages that arrive after the activity is gone or has begun finishing are dropped.
            if (activity != null && !activity.isFinishing()) {
                activity.handleActivityMessage(activity, msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeSubscription = new CompositeSubscription();
        compositeSubscription = mCompositeSubscription;
        // The transparent bar wins over the light one; light mode is applied only on API 23 and
        // up, where dark status bar icons are available.
        if (useTransparentStatusBar()) {
            StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        } else if (useLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
            StatusBarUtils.setStatusBarLightMode(this, true);
        }
        // Read once here, so a later change in its return value does not register or unregister
        // the receiver.
        if (isLoginStateRequired()) {
            kickOutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extra may be absent, giving null; onKickOut then falls back to its
                    // default text.
                    onKickOut(intent.getStringExtra("kick_out_msg"));
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_KICK_OUT);
            ContextCompat.registerReceiver(this, kickOutReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onDestroy() {
        if (kickOutReceiver != null) {
            unregisterReceiver(kickOutReceiver);
            kickOutReceiver = null;
        }
        // Guarded because onDestroy can run without the set having been created.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    /** Called on the main thread for each message of an {@link ActivityHandler}. */
    protected void handleActivityMessage(Activity activity, Message msg) {
    }

    /** Whether this screen reacts to the kick-out broadcast (the user signed in elsewhere). */
    protected boolean isLoginStateRequired() {
        return true;
    }

    protected boolean useTransparentStatusBar() {
        return false;
    }

    protected boolean useLightStatusBar() {
        return false;
    }

    protected boolean supportSwipeBack() {
        return true;
    }

    protected boolean handleClipboard() {
        return true;
    }

    /** Signs the user out here and tells the screens; the message comes from the server. */
    private void onKickOut(String msgJson) {
        // Does nothing when UserUtils reports no login or the screen is closing, so no dialog is
        // shown on a finishing activity.
        if (!UserUtils.isLogin() || isFinishing()) {
            return;
        }
        String message = null;
        if (msgJson != null) {
            try {
                JSONObject json = new JSONObject(msgJson);
                // Prefers "content", then "msg", else null; for example {"msg":"x"} gives "x", and
                // a body with neither key gives the default text below.
                message = json.optString("content", json.optString("msg", null));
            } catch (Exception ignored) {
                // Malformed JSON is not an error here; the default text is shown instead.
                message = null;
            }
        }
        // Logout runs before the event is posted, so screens reacting to the event see the user
        // already signed out; the dialog is built not cancelable.
        UserUtils.logout(this);
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_LOGOT));
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message != null ? message : "您的账号已在其他设备登录")
                .setCancelable(false)
                .setRightButton("确定", null)
                .show();
    }

    public void hideSoftInput() {
        // With nothing focused, the decor view's window token is used so the keyboard can still be
        // hidden.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view != null ? view.getWindowToken()
                    : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus comes first because the input method shows for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard when hidden and hides it when shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
