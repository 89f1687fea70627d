/*
 * Stand-in for DanmakuFlameMaster's IDanmakus: a collection of items.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    int size();

    BaseDanmaku last();

    void addItem(BaseDanmaku item);
}
