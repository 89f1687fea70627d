/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings the callers set, as a
 * chain: a(style, values) the text style; a(boolean) duplicate merging; c(float) scroll speed
 * factor; b(float) text scale; a(stuffer, proxy) the cache stuffer and its proxy; a(HashMap)
 * maximum lines per type; b(HashMap) overlapping allowed per type; a(int) maximum items on screen.
 * Field t makes items.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory t = new DanmakuFactory(this);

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

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public DanmakuContext a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuContext a(boolean merging) {
        duplicateMerging = merging;
        return this;
    }

    public DanmakuContext c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext b(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext a(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheProxy = proxy;
        return this;
    }

    public DanmakuContext a(HashMap<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    public DanmakuContext b(HashMap<Integer, Boolean> overlap) {
        overlapping.clear();
        if (overlap != null) {
            overlapping.putAll(overlap);
        }
        return this;
    }

    public DanmakuContext a(int max) {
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
