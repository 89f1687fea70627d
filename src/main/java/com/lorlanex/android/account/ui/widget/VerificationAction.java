/*
 * Contract for a code input. setFigures fixes the expected length, and the listener is told about
 * every text change and also about completion once that length is reached.
 */
package com.lorlanex.android.account.ui.widget;

/**
 * 验证码输入框的行为。
 */
public interface VerificationAction {

    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /** 输入满位数时调用。 */
        void onInputCompleted(CharSequence s);
    }

    void setFigures(int figures);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);
}
