/*
 * Pairs each setting's in-memory update in IjkConfig with a write to preferences through
 * IjkConfigStore, so a change takes effect now and is loaded again by the next init. Getters read
 * preferences, not IjkConfig, so they can differ from the in-memory value if IjkConfig was changed
 * directly.
 */
package com.zaltenex.ijkconfig;

import android.content.Context;

import com.zaltenex.ijkconfig.model.TriState;

public class IjkConfigFacade {
    public static void setMediaCodecOption(Context context, TriState value) {
        // Memory first, then a synchronous preference commit.
        IjkConfig.setMediaCodecOption(value);
        IjkConfigStore.setMediaCodecOption(context, value);
    }

    public static TriState getMediaCodecOption(Context context) {
        return IjkConfigStore.getMediaCodecOption(context);
    }

    public static void setUseHttps(Context context, boolean useHttps) {
        IjkConfig.setUseHttps(useHttps);
        IjkConfigStore.setUseHttps(context, useHttps);
    }

    public static TriState getSoundTouchOption(Context context) {
        return IjkConfigStore.getSoundTouchOption(context);
    }

    public static void setSoundTouchOption(Context context, TriState value) {
        IjkConfig.setSoundTouchOption(value);
        IjkConfigStore.setSoundTouchOption(context, value);
    }

    public static void setUseHttpDns(Context context, boolean useHttpDns) {
        IjkConfig.setUseHttpDns(useHttpDns);
        IjkConfigStore.setUseHttpDns(context, useHttpDns);
    }

    public static boolean isUseHttps(Context context) {
        return IjkConfigStore.isUseHttps(context);
    }

    public static boolean isUseHttpDns(Context context) {
        return IjkConfigStore.isUseHttpDns(context);
    }
}
