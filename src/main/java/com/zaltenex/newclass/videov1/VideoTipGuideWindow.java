/*
 * The whole window is one full-size text view centred over the anchor's window. A tap on it
 * dismisses the window, and being focusable lets the back key dismiss it as well.
 */
package com.zaltenex.newclass.videov1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One-time guide shown over the player when the first video tip appears. A tap closes it.
 */
public class VideoTipGuideWindow extends PopupWindow {

    public VideoTipGuideWindow(Context context) {
        super(context);
        TextView guide = new TextView(context);
        guide.setText("视频中出现闪烁的圆点时，点击即可查看知识点讲解");
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        guide.setBackgroundColor(0xB3000000);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(guide);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is not outside-touchable, but the view covers the full window, so any tap
        // lands on the text.
        setFocusable(true);
    }

    public void showGuide(View anchor) {
        // Skipped when the anchor is not yet attached to a window, since showing needs its window
        // token.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
