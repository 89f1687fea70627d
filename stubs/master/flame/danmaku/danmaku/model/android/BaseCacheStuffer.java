/*
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer: measures an item's text; its Proxy is told
 * before and after an item is prepared.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class BaseCacheStuffer {
    public abstract static class Proxy {
        /** Before the item is measured. */
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** When the item is released. */
        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    public float measureWidth(BaseDanmaku item, Paint paint) {
        paint.setTextSize(item.textSize);
        return paint.measureText(item.text == null ? "" : item.text.toString()) + 2 * item.padding;
    }
}
