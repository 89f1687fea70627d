/*
 * A TextView that hands taps on URLSpan links to an OnSpanClickListener, passing the span's URL.
 * It hit-tests by mapping the lift point through the current Layout to a character offset. Only
 * when a URLSpan covers that offset is the event consumed. Every other touch, and every touch when
 * no listener is set, goes to TextView's normal handling.
 */
package com.zaltenex.ghost.widget.span;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 点击文字中的链接（URLSpan）时回调 OnSpanClickListener，传出链接地址；点在其他位置照常处理。
 */
public class SpanClickableTextView extends AppCompatTextView {

    public interface OnSpanClickListener {
        void onSpanClicked(View widget, String span);
    }

    private OnSpanClickListener onSpanClickListener;

    public SpanClickableTextView(Context context) {
        super(context);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示一段可带图片与链接 span 的文字。 */
    public void setData(CharSequence data) {
        setText(data);
    }

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        this.onSpanClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        // Only the finger-up of a gesture is tested; DOWN and MOVE always reach super.
        if (onSpanClickListener != null && text instanceof Spanned
                && event.getAction() == MotionEvent.ACTION_UP) {
            Layout layout = getLayout();
            // getLayout() is null until the view has been laid out, so early taps fall through to
            // super.
            if (layout != null) {
                // Converts view coordinates to layout coordinates: subtract padding (including
                // drawables) and add scroll.
                int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
                int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
                int line = layout.getLineForVertical(y);
                // getOffsetForHorizontal returns the nearest offset on that line, so a tap past a
                // line's end maps to that line's last position.
                int off = layout.getOffsetForHorizontal(line, x);
                URLSpan[] spans = ((Spanned) text).getSpans(off, off, URLSpan.class);
                // When spans overlap, the first one returned wins and the event is consumed, so
                // TextView does not also act on it.
                if (spans.length > 0) {
                    onSpanClickListener.onSpanClicked(this, spans[0].getURL());
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
