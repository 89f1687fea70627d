/*
 * A video resource whose playable url ignores the direct url and the stored preference and takes
 * the highest labelled definition level first.
 */
package com.zaltenex.newclass.video;

import android.text.TextUtils;

// Tries definition levels 3, 2, 1 in that order
public class ReversePriorityVideo extends VideoResource {
    public ReversePriorityVideo() {
    }

    @Override
    public String getPlayableUrl() {
        if (!TextUtils.isEmpty(getDefinitionName(3))) {
            return getDefinitionName(3);
        }
        if (!TextUtils.isEmpty(getDefinitionName(2))) {
            return getDefinitionName(2);
        }
        if (!TextUtils.isEmpty(getDefinitionName(1))) {
            return getDefinitionName(1);
        }

        // Returns null when none of levels 3, 2 or 1 has a non-empty label.
        return null;
    }
}
