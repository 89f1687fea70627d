package com.facebook.soloader;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of SoLoader: a Robolectric shadow, switched on for every start of
 * the app by src/test/resources/robolectric.properties.
 * The native loader on the JVM, where there is no native library directory. The live class's
 * libraries stand in as the shadows of its JNI classes, so they load as on a device; any other
 * library is not found.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    private static final List<String> CLASS_LIBRARIES = Arrays.asList("hqwxbase", "hqwxclassroom", "hqwxwhiteboard");

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        if (!CLASS_LIBRARIES.contains(shortName)) {
            throw new UnsatisfiedLinkError("couldn't find DSO to load: lib" + shortName + ".so");
        }
        return true;
    }
}
