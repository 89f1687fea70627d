/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings the callers set, as a
 * chain: setDanmakuStyle, setDuplicateMergingEnabled, setScrollSpeedFactor, setScaleTextSize,
 * setCacheStuffer (the cache stuffer and its proxy), setMaximumLines (per type),
 * preventOverlapping (overlapping allowed per type), setMaximumVisibleSizeInScreen (maximum items
 * on screen). Field mDanmakuFactory makes items.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the display settings that the stub factory and view read; unlike the library, the style,
 * its values and the duplicate-merging flag are only stored here, so no stroke, shadow or merging
 * of repeated items ever takes effect.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    private int style;
    private float[] styleValues = new float[0];
    private boolean duplicateMerging;
    private float scrollSpeedFactor = 1f;
    private float scaleTextSize = 1f;
    private BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    private BaseCacheStuffer.Proxy cacheProxy;
    private final Map<Integer, Integer> maxLines = new HashMap<>();
    private final Map<Integer, Boolean> overlapping = new HashMap<>();
    private int maxOnScreen = -1;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean merging) {
        duplicateMerging = merging;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheProxy = proxy;
        return this;
    }

    public DanmakuContext setMaximumLines(HashMap<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(HashMap<Integer, Boolean> overlap) {
        overlapping.clear();
        if (overlap != null) {
            overlapping.putAll(overlap);
        }
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int max) {
        maxOnScreen = max;
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public BaseCacheStuffer.Proxy getCacheProxy() {
        return cacheProxy;
    }

    /** Maximum lines for a type; 0 means no limit. */
    public int getMaxLines(int type) {
        Integer v = maxLines.get(type);
        return v == null ? 0 : v;
    }

    public boolean isOverlappingAllowed(int type) {
        return Boolean.TRUE.equals(overlapping.get(type));
    }

    public int getMaxOnScreen() {
        return maxOnScreen;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMerging;
    }
}
