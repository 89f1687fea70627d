/*
 * Shows an account-service MsgInfo in a dialog that cannot be cancelled and has one confirm
 * button; MessageHighlighter produces the message text. The listener is read when the button is
 * pressed, not when the dialog is built, so a listener set after showMsgInfo still receives the
 * click.
 */
package com.lorlanex.android.account.ui.widget;

import android.app.Activity;

import com.lorlanex.android.account.entity.MsgInfo;
import com.lorlanex.android.account.util.MessageHighlighter;
import com.lorlanex.android.platform.widgets.CommonDialog;

/**
 * 用对话框显示账号服务的提示消息（高亮 msgparam 中的值）。点击确定时，消息带网址则回调
 * onDialogClickWithUrl，否则回调 onDefaultDialogHandler。
 */
public class MsgInfoDialogWrapper {

    public interface DialogWrapperClickListener {
        void onDialogClickWithUrl(String url);

        void onDefaultDialogHandler();
    }

    private final Activity activity;
    private DialogWrapperClickListener listener;

    public MsgInfoDialogWrapper(Activity activity) {
        this.activity = activity;
    }

    public void setDialogWrapperClickListener(DialogWrapperClickListener listener) {
        this.listener = listener;
    }

    public void showMsgInfo(final MsgInfo msgInfo) {
        // Returns without showing anything when the activity is already finishing.
        if (msgInfo == null || activity.isFinishing()) {
            return;
        }
        CharSequence message = MessageHighlighter.highlightMessage(activity, msgInfo);
        new CommonDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message == null ? "" : message)
                .setCancelable(false)
                .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        // An empty url counts as absent, so "" goes to onDefaultDialogHandler.
                        if (msgInfo.url != null && !msgInfo.url.isEmpty()) {
                            listener.onDialogClickWithUrl(msgInfo.url);
                        } else {
                            listener.onDefaultDialogHandler();
                        }
                    }
                })
                .show();
    }
}
