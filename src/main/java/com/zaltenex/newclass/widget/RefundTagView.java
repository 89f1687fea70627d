/*
 * Builds its layout in code: a horizontal row of a line, the icon and a second line, with a
 * caption below. Both lines have zero width and equal weight, so they split whatever width the
 * icon leaves and keep it centred.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 退费申请的步骤标签：图标两侧各一条连接线，图标下方是步骤文字。
 */
public class RefundTagView extends LinearLayout {

    private View leftLine;
    private View rightLine;
    private ImageView imageView;
    private TextView tagTextView;

    public RefundTagView(Context context) {
        this(context, null);
    }

    public RefundTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;

        // The row fills the view's width so the two lines can stretch to its edges.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftLine = new View(context);
        leftLine.setBackgroundColor(0xFFDCDCDC);
        rightLine = new View(context);
        rightLine.setBackgroundColor(0xFFDCDCDC);
        imageView = new ImageView(context);
        // Line thickness is one dp cut to whole pixels, e.g. density 2.75 gives a 2px line.
        row.addView(leftLine, new LayoutParams(0, (int) density, 1));
        row.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(rightLine, new LayoutParams(0, (int) density, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tagTextView = new TextView(context);
        // The one-argument setTextSize uses sp, so this is 12sp.
        tagTextView.setTextSize(12);
        tagTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (6 * density);
        addView(tagTextView, textParams);
    }

    /**
     * 第一步没有左线，最后一步没有右线；隐藏的线仍占位，使图标保持居中。
     */
    public void setLinesVisible(boolean leftVisible, boolean rightVisible) {
        leftLine.setVisibility(leftVisible ? VISIBLE : INVISIBLE);
        rightLine.setVisibility(rightVisible ? VISIBLE : INVISIBLE);
    }

    public void setTagText(CharSequence text) {
        tagTextView.setText(text);
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through ContextCompat against
     * the view's context.
     */
    public void setTagTextColor(int colorResId) {
        tagTextView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setImageSource(int resId) {
        imageView.setImageResource(resId);
    }
}
