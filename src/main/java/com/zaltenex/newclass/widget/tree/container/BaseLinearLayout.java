/*
 * Gives LinearLayout subclasses an init hook, run from the constructor with a LayoutInflater, and
 * an afterInit hook run after it. It also supports optional proportional sizing through a
 * ProportionalMeasurer.
 */
package com.zaltenex.newclass.widget.tree.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zaltenex.newclass.widget.tree.ProportionalMeasurer;

/**
 * 父类按一定比例显示
 */
public class BaseLinearLayout extends LinearLayout {

    private ProportionalMeasurer ratio;

    public BaseLinearLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
        afterInit();
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {

    }

    /**
     * Measures normally first so the ratio object can read the resulting size, then measures again
     * with the two specs it returns. With no ratio set, the first pass stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
