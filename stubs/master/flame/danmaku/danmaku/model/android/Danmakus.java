/*
 * Stand-in for DanmakuFlameMaster's Danmakus (an item list), in the order added.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps insertion order; the library's list sorts by time by default.
 */
public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public synchronized void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public synchronized List<BaseDanmaku> snapshot() {
        return new ArrayList<>(items);
    }
}
