package com.zaltenex.ghost.pattern.mvp;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Presenter 的基类：创建时把自己登记到 EventBus（有 onEvent* 方法时才会收到事件），
 * destroy 时注销。
 */
public abstract class BasePresenter {

    public BasePresenter() {
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 onEvent* 方法的 Presenter 不接收事件
        }
    }

    public void destroy() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }
}
