package io.vov.vitamio.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly and hands it to {@link #handleMessage(Object, Message)}.
 * Messages for an owner that is gone are dropped; after {@link #stop()} nothing is delivered or
 * sent until {@link #resume()}.
 */
public abstract class SignalHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;
    private volatile boolean stopped;

    public SignalHandler(T owner) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    protected abstract void handleMessage(T owner, Message msg);

    @Override
    public final void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner == null || stopped) {
            return;
        }
        handleMessage(owner, msg);
    }

    public boolean sendSignalMessage(Message msg) {
        return !stopped && sendMessage(msg);
    }

    public boolean sendSignalMessageDelayed(Message msg, long delayMillis) {
        return !stopped && sendMessageDelayed(msg, delayMillis);
    }

    public void stop() {
        stopped = true;
        removeCallbacksAndMessages(null);
    }

    public void resume() {
        stopped = false;
    }

    public boolean isStopped() {
        return stopped;
    }
}
