/*
 * Holds one process-wide screen orientation in a static field that starts as Landscape, so every
 * caller reads the same value that any caller last set. isPortrait and isLandscape compare against
 * it, so both return false for any other value.
 */
package com.zaltenex.edu.component.viewstate;

import com.zaltenex.ghost.display.ScreenOrientation;

public class OrientationManager {
    private static ScreenOrientation orientation = ScreenOrientation.Landscape;

    public static void setOrientation(ScreenOrientation orientation) {
        OrientationManager.orientation = orientation;
    }

    public static ScreenOrientation getOrientation() {
        return orientation;
    }

    public static boolean isPortrait() {
        return orientation == ScreenOrientation.Portrait;
    }

    public static boolean isLandscape() {
        return orientation == ScreenOrientation.Landscape;
    }
}
