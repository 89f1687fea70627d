/*
 * Stand-in for livefront Bridge's delegate (the callers' obfuscated "bridge.b"): a(target, state)
 * restores the target's state, as Bridge.restoreInstanceState.
 */
package com.livefront.bridge;

import android.os.Bundle;

public class b {
    public static void a(Object target, Bundle state) {
        Bridge.restoreInstanceState(target, state);
    }
}
