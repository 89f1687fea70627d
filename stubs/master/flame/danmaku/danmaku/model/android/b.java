/*
 * Stand-in for DanmakuFlameMaster's cache stuffer base (the callers' obfuscated "model.android.b"):
 * measures an item's text; its proxy "b.a" is told before and after an item is prepared.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.d;

public class b {
    public abstract static class a {
        /** Before the item is measured. */
        public abstract void a(d danmaku, boolean fromWorkerThread);

        /** When the item is released. */
        public abstract void a(d danmaku);
    }

    public float measureWidth(d item, Paint paint) {
        paint.setTextSize(item.k);
        return paint.measureText(item.b == null ? "" : item.b.toString()) + 2 * item.m;
    }
}
