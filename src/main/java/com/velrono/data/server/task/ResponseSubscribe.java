/*
 * Adapts the untyped OnSubscribe callback to a typed one: call casts its argument to a Subscriber
 * and hands it through subscribe to the subclass's doSubscribe.
 */
package com.velrono.data.server.task;

import com.lorlanex.android.platform.server.BaseRes;

import rx.Observable;
import rx.Subscriber;

public abstract class ResponseSubscribe<T extends BaseRes> implements Observable.OnSubscribe {

    @Override
    public void call(Object o) {
        // 此处只有Subscriber类型
        subscribe((Subscriber<? super T>) o);
    }

    @SuppressWarnings("unused")
    public void subscribe(Subscriber<? super T> subscriber) {
        doSubscribe(subscriber);
    }

    /**
     * 由子类实现具体的订阅逻辑
     */
    public abstract void doSubscribe(Subscriber<? super T> subscriber);
}
