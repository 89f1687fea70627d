/*
 * A ConstraintLayout that adds nothing to layout and only stores one top-bar visibility listener;
 * the class never calls it itself, so whoever owns the view reads it through the getter and
 * invokes it.
 */
package com.zaltenex.newclass.ui.home.person;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class HQConstraintLayout extends ConstraintLayout {

    public HQConstraintLayout(Context context) {
        this(context,  null);
    }

    public HQConstraintLayout(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with defStyleAttr 0, so no default style
        // attribute is applied.
        this(context, attrs, 0);
    }

    public HQConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public onTopBarShowListener getOnTopBarShowListener() {
        return topBarShowListener;
    }

    public void setOnTopBarShowListener(onTopBarShowListener topBarShowListener) {
        this.topBarShowListener = topBarShowListener;
    }

    /**
     * Package-private and null until a listener is set.
     */
    onTopBarShowListener topBarShowListener;

    public interface onTopBarShowListener {
        void onTopBarShow(boolean isShow);
    }
}
