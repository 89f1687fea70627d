package com.zaltenex.edu.module.floatwindow;

/**
 * Size of the floating class video, in dp (16:9).
 */
public class FloatWindowConfig {
    public static final float VIDEO_WIDTH = 160.0f;
    public static final float VIDEO_HEIGHT = 90.0f;
}
