/*
 * Base for components that follow the class status. It registers itself on the EventBus in onInit,
 * stores every StatusEvent, and hands the new value to onStatusChanged. Subclasses that override
 * onInit or onUninit must call super so that registration and unregistration still happen.
 */
package com.zaltenex.edu.component.status;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.component.status.event.StatusEvent;
import com.zaltenex.edu.component.status.model.ComponentStatus;

import de.greenrobot.event.EventBus;

public abstract class StatusComponent extends AbstractComponent {
    /**
     * Remains Before until the first StatusEvent arrives; every later event overwrites it, even
     * with the same value.
     */
    private ComponentStatus status = ComponentStatus.Before;

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(StatusEvent ev) {
        status = ev.getStatus();
        onStatusChanged(status);
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 子类实现该方法对状态变化作出响应
     */
    protected abstract void onStatusChanged(ComponentStatus status);

    protected final ComponentStatus getStatus() {
        return status;
    }
}
