/*
 * Source-retained marker annotation for int fields that hold an image scaling mode.
 */
package com.lorlanex.android.platform.image;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BitmapScaleMode {

    /**
     * 图片缩放模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
