/*
 * Event with a playing flag; StudentCameraPresenter treats true as paused and drops its target.
 */
package com.zaltenex.edu.app.camera.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class PlayingEvent extends BaseMarker {
    public boolean playing;
    public boolean extra;

    public PlayingEvent(boolean playing) {
        this.playing = playing;
    }
}
