/*
 * Numeric input whose length filter and completion check both use figures. A TextWatcher forwards
 * every change to the listener and, when the text length equals figures, also calls
 * onInputCompleted. setFigures updates both the filter and the check.
 */
package com.lorlanex.android.account.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 固定位数（默认 4 位）的数字验证码输入框，输入满位数时回调 onInputCompleted。
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    private int figures = 4;
    private OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // figures already holds 4 here because field initializers run right after super().
        // setFilters replaces any filters set from XML attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onVerCodeChanged(s, start, before, count);
                    // Fires on every change that leaves exactly figures characters. With 4
                    // figures, typing the fourth digit triggers it, and deleting one digit and
                    // typing it again triggers it again.
                    if (s.length() == VerificationCodeEditText.this.figures) {
                        listener.onInputCompleted(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setFigures(int figures) {
        this.figures = figures;
        // Lowering figures while longer text is present does not trim that text, because the
        // filter only limits new input.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }
}
