/*
 * The constructor creates both divider Views, then styles them from the op_ attributes. After
 * inflation, the bottom divider is moved to the end, so the XML children sit between the two
 * dividers.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorlanex.android.platform.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Vertical layout with a top and a bottom divider View around its XML children, sized and coloured
 * from XML attributes.
 */
public class OptionItemLayout extends LinearLayout {
    /**
     * Source-only marker for the op_position value. It has no members and is discarded at compile
     * time.
     */
    public @Retention(RetentionPolicy.SOURCE)
    @interface POSITION {
    }

    private View topDivider;
    private View bottomDivider;

    public OptionItemLayout(Context context) {
        this(context, null);
    }

    public OptionItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        topDivider = new View(context);
        bottomDivider = new View(context);

        // Shared by both dividers. Without op_dividerHeight, their height stays WRAP_CONTENT.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(topDivider, params);
        addView(bottomDivider, params);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionItemLayout);
        // Visits only attributes actually set in XML. Unset ones keep the defaults: no background
        // colour, visible, and WRAP_CONTENT height.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++){
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.OptionItemLayout_op_dividerHeight){
                // getDimension returns a float that is truncated, so 1.5 px gives a 1 px divider.
                int dividerHeight = (int) typedArray.getDimension(attr, 1);
                // Both dividers were added with params above, so these params are present.
                ViewGroup.LayoutParams layoutParams = topDivider.getLayoutParams();
                layoutParams.height = dividerHeight;
                topDivider.setLayoutParams(layoutParams);

                layoutParams = bottomDivider.getLayoutParams();
                layoutParams.height = dividerHeight;
                bottomDivider.setLayoutParams(layoutParams);
            } else if (attr == R.styleable.OptionItemLayout_op_dividerColor){
                int dividerColor = typedArray.getColor(attr, Color.TRANSPARENT);
                topDivider.setBackgroundColor(dividerColor);
                bottomDivider.setBackgroundColor(dividerColor);
            } else if (attr == R.styleable.OptionItemLayout_op_position){
                // 位 0x1 隐藏底部分割线，否则位 0x2 隐藏顶部分割线
                @POSITION int position = typedArray.getInt(attr, 0);
                // Bits are tested in order, so value 3 hides only the bottom divider and leaves
                // the top one visible.
                if ((position & 0x1) != 0){
                    bottomDivider.setVisibility(GONE);
                } else if ((position & 0x2) != 0){
                    topDivider.setVisibility(GONE);
                }
            }
        }

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children were added after both dividers; the bottom one goes below them.
        removeView(bottomDivider);
        // Children added in code after inflation end up below the bottom divider.
        addView(bottomDivider);
    }

}
