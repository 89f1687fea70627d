/*
 * Builds the content view of a general-purpose dialog from a layout containing an optional icon,
 * title, message and two buttons. Each part is looked up by id. Parts with no value are hidden,
 * except the icon, which is only ever shown. The builder can return just the content view, install
 * it in the dialog, or install it and show the dialog.
 */
package com.zaltenex.ghost.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.edu.R;

/**
 * 通用对话框的内容视图。布局中按 id 找到图标、标题、正文和两个按钮
 * （lc_dlg_common_icon/title/message/negative/positive），没有设置的部分隐藏。
 * 点击按钮先关闭对话框，再回调监听。
 */
public class CommonDialogView extends FrameLayout {

    CommonDialogView(Dialog dialog) {
        // The view uses the dialog's context, so inflated content gets the dialog's theme.
        super(dialog.getContext());
    }

    public static class Builder {
        private final Dialog dialog;
        /**
         * A custom layout from setLayout must reuse the same ids. Any id that is missing, or whose
         * view is not the expected type, is skipped.
         */
        private int layoutId = R.layout.lc_dlg_common;
        private CharSequence title;
        private CharSequence message;
        private int iconRes;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * A boxed Boolean, so null means the dialog's own cancelable setting is left unchanged.
         */
        private Boolean cancelable;

        public Builder(Dialog dialog) {
            this.dialog = dialog;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** 只生成内容视图（由调用方放进对话框）。 */
        public CommonDialogView build() {
            CommonDialogView view = new CommonDialogView(dialog);
            // Inflating against the parent without attaching lets the layout's root LayoutParams
            // be resolved before the content is added explicitly on the next line.
            View content = LayoutInflater.from(dialog.getContext()).inflate(layoutId, view, false);
            view.addView(content);
            ImageView icon = content.findViewById(R.id.lc_dlg_common_icon);
            // An icon id of 0 leaves the icon with whatever visibility the layout gives it.
            if (icon != null && iconRes != 0) {
                icon.setImageResource(iconRes);
                icon.setVisibility(VISIBLE);
            }
            bindText(content.findViewById(R.id.lc_dlg_common_title), title);
            bindText(content.findViewById(R.id.lc_dlg_common_message), message);
            bindButton(content.findViewById(R.id.lc_dlg_common_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(content.findViewById(R.id.lc_dlg_common_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            if (cancelable != null) {
                // The builder changes the dialog's cancelable state only when setCancelable was
                // actually called.
                dialog.setCancelable(cancelable);
            }
            return view;
        }

        /** 把内容视图放进对话框并返回对话框。 */
        public Dialog create() {
            // Each call inflates and binds a fresh view. Calling create or show twice replaces the
            // dialog's content with a new copy.
            dialog.setContentView(build());
            return dialog;
        }

        public Dialog show() {
            Dialog d = create();
            d.show();
            return d;
        }

        private static void bindText(View v, CharSequence text) {
            if (v instanceof TextView) {
                // Null and empty text both hide the view, so an unset title or message takes up no
                // space.
                if (TextUtils.isEmpty(text)) {
                    v.setVisibility(GONE);
                } else {
                    ((TextView) v).setText(text);
                    v.setVisibility(VISIBLE);
                }
            }
        }

        private void bindButton(View v, CharSequence text, final DialogInterface.OnClickListener listener,
                                final int which) {
            if (!(v instanceof TextView)) {
                return;
            }
            // A button with no text is hidden even if it has a listener. A button with text but a
            // null listener still dismisses the dialog when clicked.
            if (TextUtils.isEmpty(text)) {
                v.setVisibility(GONE);
                return;
            }
            ((TextView) v).setText(text);
            v.setVisibility(VISIBLE);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closed. Showing it again from the callback works on the same dialog
                    // instance.
                    dialog.dismiss();
                    if (listener != null) {
                        // The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
                        // so one listener can serve both buttons.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
