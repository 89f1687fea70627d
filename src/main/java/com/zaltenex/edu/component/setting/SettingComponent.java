/*
 * Holds the danmaku visibility flag, which starts true. Between onInit and onUninit it listens on
 * the default EventBus, where a SetDanmakuVisibleEvent is routed into setVisible. setVisible posts
 * DanmakuVisibleChangedEvent only when the value really changes, so a repeated request with the
 * same value posts nothing.
 */
package com.zaltenex.edu.component.setting;

import android.content.Context;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.module.danmaku.event.DanmakuVisibleChangedEvent;
import com.zaltenex.edu.module.danmaku.event.SetDanmakuVisibleEvent;

import de.greenrobot.event.EventBus;

public class SettingComponent extends AbstractComponent {
    private Context context;
    private boolean visible = true;

    public SettingComponent(Context context) {
        // Stores the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Setting;
    }

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(SetDanmakuVisibleEvent event) {
        setVisible(event.getVisible());
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            EventBus.getDefault().post(new DanmakuVisibleChangedEvent(visible));
        }
    }
}
