/*
 * Stand-in for DanmakuFlameMaster's DrawHandler: here only its Callback, which the view tells of
 * being prepared, of the play time, of each item shown for the first time, and of drawing ended.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(f timer);

        void danmakuShown(d danmaku);

        void drawingFinished();
    }
}
