/*
 * Stand-in for DanmakuFlameMaster's DrawHandler: here only its Callback, which the view tells of
 * being prepared, of the play time, of each item shown for the first time, and of drawing ended.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
