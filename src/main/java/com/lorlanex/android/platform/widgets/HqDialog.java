/*
 * Builds a rounded white dialog in code from settings gathered by a Builder. The Builder only
 * stores values until create. create lays out an optional image, title and message in a column,
 * adds a row of up to two equal-width buttons, and then applies cancelable and a transparent
 * window. Each button dismisses the dialog before calling its listener with the which value stored
 * for that side. Every create call makes a new dialog with new views.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 带头图的提示对话框：头图、标题、正文，底部一到两个按钮。点击按钮后关闭对话框并回调
 * 监听（which 为设置按钮时给出的值，未给出时左按钮为 0、右按钮为 1）。
 */
public class HqDialog extends Dialog {

    /**
     * Called after the dialog is already dismissed; which tells the caller which button was
     * pressed.
     */
    public interface OnButtonClickListener {
        void onClick(HqDialog hqDialog, int which);
    }

    public HqDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Collects settings; nothing is built until create or show.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Image resource ids, where 0 means not set; headerImage wins over titleImage when both
         * are set.
         */
        private int headerImage;
        private int titleImage;
        private boolean cancelable = true;
        private CharSequence leftText;
        private OnButtonClickListener leftListener;
        private int leftWhich = 0;
        private CharSequence rightText;
        private OnButtonClickListener rightListener;
        private int rightWhich = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Resource overloads read the text with getText, so styled resource strings keep their
         * spans.
         */
        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setHeaderImage(int resId) {
            this.headerImage = resId;
            return this;
        }

        public Builder setTitleImage(int resId) {
            this.titleImage = resId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Leaves leftWhich untouched, so a value set earlier by the three-argument form stays in
         * effect.
         */
        public Builder setLeftButton(CharSequence text, OnButtonClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setLeftButton(int resId, OnButtonClickListener listener) {
            return setLeftButton(context.getText(resId), listener);
        }

        /**
         * Stores which first and then delegates, so text and listener are assigned in one place.
         */
        public Builder setLeftButton(CharSequence text, OnButtonClickListener listener, int which) {
            this.leftWhich = which;
            return setLeftButton(text, listener);
        }

        public Builder setLeftButton(int resId, OnButtonClickListener listener, int which) {
            return setLeftButton(context.getText(resId), listener, which);
        }

        /**
         * Like the left form, leaves rightWhich as previously set.
         */
        public Builder setRightButton(CharSequence text, OnButtonClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setRightButton(int resId, OnButtonClickListener listener) {
            return setRightButton(context.getText(resId), listener);
        }

        public Builder setRightButton(CharSequence text, OnButtonClickListener listener, int which) {
            this.rightWhich = which;
            return setRightButton(text, listener);
        }

        public Builder setRightButton(int resId, OnButtonClickListener listener, int which) {
            return setRightButton(context.getText(resId), listener, which);
        }

        /** 确定按钮（右侧）。 */
        public Builder setPositiveButton(CharSequence text, OnButtonClickListener listener, int which) {
            return setRightButton(text, listener, which);
        }

        /**
         * Same as setPositiveButton but takes the text from a resource; it also fills the right
         * side.
         */
        public Builder setPositiveButton(int resId, OnButtonClickListener listener, int which) {
            return setRightButton(context.getText(resId), listener, which);
        }

        public HqDialog create() {
            final HqDialog dialog = new HqDialog(context);
            int pad = DensityUtils.dp2px(context, 16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(DensityUtils.dp2px(context, 8));
            root.setBackground(bg);

            // Only one image is shown: with header 0 and title image R, R is used; with both set,
            // the header is used.
            if (headerImage != 0 || titleImage != 0) {
                ImageView header = new ImageView(context);
                header.setAdjustViewBounds(true);
                header.setImageResource(headerImage != 0 ? headerImage : titleImage);
                root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An empty or null title or message is left out rather than shown as a blank row.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(17);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(pad, pad, pad, 0);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(14);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(pad, pad, pad, pad);
                root.addView(messageView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Left is added before right, so with both present the left button comes first; a side
            // with empty text gets no button.
            addButton(dialog, buttons, leftText, leftListener, leftWhich);
            addButton(dialog, buttons, rightText, rightListener, rightWhich);
            // With no buttons the 48dp row is left out, and the dialog then closes only through
            // cancel or code.
            if (buttons.getChildCount() > 0) {
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(context, 48)));
            }
            dialog.setContentView(root);
            // Cancelable defaults to true, so the back key closes the dialog unless it is turned
            // off.
            dialog.setCancelable(cancelable);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }

        /**
         * Skips empty text; otherwise adds a button of width 0 and weight 1, so two buttons split
         * the row equally and a single button fills it.
         */
        private void addButton(final HqDialog dialog, LinearLayout parent, CharSequence text,
                               final OnButtonClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(15);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs first, so the listener sees this dialog already closed.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        /**
         * Creates and shows a fresh dialog and returns it so the caller can dismiss it later.
         */
        public HqDialog show() {
            HqDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
