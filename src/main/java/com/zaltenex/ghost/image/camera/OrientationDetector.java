/*
 * Turns raw device rotation readings in degrees into one of four snapped angles (0, 90, 180, 270)
 * and reports each change through onRotationChanged. The anonymous listener filters out unknown
 * and repeated readings before handing them to updateOrientation, which keeps the last snapped
 * value in orientation. Listening starts in the constructor when the device can detect
 * orientation, and disable stops it.
 */
package com.zaltenex.ghost.image.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 专注手机拍照方向
 */
public abstract class OrientationDetector {
    private final OrientationEventListener listener;
    /**
     * Stays -1 until the first snap; updateOrientation uses it both to pick the tolerance and to
     * suppress reports of an unchanged angle.
     */
    private int orientation = -1;

    public OrientationDetector(Context context) {
        this.listener = new OrientationEventListener(context) {
            private int lastOrientation = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                if (lastOrientation != orientation) {
                    lastOrientation = orientation;
                    updateOrientation(orientation);
                }
            }
        };
        if (this.listener.canDetectOrientation()) {
            this.listener.enable();
        }
    }

    public void disable() {
        listener.disable();
    }

    public abstract void onRotationChanged(int rotation);

    private void updateOrientation(int OrientationDegrees) {
        int tolerance = 45;
        // After a first snap each window shrinks to ±30 degrees, leaving gaps where the held angle
        // stays. With 90 held, a reading of 50 matches nothing, since portrait needs ≤30 and
        // landscape left needs 60 to 120. On a first reading, 50 falls in 45 to 135 and gives 90.
        if (orientation >= 0) {
            tolerance = 30; // Orientation is sticky
        }
        int newOrientation = -1; // Unknown orientation
        // Portrait == 0
        // Landscape left == 90
        // Upside down left == 180
        // Landscape right == 270
        boolean isPortrait = OrientationDegrees >= (360 - tolerance)
                || OrientationDegrees <= (0 + tolerance);
        if (isPortrait) {
            newOrientation = 0;
        } else if (OrientationDegrees >= (90 - tolerance)
                && OrientationDegrees <= (90 + tolerance)) { // Landscape left
            newOrientation = 90;
        } else if (OrientationDegrees >= (180 - tolerance)
                && OrientationDegrees <= (180 + tolerance)) { // Upside down left
            newOrientation = 180;
        } else if (OrientationDegrees >= (270 - tolerance)
                && OrientationDegrees <= (270 + tolerance)) { // Landscape right
            newOrientation = 270;
        }
        // Gap readings leave newOrientation at -1 and are ignored, so the subclass only hears real
        // changes.
        if (newOrientation >= 0 && orientation != newOrientation) {
            orientation = newOrientation;
            onRotationChanged(orientation);
        }
    }
}
