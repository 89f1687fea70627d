/*
 * Queues text messages and shows them one at a time in a non-touchable popup near the top of the
 * anchor's window. addMessage starts the cycle when nothing is showing. showNext takes the oldest
 * message, shows or reuses the popup, and posts itself again after SHOW_TIME, so each message
 * stays up 3 s. Once the queue is empty, the window dismisses itself.
 */
package io.vov.vitamio.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Tips about the lesson's in-video quizzes, shown one after another at the top of the player,
 * each for a few seconds.
 */
public class VideoTakeWeikeTipsWindow extends PopupWindow {
    private static final long SHOW_TIME = 3000;
    private final Activity mActivity;
    private final View mAnchor;
    private final TextView mTextView;
    private final LinkedList<String> mMessages = new LinkedList<>();
    /**
     * Runs the delayed steps on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public VideoTakeWeikeTipsWindow(Activity activity, View anchor) {
        super(activity);
        mActivity = activity;
        mAnchor = anchor;
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        mTextView = new TextView(activity);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundColor(0xCC000000);
        mTextView.setPadding(pad * 2, pad, pad * 2, pad);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    public void addMessage(String message) {
        mMessages.add(message);
        // While a message is showing, a new one just waits in the queue. The pending timer will
        // reach it.
        if (!isShowing()) {
            showNext();
        }
    }

    private void showNext() {
        // An empty queue, a finishing activity or a detached anchor ends the cycle. The popup
        // closes, no new step is posted, and any remaining messages stay queued.
        if (mMessages.isEmpty() || mActivity.isFinishing() || mAnchor.getWindowToken() == null) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        // Messages appear in the order they were added.
        mTextView.setText(mMessages.removeFirst());
        if (!isShowing()) {
            // 60 dp below the top of the window, which is 180 px at density 3.
            int top = (int) (60 * mActivity.getResources().getDisplayMetrics().density);
            showAtLocation(mAnchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
        }
        // Removing first keeps at most one step pending, so the timer restarts instead of running
        // twice.
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, SHOW_TIME);
    }
}
