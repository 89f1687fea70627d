/*
 * Stand-in for DanmakuFlameMaster's timer (the callers' obfuscated "model.f"): the play time, ms.
 */
package master.flame.danmaku.danmaku.model;

public class f {
    public long a;

    public long a() {
        return a;
    }
}
