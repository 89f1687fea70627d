/*
 * Stand-in for Android-PickerView's picker options: what the builders set.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public String title = "";
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int centerTextColor = 0xFF2A2A2A;
    public int contentTextSizeSp = 18;

    public PickerOptions(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
