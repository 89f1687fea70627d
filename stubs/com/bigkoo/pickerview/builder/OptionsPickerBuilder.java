/*
 * Stand-in for Android-PickerView's options picker builder:
 * a(title), d(title colour), e(centre text colour), c(text size, sp), b(confirm colour),
 * a(cancel colour); a() builds the picker.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.PickerOptions;

public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context, listener);
    }

    public OptionsPickerBuilder a(String title) {
        options.title = title;
        return this;
    }

    public OptionsPickerBuilder d(int color) {
        options.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder e(int color) {
        options.centerTextColor = color;
        return this;
    }

    public OptionsPickerBuilder c(int sp) {
        options.contentTextSizeSp = sp;
        return this;
    }

    public OptionsPickerBuilder b(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder a(int color) {
        options.cancelColor = color;
        return this;
    }

    public com.bigkoo.pickerview.view.OptionsPickerView a() {
        return new com.bigkoo.pickerview.view.OptionsPickerView(options);
    }
}
