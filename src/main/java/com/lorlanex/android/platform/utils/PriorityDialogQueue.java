/*
 * Shows dialogs one at a time in priority order, where a smaller priority number goes first and
 * can push aside a dialog already on screen. Every show decision runs in showNextDialog. It is
 * reached through a message on DismissHandler after an enqueue or after the current dialog closes,
 * so it runs on the Looper thread that built the queue. The item on screen stays in priorityQueue
 * until its own dismiss calls dismissCurrent, so a pushed-aside dialog returns once the one that
 * replaced it closes.
 */
package com.lorlanex.android.platform.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 优先级(到期)弹窗队列
 *
 */
public class PriorityDialogQueue {
    private static final String TAG = "PriorityDialogQueue";

    /**
     * Item whose dialog is showing or about to show; it also remains in priorityQueue.
     */
    private DialogItem current;
    private DismissHandler handler;

    /**
     * A min-heap on priority, so peek returns the smallest number; equal priorities compare as 0
     * and come out in no defined order.
     */
    private final PriorityQueue<DialogItem> priorityQueue;

    private OnDialogDismissListener onDialogDismissListener;

    /**
     * @param alertCount 预估到期弹窗数量，优化内存使用
     */
    public PriorityDialogQueue(int alertCount) {
        // alertCount becomes the initial heap capacity and must be at least 1, since PriorityQueue
        // rejects smaller values.
        priorityQueue = new PriorityQueue<>(alertCount, new Comparator<DialogItem>() {
            @Override
            public int compare(DialogItem item1, DialogItem item2) {
                if (item1.getPriority() == item2.getPriority()) {
                    return 0;
                }
                return item1.getPriority() < item2.getPriority() ? -1 : 1;
            }
        });
        // A Handler built with no arguments binds to the calling thread's Looper, so the queue
        // must be created on a thread that has one.
        handler = new DismissHandler(this);
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    /**
     * 显示下一个到期弹窗
     */
    private void showNextDialog() {
        // 这里执行说明 current dialog 为 null || current dialog dismiss || delayItem 优先级变高
        final DialogItem delayItem = priorityQueue.peek();
        // With an empty heap, current stays as it is and nothing is shown.
        if (delayItem == null) {
            Log.i(TAG, "showDialog: queue is empty!");
            return;
        }

        if (current == null) {
            current = delayItem;
        } else if (delayItem != current) {
            // Example: a priority 1 dialog enqueued while a priority 3 dialog shows replaces it,
            // whereas a new 3 or 5 waits behind it.
            if (current.getPriority() > delayItem.getPriority()) {
                if (current != null && current.getDialog().isShowing()) {
                    // 清除 current 的 OnDismissListener，防止其调用 dismissCurrent 导致弹窗队列出问题
                    current.getDialog().setOnDismissListener(null);
                    // The displaced item is not removed from priorityQueue, so it is shown again,
                    // with a fresh listener, after the higher one closes.
                    current.getDialog().dismiss();
                }
                current = delayItem;
            } else {
                // 这里还有一种情况，delay 时间到了， 且 delayDialog 为 lowerDialog，topDialog 又未 dismiss
                return;
            }
        }

        // A dialog that is already showing is left alone, so repeated show requests for the same
        // current neither reattach the listener nor call show again.
        if (!current.getDialog().isShowing()) {
            current.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reports the priority held in current when the dismiss arrives, then moves
                    // the queue on.
                    if (onDialogDismissListener != null && current != null) {
                        onDialogDismissListener.onDialogDismiss(current.getPriority());
                    }
                    dismissCurrent();
                }
            });
            current.getDialog().show();
        }
    }

    private void dismissCurrent() {
        if (current != null) {
            // Removal finds the exact item because DialogItem keeps the identity equals from
            // Object.
            priorityQueue.remove(current);
            current = null;
        }
        // 安排显示下一个弹窗
        handler.removeMessages(DismissHandler.MSG_INIT_OR_READY_TO_DISMISS);
        // Together with the removal above, this leaves one pending show request, handled after the
        // dismiss callback has returned.
        handler.sendEmptyMessage(DismissHandler.MSG_INIT_OR_READY_TO_DISMISS);
    }

    /**
     * 将 item 入栈，并根据 runInLooper 决定是否把展示 item 到期弹窗放到 MessageQueue 中执行
     *
     * @param item 弹窗项
     * @param runInLooper 是否把展示弹窗放到队列中执行
     */
    public void enqueueItem(DialogItem item, boolean runInLooper) {
        priorityQueue.add(item);
        // With runInLooper false, the item waits in the heap until a later request, such as
        // another enqueue or a dismiss, runs showNextDialog.
        if (runInLooper) {
            handler.removeMessages(DismissHandler.MSG_INIT_OR_READY_TO_DISMISS);
            handler.sendEmptyMessage(DismissHandler.MSG_INIT_OR_READY_TO_DISMISS);
        }
    }

    public void enqueueDialog(int priority, @NonNull Dialog dialog) {
        enqueueItem(new DialogItem(priority, dialog), true);
    }

    /**
     * 清除弹窗优先级队列
     */
    public void clear() {
        // Pending show requests are dropped first so that nothing reappears after the heap is
        // emptied.
        if (handler != null) {
            handler.removeMessages(DismissHandler.MSG_INIT_OR_READY_TO_DISMISS);
        }

        if(current != null) {
            // This dialog keeps the queue's dismiss listener, so that callback can still post a
            // show request, which then finds the heap empty.
            if (current.getDialog().isShowing()) {
                current.getDialog().dismiss();
            }
            current = null;
        }

        priorityQueue.clear();
    }

    public interface OnDialogDismissListener {
        void onDialogDismiss(int priority);
    }

    private static class DismissHandler extends Handler {
        public static final int MSG_INIT_OR_READY_TO_DISMISS = 1;

        /**
         * The weak reference keeps a pending message from holding a discarded queue; once the
         * queue is collected, the message does nothing.
         */
        private WeakReference<PriorityDialogQueue> queueRef;

        public DismissHandler(PriorityDialogQueue queue) {
            queueRef = new WeakReference<>(queue);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_INIT_OR_READY_TO_DISMISS) {
                PriorityDialogQueue queue = queueRef.get();
                if (queue != null) {
                    queue.showNextDialog();
                }
            }
        }
    }

    public static class DialogItem {
        private int priority;

        private Dialog dialog;

        public DialogItem(int priority, Dialog dialog) {
            this.priority = priority;
            this.dialog = dialog;
        }

        public int getPriority() {
            return priority;
        }

        public Dialog getDialog() {
            return dialog;
        }

        @Override
        public String toString() {
            return "PriorityDialog{" +
                    "priority=" + priority +
                    ", mDialog=" + dialog +
                    '}';
        }
    }
}
