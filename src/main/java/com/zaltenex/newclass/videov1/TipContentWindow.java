/*
 * The constructor builds a fixed view tree, a dark scroll view holding one text view, so
 * setContent and clearContent only swap the text, even while the window is showing. Long text
 * scrolls inside the panel.
 */
package com.zaltenex.newclass.videov1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Panel at the right of the player showing the text of one clicked video tip. Touching outside
 * closes it.
 */
public class TipContentWindow extends PopupWindow {
    private TextView contentView;

    public TipContentWindow(Context context) {
        super(context);
        // Padding of 16dp, converted to pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(0xE6000000);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(padding, padding, padding, padding);
        scrollView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        // Half the screen width in pixels, read once when the window is built, so a later rotation
        // does not resize it.
        setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void clearContent() {
        contentView.setText(null);
    }

    public void show(View anchor) {
        // Showing needs the anchor to be attached to a window; until then the call is skipped and
        // nothing is shown.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, 0);
        }
    }
}
