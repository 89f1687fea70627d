/*
 * Stand-in for Android-PickerView's OptionsPickerView: the options picker (see view.a).
 */
package com.bigkoo.pickerview.view;

public class OptionsPickerView<T> extends a<T> {
    public OptionsPickerView(PickerOptions options) {
        super(options);
    }
}
