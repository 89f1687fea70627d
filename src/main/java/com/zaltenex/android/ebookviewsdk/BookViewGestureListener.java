/*
 * Turns taps and flings on a BookView into reader actions. A tap first activates any clickable
 * spans under the finger, then reports an image, and otherwise is split into left, right and
 * centre zones. Horizontal flings become swipe callbacks only at the very start or end of the
 * view's content.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

public class BookViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private BookView bookView;

    private BookView.OnBookViewListener listener;

    public BookViewGestureListener(BookView bookView, BookView.OnBookViewListener listener) {
        this.bookView = bookView;
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Confirmed taps are swallowed; all tap handling happens in onSingleTapUp, so it runs
        // without waiting for the double-tap timeout.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        List<ClickableSpan> spans = bookView.getClickableSpansAt(e.getX(), e.getY());
        Log.d("BookViewGestureListener", "Got " + spans.size() + " ClickableSpans.");
        // Every span under the point is clicked, not just the first, and the tap ends here.
        if (spans.size() > 0) {
            for (ClickableSpan span : spans) {
                span.onClick(bookView);
            }
            return true;
        }

        // 点击图片查看大图
        List<ImageSpan> imageSpans = bookView.getImageSpansAt(e.getX(), e.getY());
        if (imageSpans.size() > 0) {
            // Only the first image span is reported. With no listener or an empty source, the tap
            // falls through to the zone checks.
            ImageSpan imageSpan = imageSpans.get(0);
            String imgSrc = imageSpan.getSource();
            if (listener != null && !TextUtils.isEmpty(imgSrc)) {
                listener.onTapImage(imgSrc);
                return true;
            }
        }

        // On a 1000-pixel-wide view, x < 300 is the left zone, x > 700 is the right zone, and
        // 300..700 is the centre.
        double width = bookView.getWidth() * 0.3;
        if (e.getX() < (int) width) return listener.onTapLeft(bookView);
        if (e.getX() > bookView.getWidth() - (int) width) return listener.onTapRight(bookView);

        return listener.onTagCenter(bookView);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        // Only mostly horizontal flings are handled here; vertical ones go to the default
        // implementation.
        if (Math.abs(diffX) > Math.abs(diffY)) {

            if (diffX > 0) {
                // A rightward fling is reported only when the view is at its start, and a leftward
                // one only at its end; elsewhere the method returns false.
                if (!bookView.isAtStart()) return false;

                return listener.onSwipeRight(bookView);
            } else {
                if (!bookView.isAtEnd()) return false;
                return listener.onSwipeLeft(bookView);
            }
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
