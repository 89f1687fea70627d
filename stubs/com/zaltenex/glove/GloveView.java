// Stand-in for the class platform's whiteboard renderer ("glove", outside native module, not served here). The
// surface the board is drawn on; this stand-in draws nothing. createSubView places a sub view at
// the given spot and size; show()/hide() start and stop drawing; onDestroy() drops the sub views.
package com.zaltenex.glove;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GloveView extends FrameLayout {
    private boolean drawing;

    public GloveView(Context context) {
        super(context);
    }

    public GloveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GloveSubView createSubView(int x, int y, int width, int height) {
        GloveSubView sub = new GloveSubView(getContext());
        LayoutParams lp = new LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        addView(sub, lp);
        return sub;
    }

    public void show() {
        drawing = true;
    }

    public void hide() {
        drawing = false;
    }

    public void onDestroy() {
        drawing = false;
        removeAllViews();
    }
}
