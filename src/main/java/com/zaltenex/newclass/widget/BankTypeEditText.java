/*
 * Runs one formatting pass after every edit: it strips all spaces, regroups what is left in fours
 * and writes the result back only if it differs, guarding that write with the formatting flag.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 银行卡号输入框：输入时每 4 位数字后自动插入一个空格；取真实账号时调用方自行去掉空格。
 */
public class BankTypeEditText extends AppCompatEditText {

    /**
     * Set around the replace call, because replacing the Editable fires this same watcher again;
     * the nested call returns at once instead of reformatting.
     */
    private boolean formatting;

    public BankTypeEditText(Context context) {
        this(context, null);
    }

    public BankTypeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BankTypeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Only spaces are dropped, so any other character counts toward a group, e.g.
                // "12345678 9" becomes "1234 5678 9".
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }
}
