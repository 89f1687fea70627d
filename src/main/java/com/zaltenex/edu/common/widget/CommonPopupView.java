package com.zaltenex.edu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content of a small popup. Subclasses fill it and report through {@link Callback} when the
 * popup should close or one of its buttons was pressed.
 */
public class CommonPopupView extends FrameLayout {

    public interface Callback {
        void onDismissPopup();

        void onCancelClick();

        void onConfirmClick();
    }

    protected Callback callback;

    public CommonPopupView(Context context) {
        super(context);
    }

    public CommonPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
