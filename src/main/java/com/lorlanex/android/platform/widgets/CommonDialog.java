/*
 * General-purpose dialog with an optional title, message, custom view and up to three buttons.
 * Setter values are stored in fields, and initViews reads them once when onCreate runs; any part
 * with empty text is hidden. Builder gathers values in CommonDialogParams, and create applies them
 * together with the cancel flags. A button click dismisses the dialog (the right button only if
 * dismissOnClick is set), then calls the listener with which set to 1 for left, 2 for middle and 3
 * for right.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.platform.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 通用弹窗
 *
 * @see CommonDialog.Builder
 */
public class CommonDialog extends Dialog {

    private TextView titleView;
    /**
     * Stored so that a title set before onCreate can be applied by initViews.
     */
    private CharSequence title;

    /**
     * 内容
     */
    private TextView messageView;

    private CharSequence message;

    private LinearLayout contentPanel;


    /**
     * 自定义内容
     */
    private FrameLayout customContainer;
    private FrameLayout customPanel;
    private View customView;

    /**
     * 自定义区域与Bottom panel的分割线
     */
    private View divider;

    private View leftDivider;
    private View rightDivider;

    /**
     * 底部左按钮
     */
    protected Button leftButton;

    private CharSequence leftText;
    private OnButtonClickListener leftListener;

    /**
     * 底部右按钮
     */
    protected Button rightButton;

    private CharSequence rightText;
    private OnButtonClickListener rightListener;
    /**
     * 底部中间按钮
     */
    private Button middleButton;

