package com.zaltenex.edu.app.camera.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Camera视频事件
 */
public class CameraEvent extends BaseMarker {

}
