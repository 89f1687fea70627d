/*
 * A text view and link movement method that work as a pair, so touches outside ClickableSpans are
 * not consumed. During super.onTouchEvent the movement method sets linkClicked when a span is hit.
 * onTouchEvent clears that flag first, and while consumeTouch is true it returns the flag instead
 * of the super result.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewFixTouchConsume extends AppCompatTextView {

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // true = consume touch event
    boolean consumeTouch = true;
    /**
     * Set only by FixTouchLinkMovementMethod, and cleared at the start of every event.
     */
    boolean linkClicked;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.linkClicked = false;
        final boolean res = super.onTouchEvent(event);
        // Returning false on ACTION_DOWN means Android sends the rest of that gesture elsewhere.
        // So a tap on plain text goes to a parent, and only taps that start on a link reach
        // ACTION_UP here.
        if (consumeTouch) {
            return linkClicked;
        }
        return res;
    }

    public static class FixTouchLinkMovementMethod extends LinkMovementMethod {


        /**
         * One shared instance, created lazily on the first getInstance call and used by every
         * widget that sets it.
         */
        static FixTouchLinkMovementMethod instance;

        public static FixTouchLinkMovementMethod getInstance() {
            if (instance == null)
                instance = new FixTouchLinkMovementMethod();
            return instance;
        }


        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

            int action = event.getAction();

            // Only DOWN and UP are hit-tested against spans. Moves and other actions go straight
            // to Touch for scrolling.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Converts view coordinates into layout coordinates. For example, touch x 50 with
                // 10 px total left padding and scrollX 0 gives layout x 40.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only the first span at that character offset is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    // DOWN selects the span's range, and UP fires its onClick.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkClicked = true;

                    }
                    return true;
                } else {
                    // On a miss the selection is cleared, Touch still handles scrolling, and false
                    // is returned, so linkClicked stays false.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

}
