/*
 * Three orientation constants, each carrying an int code (0, 1 or 2) in its degrees field, which
 * fromDegrees maps back to a constant.
 */
package com.zaltenex.ghost.display;

public enum ScreenOrientation {
    None(0),
    Portrait(1),
    Landscape(2);

    /**
     * Only an exact match with a constant's code counts: 2 gives Landscape, while 0, 90 or any
     * other value gives None.
     */
    public static ScreenOrientation fromDegrees(int degrees) {
        ScreenOrientation orientation = None;
        if (degrees == Portrait.getDegrees()) {
            orientation = Portrait;
        } else if (degrees == Landscape.getDegrees()) {
            orientation = Landscape;
        }
        return orientation;
    }

    private int degrees;

    ScreenOrientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
