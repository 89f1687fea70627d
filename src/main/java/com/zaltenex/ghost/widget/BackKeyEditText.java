/*
 * An EditText that reports the back key to a listener before the input method handles it. The
 * event is still passed on afterwards, so the normal keyboard dismissal is unaffected.
 */
package com.zaltenex.ghost.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入法显示时按返回键会回调 Callback.onBackPressed 的输入框。
 */
public class BackKeyEditText extends AppCompatEditText {

    public interface Callback {
        void onBackPressed();
    }

    private Callback callback;

    public BackKeyEditText(Context context) {
        super(context);
    }

    public BackKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of the back press triggers the callback, so one press reports once.
        // A null callback simply skips the report.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && callback != null) {
            callback.onBackPressed();
        }
        // The event is not consumed here. The input method and the rest of the key handling still
        // see it.
        return super.onKeyPreIme(keyCode, event);
    }
}
