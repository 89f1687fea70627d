/*
 * A TextView that sets a fixed background colour on construction and guards layout and text calls:
 * when measuring, setting gravity or setting text throws ArrayIndexOutOfBoundsException, it
 * retries with the plain string form of the text, which drops any spans.
 */
package com.zaltenex.android.ebookviewsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class InnerView extends TextView {

    private BookView bookView;

    public InnerView(Context context) {
        this(context, null);
    }

    public InnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground();
    }


    private void applyBackground() {
        this.setBackgroundColor(0xfff7f7f7);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBookView(BookView bookView) {
        this.bookView = bookView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException aobe) {
            // Replacing the text with its toString() strips spans before measuring again; a second
            // failure is not caught here.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException aobe) {
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException aobe) {
            // Falls back to the single-argument setText with a String, which re-enters this
            // override with no spans attached.
            setText(text.toString());
        }
    }
}
