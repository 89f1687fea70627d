/*
 * RelativeLayout base whose constructors call init and then afterInit, so subclasses can inflate
 * children and read XML attributes before use. It has the same optional two-pass proportional
 * measuring as BaseLinearLayout.
 */
package com.zaltenex.newclass.widget.tree.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaltenex.newclass.widget.tree.ProportionalMeasurer;

/**
 * 父布局按一定比例显示
 *
 */
public class BaseRelativeLayout extends RelativeLayout {

    private ProportionalMeasurer ratio;
    /**
     * While this is false, every generateLayoutParams call passes that child's attributes to
     * applyAttributes. ViewGroup makes that call for each child inflated from XML.
     */
    private boolean attrsApplied = false;

    public BaseRelativeLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
        afterInit();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        afterInit();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (!attrsApplied) {
            applyAttributes(attrs);
        }

        return super.generateLayoutParams(attrs);
    }

    protected void applyAttributes(AttributeSet attrs) {

    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers. A subclass field
     * given an initializer would overwrite whatever init assigned to it.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        if (attrs != null) {
            attrsApplied = true;
            applyAttributes(attrs);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the ratio object a measured size to work from. Its returned specs
        // are then used for a second pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio != null) {
            int[] specs = ratio.measureSpecs(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }

    public void setRatio(ProportionalMeasurer ratio) {
        this.ratio = ratio;
    }

    public void afterInit() {

    }
}
