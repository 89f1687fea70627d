/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (the context's mDanmakuFactory):
 * createDanmaku(type) makes an item of that type with the context's default duration (3800 ms
 * divided by the scroll speed factor).
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type, new Duration((long) (3800 / Math.max(0.1f, context.getScrollSpeedFactor()))));
    }
}
