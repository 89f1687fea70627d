/*
 * Stand-in for DanmakuFlameMaster's spanned-text cache stuffer (the callers' obfuscated
 * "model.android.j").
 */
package master.flame.danmaku.danmaku.model.android;

public class j extends b {
}