    private CharSequence middleText;
    private OnButtonClickListener middleListener;
    /**
     * 点击右按钮时是否dismiss
     */
    public boolean dismissOnClick = true;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edu_common_dialog);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A GONE view can't take focus, so with no left text this request has no effect.
        leftButton.requestFocus();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Once the views exist, only the text changes. A title view hidden in initViews because
        // the title was empty stays hidden.
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    /**
     * 自定义视图区域
     *
     * @param customView 自定义视图
     */
    public void setCustomView(View customView) {
        // Read only in initViews, so a view set after the first show is never added.
        this.customView = customView;
    }

    public void setLeftButtonText(CharSequence charSequence) {
        this.leftText = charSequence;

        if (leftButton != null) {
            leftButton.setText(this.leftText);
        }
    }
    public void setRightButtonText(CharSequence charSequence) {
        this.rightText = charSequence;

        if (rightButton != null) {
            // After creation this changes only the text. Visibility and the click handler stay as
            // initViews left them.
            rightButton.setText(charSequence);
        }
    }
    public void setMiddleButtonText(CharSequence charSequence) {
        this.middleText = charSequence;

        if (middleButton != null) {
            middleButton.setText(charSequence);
        }
    }

    public void setLeftButtonListener(OnButtonClickListener listener) {
        // The field is read at click time, so a listener can be swapped later. A click handler
        // exists only if the matching text was non-empty when initViews ran.
        this.leftListener = listener;
    }
    public void setRightButtonListener(OnButtonClickListener listener) {
        this.rightListener = listener;
    }
    public void setMiddleButtonListener(OnButtonClickListener listener) {
        this.middleListener = listener;
    }

    private void initViews() {
        titleView = findViewById(R.id.common_dialog_tv_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        messageView = findViewById(R.id.common_dialog_tv_message);

        contentPanel = findViewById(R.id.common_dialog_content_panel);
        // An empty message hides the whole content panel, not just the text view.
        if (TextUtils.isEmpty(message)) {
            contentPanel.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        customPanel = findViewById(R.id.common_dialog_custom_panel);

        customContainer = findViewById(R.id.common_dialog_custom);

        // 设置自定义视图
        if (customView == null) {
            customPanel.setVisibility(View.GONE);
        } else {
            // customView must not already have a parent, or addView throws IllegalStateException.
            customContainer.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        divider = findViewById(R.id.common_dialog_divider);
        leftDivider = findViewById(R.id.common_divider_left);
        rightDivider = findViewById(R.id.common_divider_right);
        leftButton = findViewById(R.id.comment_dialog_left_button);
        rightButton = findViewById(R.id.comment_dialog_right_button);
        middleButton = findViewById(R.id.common_dialog_middle_button);

        // All dividers start hidden. leftDivider is shown together with the left button, and
        // rightDivider together with the middle button.
        divider.setVisibility(View.GONE);
        leftDivider.setVisibility(View.GONE);
        rightDivider.setVisibility(View.GONE);

        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftDivider.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener sees a
                    // dismissed dialog.
                    dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(CommonDialog.this, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (TextUtils.isEmpty(middleText)) {
            middleButton.setVisibility(View.GONE);
        } else {
            rightDivider.setVisibility(View.VISIBLE);
            middleButton.setText(middleText);
            middleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    if (middleListener != null) {
                        middleListener.onClick(CommonDialog.this, 2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The right button is the only one whose dismissal can be turned off. This
                    // lets a listener validate input while the dialog stays open.
                    if (dismissOnClick) {
                        dismiss();
                    }
                    if (rightListener != null) {
                        rightListener.onClick(CommonDialog.this, 3);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Only the left and right texts are checked. A dialog with just middle text therefore
        // hides the whole bottom panel, middle button included.
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText)) {
            findViewById(R.id.common_dialog_bottom_panel).setVisibility(View.GONE);
        }

    }

    public void setCustomPadding(int paddingTop, int paddingBottom) {
        // customContainer is null until onCreate, so padding set before show is dropped.
        if (customContainer != null) {
            customContainer.setPadding(0, paddingTop, 0, paddingBottom);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface OnButtonClickListener {
        /**
         * which is 1 for the left button, 2 for the middle and 3 for the right.
         */
        void onClick(CommonDialog dialog, int which);
    }

    /**
     * 通用弹框参数，用来实现链式调用
     */
    public static class CommonDialogParams {

        public final Context context;

        /**
         * Defaults to false, so a Builder dialog can't be cancelled by back or an outside touch
         * unless setCancelable(true) is called.
         */
        public boolean cancelable;

        public boolean canceledOnTouchOutside = true;

        public CharSequence title;
        public CharSequence message;

        // 自定义视图
        public View customView;

        public CharSequence leftText;
        public OnButtonClickListener leftListener;

        public CharSequence rightText;
        public OnButtonClickListener rightListener;
        public CharSequence middleText;
        public OnButtonClickListener middleListener;
        public boolean dismissOnClick = true;


        public CommonDialogParams(Context context) {
            this.context = context;
        }

        /**
         * Null fields are skipped, leaving the dialog's own defaults. A listener is copied only
         * together with its button text, so a listener without text is dropped.
         */
        public void apply(CommonDialog dialog) {

            if (title != null) {
                dialog.setTitle(title);
            }

            if (message != null) {
                dialog.setMessage(message);
            }

            if (customView != null) {
                dialog.setCustomView(customView);
            }

            if (leftText != null) {
                dialog.setLeftButtonText(leftText);
                dialog.setLeftButtonListener(leftListener);
            }
            if (rightText != null) {
                dialog.setRightButtonText(rightText);
                dialog.setRightButtonListener(rightListener);
            }
            if (middleText != null) {
                dialog.setMiddleButtonText(middleText);
                dialog.setMiddleButtonListener(middleListener);
            }
            dialog.dismissOnClick = dismissOnClick;
        }
    }

    public static class Builder {
        private final CommonDialogParams params;

        public Builder(Context context) {
            params = new CommonDialogParams(context);
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling in the resource string, unlike getString.
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * 设置自定义视图
         */
        public Builder setCustomView(View customView) {
            params.customView = customView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setLeftButton(int textId, OnButtonClickListener listener) {
            params.leftText = params.context.getText(textId);
            params.leftListener = listener;
            return this;
        }

        public Builder setLeftButton(CharSequence text, OnButtonClickListener listener) {
            params.leftText = text;
            params.leftListener = listener;
            return this;
        }


        public Builder setRightButton(int textId, OnButtonClickListener listener) {
            params.rightText = params.context.getText(textId);
            params.rightListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, OnButtonClickListener listener) {
            params.rightText = text;
            params.rightListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, OnButtonClickListener listener, boolean dismissOnClick) {
            // Only this overload changes dismissOnClick. The others keep the default of true.
            setRightButton(text, listener);
            params.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setMiddleButton(CharSequence text, OnButtonClickListener listener) {
            params.middleText = text;
            params.middleListener = listener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(params.context);
            params.apply(dialog);
            // Dialog.setCanceledOnTouchOutside(true) also makes a dialog cancelable, so it is
            // called only when cancelable is true.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            }
            return dialog;
        }

        public CommonDialog show() {
            // create runs first, so every Builder value is in the fields before show triggers
            // onCreate.
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
