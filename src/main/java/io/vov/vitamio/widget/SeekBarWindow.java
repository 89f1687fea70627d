/*
 * A popup built in code: a dark, translucent vertical panel holding an icon, a white title and a
 * horizontal progress bar with a max of 100. The caller sets all three and shows the window. The
 * popup takes no focus and no touches, so touches pass through to the window beneath while it is
 * up.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centre popup shown while the user drags volume or brightness: icon, title and a 0..100 bar.
 */
public class SeekBarWindow extends PopupWindow {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final ProgressBar mProgressBar;

    public SeekBarWindow(Context context) {
        super(context);
        // This is 12 dp converted to pixels for the current screen. It is also the unit for the
        // bar width, set to ten times this value (120 dp).
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xCC000000);
        mIcon = new ImageView(context);
        root.addView(mIcon);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        root.addView(mTitle);
        // The horizontal style attribute gives a determinate bar. The default ProgressBar style is
        // an indeterminate spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(pad * 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets the panel's own translucent colour show through.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * @param progress percent, held within 0..100
     */
    public void setProgress(int progress) {
        // 120 shows as 100 and -5 as 0, matching the max set in the constructor.
        mProgressBar.setProgress(Math.max(0, Math.min(progress, 100)));
    }
}
