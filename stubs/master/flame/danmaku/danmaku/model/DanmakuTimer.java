/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer: the play time, ms.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
