/*
 * Stand-in for DanmakuFlameMaster's Duration: how long an item stays on screen, in
 * milliseconds.
 */
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long millis) {
        value = millis;
    }
}
