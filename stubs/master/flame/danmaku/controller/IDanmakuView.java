/*
 * Stand-in for DanmakuFlameMaster's IDanmakuView and its click listener.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Keeps only two of the library's many view methods.
 */
public interface IDanmakuView {
    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    boolean isPrepared();

    long getCurrentTime();
}
