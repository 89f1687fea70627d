/*
 * Carries a speaker uid and volume; CameraPresenter forwards the volume only when the uid matches
 * its target stream.
 */
package com.zaltenex.edu.app.camera.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 扬声器事件，用于扬声器波形图的图显示或隐藏
 */
public class VolumeEvent extends BaseMarker {
    private int uid;
    private int volume;

    public int getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }
}
