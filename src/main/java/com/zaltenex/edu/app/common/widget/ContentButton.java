/*
 * Horizontal button made of two image views, a fixed arrow followed by a replaceable icon, aligned
 * left and centred vertically. The background colour goes through ShapeLinearLayout's solid
 * colour. Both constructors run initViews, so icon is set before setIcon can be called.
 */
package com.zaltenex.edu.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.ghost.widget.ShapeLinearLayout;

/**
 * 内容显示按钮
 */
public class ContentButton extends ShapeLinearLayout {
    private ImageView icon;

    public ContentButton(Context context) {
        super(context);
        initViews(context);
    }

    public ContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Replaces only the second image; the arrow stays as it is.
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setColor(int color) {
        setSolidColor(color);
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        ImageView edge = new ImageView(context);
        edge.setImageResource(R.drawable.lc_btn_content_arrow);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted so spacing scales with screen density: 6 dp before
        // the arrow and 5 dp between the arrow and the icon.
        params.leftMargin = DensityUtils.dpToPx(context, 6);
        addView(edge, params);

        this.icon = new ImageView(context);
        // Shows the camera image until setIcon replaces it.
        this.icon.setImageResource(R.drawable.lc_btn_content_camera);
        // A fresh params object is needed because the first now belongs to the arrow; changing it
        // would move the arrow too.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(context, 5);
        addView(this.icon, params);
    }
}
