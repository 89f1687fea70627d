/*
 * Stand-in for DanmakuFlameMaster's cache stuffer base (the callers' obfuscated "model.android.b"):
 * measures an item's text; its proxy "b.a" is told before and after an item is prepared.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class b {
    public abstract static class a {
        /** Before the item is measured. */
        public abstract void a(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** When the item is released. */
        public abstract void a(BaseDanmaku danmaku);
    }

    public float measureWidth(BaseDanmaku item, Paint paint) {
        paint.setTextSize(item.textSize);
        return paint.measureText(item.text == null ? "" : item.text.toString()) + 2 * item.padding;
    }
}
