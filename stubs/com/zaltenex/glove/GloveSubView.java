// Stand-in for the class platform's whiteboard renderer ("glove", outside native module, not served here). One area
// of the board inside a GloveView; resize(left, top) moves it by those margins.
package com.zaltenex.glove;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GloveSubView extends View {
    public GloveSubView(Context context) {
        super(context);
    }

    public void resize(int leftMargin, int topMargin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            m.leftMargin = leftMargin;
            m.topMargin = topMargin;
            setLayoutParams(m);
        }
    }
}
