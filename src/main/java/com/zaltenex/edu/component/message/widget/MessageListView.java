/*
 * A RecyclerView for a message list that hands data changes to a TimedMessageAdapter and keeps the
 * newest item in view after appends. setup must run before any other method, because it creates
 * the layout manager and adapter that every other method uses. Scroll requests are merged so that
 * at most one callback is pending. A scroll is skipped if the view detaches between scheduling and
 * the callback.
 */
package com.zaltenex.edu.component.message.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Choreographer;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.im.message.ImMessage;

import java.util.List;

public class MessageListView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private TimedMessageAdapter adapter;
    /**
     * True from scheduling until the callback runs, so repeated appends within one frame queue
     * only one scroll.
     */
    private boolean scrollPending = false;
    /**
     * Set on detach and cleared by every new scroll request, so only a detach after scheduling
     * suppresses the scroll.
     */
    private boolean detached = false;
    /**
     * Bound to the main looper and used only by the pre-Jelly Bean fallback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(boolean showTimeLabel, boolean showTimeline) {
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        adapter = new TimedMessageAdapter(showTimeLabel, showTimeline);
        setAdapter(adapter);
    }

    /**
     * Covariant override that returns the adapter field, which is null before setup.
     */
    @Override
    public MessageAdapter getAdapter() {
        return adapter;
    }

    public LinearLayoutManager getLayout() {
        return layoutManager;
    }

    public void setMyUid(long uid) {
        adapter.setCurrentUserId(uid);
    }

    public void clearMessages() {
        adapter.clear();
    }

    /**
     * Hands the list to prependMessages and does not scroll. Only appendMessages triggers the
     * scroll to the bottom.
     */
    public void setMessages(List<ImMessage> messages) {
        adapter.prependMessages(messages);
    }

    public void appendMessages(List<ImMessage> messages) {
        adapter.appendMessages(messages);
        scheduleScrollToBottom();
    }

    /**
     * Routes to updateSendStatus, not to an insert, so the adapter decides whether the message is
     * new or a status change.
     */
    public void addMessage(ImMessage message) {
        adapter.updateSendStatus(message);
    }

    public void removeMessage(ImMessage message) {
        adapter.revokeMessage(message);
    }

    public void updateMessage(ImMessage message, long progress, long total) {
        adapter.updateProgress(message, progress, total);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /** Scrolls to the last item on the next frame, at most one pending request at a time. */
    public void scheduleScrollToBottom() {
        if (scrollPending) {
            return;
        }
        scrollPending = true;
        // Cleared here so that a detach earlier in the view's life does not block a request made
        // after it is attached again.
        detached = false;

        // Choreographer exists from API 16 and runs the callback on the next frame. Older devices
        // approximate one 60 Hz frame with a 16 ms delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // The flag is cleared before scrolling so that requests made during or after
                    // this callback can be scheduled again.
                    scrollPending = false;
                    scrollToBottom();
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollPending = false;
                    scrollToBottom();
                }
            }, 16);
        }
    }

    private void scrollToBottom() {
        if (!detached) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

}
