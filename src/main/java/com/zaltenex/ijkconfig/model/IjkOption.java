/*
 * Applies one named player option from a list of candidate values. apply walks the entries in
 * order, skips those whose model or SDK condition does not fit this device, and passes each
 * fitting value to the player's setOption. It stops at the first fitting entry that names both a
 * specific model and a nonzero SDK version, so entry order decides which value is set last.
 */
package com.zaltenex.ijkconfig.model;

import android.os.Build;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class IjkOption {
    private int category;
    private String name;
    private List<IjkOptionValue> entries;

    public IjkOption(int category, String name, List<IjkOptionValue> entries) {
        this.category = category;
        this.name = name;
        this.entries = entries;
    }

    public void apply(IjkMediaPlayer mp) {
        for (IjkOptionValue entry: entries) {
            if (!matchesModel(entry))
                continue;

            if (!matchesSdkVersion(entry))
                continue;

            applyOption(mp, category, name, entry.getValue());

            if (shouldStopAfter(entry))
                break;
        }
    }

    /**
     * A null model never matches, an empty model matches every device, and any other value must
     * equal Build.MODEL exactly.
     */
    private boolean matchesModel(IjkOptionValue entry) {
        String model = entry.getModel();

        if (model == null)
            return false;

        if (model.equals("")) // all models
            return true;

        return Build.MODEL.equals(model);
    }

    /**
     * SDK 0 matches any version; otherwise LESS and MORE are inclusive, so "21-" matches API 21
     * and below and "21+" matches 21 and above.
     */
    private boolean matchesSdkVersion(IjkOptionValue entry) {
        final VersionComparison comp = entry.getComparison();
        final int sdkVersion = entry.getSdkVersion();

        if (sdkVersion == 0)
            return true;

        if (comp == VersionComparison.LESS) {
            return Build.VERSION.SDK_INT <= sdkVersion;
        } else if (comp == VersionComparison.EQUAL) {
            return Build.VERSION.SDK_INT == sdkVersion;
        } else if (comp == VersionComparison.MORE) {
            return Build.VERSION.SDK_INT >= sdkVersion;
        } else {
            return false;
        }
    }

    /**
     * Called only after both checks passed; entries for all models or for SDK 0 let later entries
     * run too.
     */
    private boolean shouldStopAfter(IjkOptionValue entry) {
        String model = entry.getModel();

        if (model == null)
            return false;

        if (model.equals("")) // all models
            return false;

        int sdkVersion = entry.getSdkVersion();

        if (sdkVersion == 0)
            return false;

        return true;
    }

    private void applyOption(IjkMediaPlayer mp, int category, String name, Object value) {
        try {
            if (value instanceof String) {
                mp.setOption(category, name, (String) value);
                DebugLog.i("IjkConfig", "apply option "
                        + category + ", " + name + ", " + value);

            } else if (value instanceof Number) {
                // Numbers are passed as long, so a JSON value like 1.5 becomes 1.
                mp.setOption(category, name, ((Number) value).longValue());
                DebugLog.i("IjkConfig", "apply option "
                        + category + ", " + name + ", " + value);

            } else {
                // JSON booleans and other non-string, non-number values are logged here but not
                // applied.
                DebugLog.w("IjkConfig", "not apply option "
                        + category + ", " + name + ", " + value);
            }
        } catch (Exception e) {
            // Errors from setOption are logged and swallowed, so one bad value does not stop the
            // loop in apply.
            DebugLog.w("IjkConfig", e.getMessage());
        }
    }
}
