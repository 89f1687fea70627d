/*
 * A danmaku view that refuses every touch event, so touches on it are left unconsumed for its
 * parent to handle.
 */
package com.zaltenex.edu.module.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuViewExt extends DanmakuView {
    public DanmakuViewExt(Context context) {
        super(context);
    }

    public DanmakuViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, which skips the base class touch handling entirely.
        return false;
    }
}
