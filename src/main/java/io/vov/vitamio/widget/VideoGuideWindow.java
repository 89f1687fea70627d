/*
 * A full-screen popup with centred white text on a dark translucent backdrop. Tapping it dismisses
 * it, and show only displays it once the anchor is attached to a window.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * First-run guide over the player: how the gestures work. A tap anywhere closes it.
 */
public class VideoGuideWindow extends PopupWindow {

    public VideoGuideWindow(Context context) {
        super(context);
        TextView guide = new TextView(context);
        guide.setText("左侧上下滑动调节亮度\n右侧上下滑动调节音量\n左右滑动调节进度\n双击暂停/播放");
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
        // Focusable, so while shown the popup receives key input and the back key dismisses it.
        setFocusable(true);
    }

    public void show(View anchor) {
        // Without a window token, showAtLocation would throw a bad-token error, so the call is
        // skipped, for example when the anchor is not yet attached.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
