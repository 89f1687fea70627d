/*
 * Turns the media service's network-quality callbacks into a SignalLevel and broadcasts each
 * change. onInit must run before onUninit: it looks up the services and registers the listener
 * that onUninit removes. Only the receive quality reported for uid 0 is used; each new value from
 * 1 to 5 maps to a level, and updateSignalLevel posts a SignalLevelEvent only when the level
 * actually changes.
 */
package com.zaltenex.edu.module.signal;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.module.signal.event.SignalLevelEvent;
import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.edu.service.media.MediaListener;
import com.zaltenex.edu.service.media.MediaListenerAdapter;
import com.zaltenex.edu.service.media.MediaService;

import de.greenrobot.event.EventBus;

public class SignalComponent extends AbstractComponent {

    private CourseManager courseService;
    private MediaService mediaService;

    /**
     * Starts at VeryGood, so a first report of quality 1 changes nothing and posts no event.
     */
    private SignalLevel signalLevel = SignalLevel.VeryGood;

    /**
     * -1 is the starting value, so any first report for uid 0 other than -1 gets processed.
     */
    private int lastNetworkQuality = -1;

    private MediaListener mediaListener;

    @Override
    protected void onInit() {
        // 获取服务
        courseService = (CourseManager) getService(ServiceType.Course);
        mediaService = (MediaService) getService(ServiceType.Media);

        mediaListener = new MediaListenerAdapter() {
            @Override
            public void onNetworkQuality(long uid, int txQuality, int rxQualty) {
                if (uid == 0) {
                    // A repeat of the same raw value is skipped; a value outside 1..5 maps to no
                    // level but is still remembered, so a 0 after a 4 leaves the level at Bad.
                    if (lastNetworkQuality != rxQualty) {
                        if (rxQualty == 1) {
                            updateSignalLevel(SignalLevel.VeryGood);
                        } else if (rxQualty == 2) {
                            updateSignalLevel(SignalLevel.Good);
                        } else if (rxQualty == 3) {
                            updateSignalLevel(SignalLevel.Normal);
                        } else if (rxQualty == 4) {
                            updateSignalLevel(SignalLevel.Bad);
                        } else if (rxQualty == 5) {
                            updateSignalLevel(SignalLevel.VeryBad);
                        }
                        lastNetworkQuality = rxQualty;
                    }
                }
            }
        };
        mediaService.addListener(mediaListener);
    }

    @Override
    protected void onUninit() {
        mediaService.removeListener(mediaListener);
        mediaListener = null;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Signal;
    }

    public SignalLevel getSignalLevel() {
        return signalLevel;
    }

    /**
     * Each change is logged and posted on the default EventBus; setting the current level again
     * does nothing.
     */
    private void updateSignalLevel(SignalLevel level) {
        if (signalLevel != level) {
            signalLevel = level;
            EduLog.logDebug("SignalComponent", "setSignalLevel " + level);
            EventBus.getDefault().post(new SignalLevelEvent(level));
        }
    }
}
