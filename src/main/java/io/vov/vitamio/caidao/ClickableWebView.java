/*
 * Detects a short, nearly still tap on the web view and reports it to a separate click listener,
 * while other gestures still reach the parent web view class. A press starts a timer set to the
 * long-press timeout. If that timer fires first, or the finger travels beyond the touch slop, the
 * press stops counting as a click. On release, a press that still counts as a click goes to the
 * listener and the release is consumed; otherwise the event goes on to the superclass.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorlanex.android.platform.widgets.HqWebView;

public class ClickableWebView extends HqWebView {

    private float mDownX;
    private float mDownY;
    /**
     * Set once the finger has left the slop circle. While true, later move events skip the
     * distance check until the next press.
     */
    private boolean isMoving;
    /**
     * Starts true on each press. It is cleared either by the long-press timer or by movement past
     * the slop.
     */
    private boolean isClick = true;
    private int mTouchSlop;
    private CheckForTap mPendingCheckForTap;
    private OnClickListener mOnWebViewClickListener;

    public ClickableWebView(Context context) {
        super(context);
        init(context);
    }

    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClickableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (mPendingCheckForTap == null) {
                    mPendingCheckForTap = new CheckForTap();
                }
                // The runnable is created once and reused, so any copy still pending from an
                // earlier press is removed before it is posted again.
                removeCallbacks(mPendingCheckForTap);
                isMoving = false;
                isClick = true;
                postDelayed(mPendingCheckForTap, ViewConfiguration.getLongPressTimeout());
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getX() - mDownX;
                final float y = event.getY() - mDownY;
                if (!isMoving) {
                    tendToMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mPendingCheckForTap);
                // The release reaches the superclass only when no click is reported, so a reported
                // tap is not also handled by the web page.
                if (isClick && mOnWebViewClickListener != null) {
                    mOnWebViewClickListener.onClick(this);
                    return true;
                }
                isMoving = false;
                isClick = true;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void tendToMove(float x, float y) {
        // Squared distances avoid a square root. With a slop of 8, the limit is 64; a move of 6 by
        // 6 gives 72, which counts as moving, and 5 by 5 gives 50, which does not.
        int distance = (int) (x * x + y * y);
        isMoving = distance > mTouchSlop * mTouchSlop;
        if (isMoving) {
            if (mPendingCheckForTap != null) {
                removeCallbacks(mPendingCheckForTap);
            }
            isClick = false;
        }
    }

    public void setOnWebViewClickListener(OnClickListener onClickListener) {
        mOnWebViewClickListener = onClickListener;
    }

    /**
     * Runs after the long-press timeout unless it is removed by a release or by movement. A held
     * finger therefore never produces a click.
     */
    private class CheckForTap implements Runnable {
        @Override
        public void run() {
            isClick = false;
        }
    }

}
