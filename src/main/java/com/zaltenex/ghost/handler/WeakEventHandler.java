/*
 * Handler that passes each message's what code to onEvent together with a bound target. The target
 * is held only through a WeakReference, so a pending message does not keep it alive. handleMessage
 * drops the message once the target is unbound or collected.
 */
package com.zaltenex.ghost.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler
 *
 */
public class WeakEventHandler<T> extends Handler {
    private WeakReference<T> target;
    private boolean active = false;

    /**
     * A null argument only logs a warning and leaves any earlier binding and the active flag as
     * they were.
     */
    public WeakEventHandler<T> bind(T obj) {
        if (obj != null) {
            active = true;
            target = new WeakReference<T>(obj);
        } else {
            Log.w("LC:WeakEventHandler", "set obj is empty!");
        }
        return this;
    }

    /**
     * Keeps the reference but clears active, so getTarget returns null and messages are dropped
     * until bind runs again.
     */
    public WeakEventHandler<T> unbind() {
        active = false;
        return this;
    }

    public T getTarget() {
        if (active && target != null) {
            return target.get();
        }
        return null;
    }

    /**
     * 普通消息处理
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //1. 无效的不接收了
        //2. 对象已经回收
        T target = getTarget();
        if (target != null) {
            onEvent(target, msg.what);
        }
    }

    public void onEvent(T target, int event) {
    }
}
