/*
 * Shows a signal-strength icon: each SignalLevel picks one of five drawables by its ordinal, and
 * both constructors start the icon at VeryGood.
 */
package com.zaltenex.edu.module.signal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zaltenex.edu.R;
import com.zaltenex.edu.module.signal.level.SignalLevel;

/**
 * 信号强度
 */
public class SignalView extends ImageView {

    public SignalView(Context context) {
        super(context);
        init();
    }

    public SignalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLevel(SignalLevel.VeryGood);
    }

    /**
     * 设置信号等级
     */
    public void setLevel(SignalLevel level) {
        // A null level leaves the current image unchanged.
        if (level != null) {
            int[] resources = new int[]{
                    R.drawable.lc_title_signal_1,
                    R.drawable.lc_title_signal_2,
                    R.drawable.lc_title_signal_3,
                    R.drawable.lc_title_signal_4,
                    R.drawable.lc_title_signal_5
            };
            // The ordinal indexes the array in declaration order, so the first constant gets
            // signal_1 and the fifth gets signal_5.
            int resourceId = resources[level.ordinal()];
            setImageResource(resourceId);
        }
    }
}
