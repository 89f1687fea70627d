/*
 * Stand-in for Android-PickerView's options picker builder (the callers' obfuscated "b.a"):
 * a(title), d(title colour), e(centre text colour), c(text size, sp), b(confirm colour),
 * a(cancel colour); a() builds the picker.
 */
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.PickerOptions;

public class a {
    private final PickerOptions options;

    public a(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context, listener);
    }

    public a a(String title) {
        options.title = title;
        return this;
    }

    public a d(int color) {
        options.titleColor = color;
        return this;
    }

    public a e(int color) {
        options.centerTextColor = color;
        return this;
    }

    public a c(int sp) {
        options.contentTextSizeSp = sp;
        return this;
    }

    public a b(int color) {
        options.submitColor = color;
        return this;
    }

    public a a(int color) {
        options.cancelColor = color;
        return this;
    }

    public com.bigkoo.pickerview.view.a a() {
        return new com.bigkoo.pickerview.view.a(options);
    }
}
