/*
 * Holds process-wide player settings in static fields and loads them once. init reads the four
 * switches from preferences, then keeps the option set with the highest version among the built-in
 * empty set, a local file and a bundled asset. Callers read the switches and getOptions
 * afterwards; the static setters change memory only, while IjkConfigFacade also writes them to
 * preferences. Every init call also starts a background thread that fetches two fixed URLs and
 * logs their replies.
 */
package com.zaltenex.ijkconfig;

import android.content.Context;

import com.zaltenex.ijkconfig.model.IjkOption;
import com.zaltenex.ijkconfig.model.IjkOptionSet;
import com.zaltenex.ijkconfig.model.TriState;
import com.zaltenex.ijkconfig.net.HttpTextFetcher;

import java.util.List;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class IjkConfig {
    private final static String TAG = "IjkConfig";

    private static final Object initLock = new Object();
    /**
     * Guarded by initLock and set before loading, so a second init skips the loads even if reading
     * a file failed.
     */
    private static boolean initialized;

    private static TriState mediaCodecOption = TriState.NONE;
    private static TriState soundTouchOption = TriState.NONE;
    private static boolean useHttps = false;
    private static boolean useHttpDns = false;
    /**
     * Starts as version 0 with no options, so a loaded set replaces it only when its version is 1
     * or higher.
     */
    private static IjkOptionSet options = new IjkOptionSet();

    public static TriState getMediaCodecOption() {
        return mediaCodecOption;
    }

    public static void setMediaCodecOption(TriState option) {
        mediaCodecOption = option;
    }

    public static TriState getSoundTouchOption() {
        return soundTouchOption;
    }

    public static void setSoundTouchOption(TriState option) {
        soundTouchOption = option;
    }

    public static boolean isUseHttps() {
        return useHttps;
    }

    public static void setUseHttps(boolean useHttpv) {
        IjkConfig.useHttps = useHttpv;
    }

    public static boolean isUseHttpDns() {
        return useHttpDns;
    }

    public static void setUseHttpDns(boolean useHttpDns) {
        IjkConfig.useHttpDns = useHttpDns;
    }

    /**
     * Returns the list held by the current set itself, not a copy.
     */
    public static List<IjkOption> getOptions() {
        return options.getOptions();
    }

    public static void init(Context context) {
        synchronized (initLock) {
            if (!initialized) {
                initialized = true;

                DebugLog.i(TAG, "init");

                // Order matters: the local file is read before the asset and each replaces options
                // only on a strictly higher version, so with local version 3 and asset version 2
                // the local set stays, and on equal versions the local one wins.
                loadSettings(context);
                loadLocalOptions(context);
                loadAssetOptions(context);
            } else {
                DebugLog.i(TAG, "already init");
            }

            // Logged on every call, whether or not this call did the loading.
            DebugLog.i(TAG, "ForceMediaCodec: " + mediaCodecOption.getValue()
                    + ", ForceSoundTouch: " + soundTouchOption.getValue()
                    + ", UseHttps: " + useHttps
                    + ", UseHttpDns: " + useHttpDns);
        }

        // Started on every init call, outside the lock; fetch failures are only printed and do not
        // affect the loaded settings.
        new Thread() {
            @Override
            public void run() {
                try {
                    DebugLog.i(TAG, "ip info: " +
                            new HttpTextFetcher("http://pv.sohu.com/cityjson?ie=utf-8").fetch());
                    DebugLog.i(TAG, "httpdns info: " +
                            new HttpTextFetcher("http://119.29.29.29/d?dn=video-cdn.example&ttl=1").fetch());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static void loadSettings(Context context) {
        mediaCodecOption = IjkConfigStore.getMediaCodecOption(context);
        soundTouchOption = IjkConfigStore.getSoundTouchOption(context);
        useHttps = IjkConfigStore.isUseHttps(context);
        useHttpDns = IjkConfigStore.isUseHttpDns(context);
    }

    private static void loadLocalOptions(Context context) {
        try {
            DebugLog.i(TAG, "read options from local file");

            IjkOptionSet opts = IjkConfigStore.readLocalOptions(context);

            DebugLog.ifmt(TAG, "cur version: %d, got version: %d"
                    , options.getVersion()
                    , opts.getVersion());

            // A missing local file yields an empty version 0 set, which never passes this check.
            if (options.getVersion() < opts.getVersion()) {
                options = opts;
            }
        } catch (Exception e) {
            DebugLog.i(TAG, "read options error: " + e.getMessage());
        }
    }

    private static void loadAssetOptions(Context context) {
        try {
            DebugLog.i(TAG, "read options from asset file");

            IjkOptionSet opts = IjkConfigStore.readAssetOptions(context);

            DebugLog.ifmt(TAG, "cur version: %d, got version: %d"
                    , options.getVersion()
                    , opts.getVersion());

            if (options.getVersion() < opts.getVersion()) {
                options = opts;
            }
        } catch (Exception e) {
            DebugLog.i(TAG, "read options error: " + e.getMessage());
        }
    }
}
