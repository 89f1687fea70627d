/*
 * Stand-in for DanmakuFlameMaster's duration (the callers' obfuscated "model.g"): how long an item
 * stays on screen, in milliseconds.
 */
package master.flame.danmaku.danmaku.model;

public class g {
    public long a;

    public g(long millis) {
        a = millis;
    }
}
