package com.zaltenex.newclass.videov1.model;

import android.graphics.PointF;
import android.text.TextUtils;

/**
 * Maps a point given in the coordinates of a tag's video size (tagWidth x tagHeight) onto a view
 * that shows the playing video (videoWidth x videoHeight) fitted inside it, centred, keeping its
 * aspect ratio.
 */
public class VideoScaleMapper {
    private final int videoWidth;
    private final int videoHeight;
    private final float tagWidth;
    private final float tagHeight;

    public VideoScaleMapper(int videoWidth, int videoHeight, String tagWidth, String tagHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.tagWidth = parse(tagWidth);
        this.tagHeight = parse(tagHeight);
    }

    public PointF mapPoint(String x, String y, int viewWidth, int viewHeight) {
        float px = parse(x);
        float py = parse(y);
        // Without a known video size the view itself stands for the video.
        float vw = videoWidth > 0 ? videoWidth : viewWidth;
        float vh = videoHeight > 0 ? videoHeight : viewHeight;
        // The tag's point in video pixels.
        if (tagWidth > 0) {
            px = px * vw / tagWidth;
        }
        if (tagHeight > 0) {
            py = py * vh / tagHeight;
        }
        if (vw <= 0 || vh <= 0) {
            return new PointF(px, py);
        }
        float scale = Math.min(viewWidth / vw, viewHeight / vh);
        float offsetX = (viewWidth - vw * scale) / 2;
        float offsetY = (viewHeight - vh * scale) / 2;
        return new PointF(offsetX + px * scale, offsetY + py * scale);
    }

    private static float parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
