/*
 * Draws the left-hand indicator of a tree row: a toggle icon with a line above it and a line below
 * it, all sized to the row's height. init inflates the layout and finds the three images.
 * updateHeight then sets this view's height, picks the icon from the child and selection flags,
 * and sizes the two lines around the icon.
 */
package com.zaltenex.newclass.widget.tree.atv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.tree.container.BaseRelativeLayout;

/**
 * Tree左侧区域，（指示器）
 */
public class AtvLeftIndicator extends BaseRelativeLayout {

    private ImageView toggleImage;
    private ImageView topLineImage;
    private ImageView bottomLineImage;
    private float indicatorHeight;

    /**
     * Set by callers. updateHeight reads this field, not its own hasChildren argument, to decide
     * whether to hide the top line.
     */
    public boolean hasChildren;
    public boolean expanded;

    private Context context;

    public AtvLeftIndicator(Context context) {
        super(context);
    }

    public AtvLeftIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the BaseRelativeLayout constructor, so the three images exist before any other
     * method is called.
     */
    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        this.context = context;

        inflater.inflate(R.layout.widget_atv_indicator, this);

        toggleImage = findViewById(R.id.image_toggle);
        topLineImage = findViewById(R.id.image_line_top);
        bottomLineImage = findViewById(R.id.image_line_bottom);
    }

    /**
     * Example: a height of 120 with a 40-pixel icon gives this view a height of 120, and each line
     * gets round(60 - 20) = 40, so line, icon and line stack to 120. The view must already have
     * layout params, so it must be attached to a parent. When selected is true, the bottom line is
     * hidden whatever expanded says.
     */
    public void updateHeight(float height, boolean hasChildren, boolean selected) {
        indicatorHeight = height;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.round(indicatorHeight);
        requestLayout();

        Drawable drawable = context.getResources().getDrawable(getIndicatorResId(hasChildren, selected));
        if(drawable != null) {
            toggleImage.setImageDrawable(drawable);

            ViewGroup.LayoutParams topLineParams = topLineImage.getLayoutParams();
            topLineParams.height = Math.round(indicatorHeight / 2 - drawable.getIntrinsicHeight() / 2);

            ViewGroup.LayoutParams bottomLineParams = bottomLineImage.getLayoutParams();
            bottomLineParams.height = Math.round(indicatorHeight / 2 - drawable.getIntrinsicHeight() / 2);

            topLineImage.requestLayout();
            bottomLineImage.requestLayout();
        }

        if(selected) {
            setLineVisibility(this.hasChildren, false);
        }else {
            setLineVisibility(this.hasChildren, this.expanded);
        }
    }

    /**
     * A true argument hides its line. INVISIBLE keeps the line's space, so the icon does not move.
     * A false argument shows the line.
     */
    public void setLineVisibility(boolean top, boolean bottom) {
        topLineImage.setVisibility(top ? INVISIBLE : VISIBLE);
        bottomLineImage.setVisibility(bottom ? INVISIBLE : VISIBLE);
    }

    /**
     * Without children, the none icon is used whatever selected is. Otherwise, selected picks the
     * expand icon and unselected picks the fold icon.
     */
    private int getIndicatorResId(boolean hasChildren, boolean selected) {
        if(!hasChildren) {
            return R.drawable.level_drawable_tree_indicator_none_green;
        }

        if(selected) {
            return R.drawable.level_drawable_tree_indicator_expand_green;
        }else {
            return R.drawable.level_drawable_tree_indicator_fold_green;
        }
    }
}
