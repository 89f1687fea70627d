/*
 * A popup with white tip text and a tappable orange label side by side on a dark bar, shown near
 * the bottom left of the parent's window. The caller sets both texts and an int type, then calls
 * show. This class only stores the type and never reads it.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom tip shown when the player pauses for something (1 enter video, 2 enter homework,
 * 3 next video): a text and an action label. The type tells the dismiss listener which it was.
 */
public class VideoPauseTipsWindow extends PopupWindow {
    private final TextView mTipsText;
    private final TextView mEnterText;
    /**
     * Stays 0 until setType runs.
     */
    private int mType;

    public VideoPauseTipsWindow(Context context) {
        super(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xCC000000);
        mTipsText = new TextView(context);
        mTipsText.setTextColor(Color.WHITE);
        root.addView(mTipsText);
        mEnterText = new TextView(context);
        mEnterText.setTextColor(0xFFFF9A2E);
        mEnterText.setPadding(pad, 0, 0, 0);
        root.addView(mEnterText);
        // Tapping the label only dismisses the popup. Since outside touches also dismiss it, a
        // dismiss listener runs in both cases.
        mEnterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setTipsText(String text) {
        mTipsText.setText(text);
    }

    public void setEnterTipsText(String text) {
        mEnterText.setText(text);
    }

    /**
     * Shows the tip at the bottom left of the parent's window.
     */
    public void show(View parent, int gravity) {
        // A second call while the popup is showing does nothing.
        if (isShowing()) {
            return;
        }
        // The margin is 16 dp. The x offset is one margin and the y offset four margins: 48 and
        // 192 px at density 3.
        int margin = (int) (16 * parent.getResources().getDisplayMetrics().density);
        // BOTTOM and LEFT are OR-ed onto the caller's gravity. With BOTTOM, the y offset counts
        // upward from the bottom edge.
        showAtLocation(parent, gravity | Gravity.BOTTOM | Gravity.LEFT, margin, margin * 4);
    }
}
