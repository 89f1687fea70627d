package com.zaltenex.edu;

/**
 * The size of the class screen in the current orientation, set by EduActivity on each change.
 */
public class ScreenConfig {
    private static final ScreenConfig INSTANCE = new ScreenConfig();

    private int screenWidth;
    private int screenHeight;

    public static ScreenConfig getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
