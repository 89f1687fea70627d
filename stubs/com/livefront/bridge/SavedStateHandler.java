/*
 * Stand-in for livefront Bridge's SavedStateHandler: saves a target's state into a Bundle and
 * restores it from one.
 */
package com.livefront.bridge;

import android.os.Bundle;

public interface SavedStateHandler {
    void saveInstanceState(Object target, Bundle state);

    void restoreInstanceState(Object target, Bundle state);
}
