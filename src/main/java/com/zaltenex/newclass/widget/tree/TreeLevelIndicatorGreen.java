/*
 * Draws the left-hand connector for one row of a menu tree: a toggle image between an upper and a
 * lower line segment. init inflates the layout into this view and caches the three images, and
 * setState, which needs those fields filled first, hides the line segments at a first or last
 * child and picks a none, expand or fold green drawable whose level is set to the tree depth.
 */
package com.zaltenex.newclass.widget.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.tree.container.BaseRelativeLayout;

/**
 * "菜单树"中每一层对应的Indicator
 */
public class TreeLevelIndicatorGreen extends BaseRelativeLayout {
    // Child views
    private ImageView toggleImage;
    private ImageView topLineImage;
    private ImageView bottomLineImage;

    /**
     * These flags hold the last values given to setState.
     */
    private boolean hasChildren = false;
    private boolean expanded = false;

    public TreeLevelIndicatorGreen(Context context) {
        super(context);
    }

    public TreeLevelIndicatorGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_tree_level_indicator, this);
        toggleImage = findViewById(R.id.image_toggle);
        topLineImage = findViewById(R.id.image_line_top);
        bottomLineImage = findViewById(R.id.image_line_bottom);
    }

    /** 配置此控件的状态 */
    public void setState(int treeLevel, boolean hasChildren, boolean expanded,
                         boolean isFirstChild, boolean isLastChild) {
        this.hasChildren = hasChildren;
        this.expanded = expanded;

        // 第一个子节点不显示TopLine，最后一个子节点不显示BottomLine
        topLineImage.setVisibility(isFirstChild ? View.GONE : View.VISIBLE);
        bottomLineImage.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        // The tree level becomes the background drawable's level, so a level-list background can
        // change image by depth.
        toggleImage.setBackgroundResource(indicatorDrawable(hasChildren, expanded));
        // The level is set on the drawable that setBackgroundResource just installed, so this call
        // must come after it or the level would go to the previous background.
        toggleImage.getBackground().setLevel(treeLevel);
    }

    private int indicatorDrawable(boolean hasChildren, boolean expanded) {
        // A leaf gets the none drawable whatever expanded says: hasChildren false with expanded
        // true still yields none.
        if (!hasChildren) {
            return R.drawable.level_drawable_tree_indicator_none_green;
        }
        return expanded ? R.drawable.level_drawable_tree_indicator_expand_green
                        : R.drawable.level_drawable_tree_indicator_fold_green;
    }
}
