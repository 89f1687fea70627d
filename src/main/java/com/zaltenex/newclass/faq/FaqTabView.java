/*
 * Text tab for the question list: select, unselect and the builder all go through setSelected,
 * which sets the selected state, text color and bold face together.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 答疑列表页的 tab：选中时加粗、变色
 */
public class FaqTabView extends TextView {

    private static final int COLOR_SELECTED = 0xFF2A2C34;
    private static final int COLOR_NORMAL = 0xFF9598A2;

    public FaqTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public void select() {
        setSelected(true);
    }

    public void unselect() {
        setSelected(false);
    }

    /**
     * Overriding setSelected keeps the style in step with the state whichever way it changes,
     * including calls made on the view from outside this class.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static class Builder {
        private final Context context;
        private boolean selected;
        private CharSequence title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * setSelected is called even when selected stays false, so a built tab always gets the
         * normal color and plain face rather than the TextView default.
         */
        public FaqTabView build() {
            FaqTabView view = new FaqTabView(context);
            view.setText(title);
            view.setSelected(selected);
            return view;
        }
    }
}
