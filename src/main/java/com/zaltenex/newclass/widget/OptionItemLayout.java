/*
 * Places its XML children between two line views. Both lines are added in the constructor and
 * styled from the OptionItemLayout attributes, and onFinishInflate then moves the bottom line
 * behind the children.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaltenex.newclass.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Vertical layout with two divider views, one above and one below the XML children; the attributes
 * set their color, height and visibility.
 */
public class OptionItemLayout extends LinearLayout {
    @Retention(RetentionPolicy.SOURCE)
    public @interface POSITION {
    }

    private View topView, bottomView;

    public OptionItemLayout(Context context) {
        this(context, null);
    }

    public OptionItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        topView = new View(context);
        bottomView = new View(context);

        // Both lines start with match-parent width and wrap-content height until a height
        // attribute sets them.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(topView, layoutParams);
        addView(bottomView, layoutParams);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionItemLayout);
        // getIndexCount and getIndex visit only the attributes that are actually set, so each case
        // runs only when its attribute is present.
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = typedArray.getIndex(i);
            // index is the attribute's position in R.styleable.OptionItemLayout, which the cases
            // compare with 0, 1 and 2.
            switch (index) {
                // line color
                case 0:
                    int color = typedArray.getColor(index, 0);
                    topView.setBackgroundColor(color);
                    bottomView.setBackgroundColor(color);
                    break;
                // line height
                case 1:
                    // getDimension gives pixels and the cast truncates them; 0.5 dp at density 3
                    // gives 1.5 px, which becomes 1.
                    int dimension = (int) typedArray.getDimension(index, 1);
                    ViewGroup.LayoutParams topLayoutParams = topView.getLayoutParams();
                    topLayoutParams.height = dimension;
                    topView.setLayoutParams(topLayoutParams);
                    ViewGroup.LayoutParams bottomLayoutParams = bottomView.getLayoutParams();
                    bottomLayoutParams.height = dimension;
                    bottomView.setLayoutParams(bottomLayoutParams);
                    break;
                // flags of lines to hide
                case 2:
                    int flag = typedArray.getInt(index, 0);
                    // Bit 1 hides the bottom line and bit 2 the top one; because of the else-if, a
                    // flag of 3 hides only the bottom line.
                    if ((flag & 1) != 0) {
                        bottomView.setVisibility(View.GONE);
                    } else if ((flag & 2) != 0) {
                        topView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must not be used after recycle, so the call comes after the loop.
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children were added after both lines; the bottom one goes below them.
        removeView(bottomView);
        addView(bottomView);
    }
}
