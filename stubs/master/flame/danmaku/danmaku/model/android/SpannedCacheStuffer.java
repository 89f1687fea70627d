/*
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (the spanned-text cache stuffer).
 */
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
