/*
 * Counts how many times each list position is seen fully on screen, in a SparseIntArray keyed by
 * adapter position that getData exposes. When scrolling reaches idle, and on onResume, a message
 * is posted to ExposureHandler, which runs on the main looper and calls back reportVisibleItems or
 * reportAllItems. A scroll report counts only positions that entered the fully visible range since
 * the previous scroll report, using lastFirstVisible and lastLastVisible. A resume report counts
 * the whole range again. reset clears the counts and the remembered range; release also drops
 * queued messages and quits the thread.
 */
package com.zaltenex.newclass.discover.util;

import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 *  列表 item 曝光次数 管理
 *  1.绑定 recyclerView 的滚动状态
 *  2.绑定 onResume 生命周期，处理恢复到页面时的曝光统计
 */
public class ItemExposureReportHelper implements ItemExposureReportApi {

    protected RecyclerView recyclerView;
    protected HandlerThread handlerThread;
    protected ExposureHandler handler;

    /**
     * Maps a position to the number of times it was counted as visible. It is written on the
     * main thread.
     */
    private SparseIntArray exposureCounts = new SparseIntArray();

    //上次显示条目，避免重复上报：当前可见条目与上次有重叠
    protected int lastFirstVisible = -1;
    protected int lastLastVisible = -1;

    public ItemExposureReportHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        handlerThread = new HandlerThread("ItemExposureReportHelper");
        handlerThread.start();
        // The handler is bound to the main looper, so the report methods and every change to the
        // counts run on the main thread.
        handler = new ExposureHandler(Looper.getMainLooper(), ItemExposureReportHelper.this);
    }

    @Override
    public void reset() {
        exposureCounts.clear();
        lastFirstVisible = -1;
        lastLastVisible = -1;
    }

    @Override
    public void release() {
        exposureCounts.clear();
        // Messages still queued are dropped, and the thread is ended.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        lastFirstVisible = -1;
        lastLastVisible = -1;
    }

    @Override
    public SparseIntArray getData() {
        // Returns the live array rather than a copy, so later reports and reset show through to
        // the caller.
        return exposureCounts;
    }

    @Override
    public void onResume() {
        //全部上报
        handler.sendEmptyMessage(ExposureHandler.MSG_COMMAND_REPORT_ALL);
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //只处理停止滚动的情况
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            requestReport();
        }
    }

    private void requestReport() {
        handler.sendEmptyMessage(ExposureHandler.MSG_COMMAND_REPORT_VISIBLE);
    }

    /**
     * Example with previous range 3..7: the new range 5..10 overlaps, so only 8, 9 and 10 are
     * counted; 1..4 counts 1 and 2; 12..15 does not overlap and counts all four. A range inside
     * the old one, such as 4..6, counts nothing but still becomes the remembered range.
     */
    protected void reportVisibleItems() {

        Point visibleRange = getVisibleRange();
        if (visibleRange == null) return;
        int first = visibleRange.x;
        int last = visibleRange.y;
        if (first == lastFirstVisible && last == lastLastVisible) {
            return;
        }
        // -1 means no range is remembered yet, after construction, reset or release.
        if (lastFirstVisible != -1 && first <= lastLastVisible && last >= lastFirstVisible) {
            if (first < lastFirstVisible) {
                for (int i = first; i < lastFirstVisible; i++) {
                    increaseExposure(i);
                }
            }
            int tempLast = lastLastVisible;
            if (last > tempLast) {
                for (int i = tempLast + 1; i <= last; i++) {
                    increaseExposure(i);
                }
            }
        } else {
            for (int i = first; i <= last; i++) {
                increaseExposure(i);
            }
        }
        lastFirstVisible = first;
        lastLastVisible = last;
    }

    /**
     * Counts every fully visible position again and leaves the remembered range alone, so the next
     * scroll report still compares against the last scroll.
     */
    protected void reportAllItems() {
        Point visibleRange = getVisibleRange();
        if (visibleRange == null) return;
        int tempFirst = visibleRange.x;
        int tempLast = visibleRange.y;
        for (int i = tempFirst; i <= tempLast; i++) {
            increaseExposure(i);
        }
    }

    private void increaseExposure(int position) {
        // SparseIntArray.get yields 0 for a missing key, so a first exposure stores 1.
        int exposureCount = exposureCounts.get(position);
        exposureCounts.put(position, ++exposureCount);
    }

    /**
     * Only completely visible items count. Returns null when none is, or when the lookup threw; a
     * layout manager that is not a LinearLayoutManager throws from the cast, which sits outside
     * the try.
     */
    private Point getVisibleRange() {
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisibleItem = -1;
        int lastVisibleItem = -1;
        try {
            firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstVisibleItem == -1) return null;
        return new Point(firstVisibleItem, lastVisibleItem);
    }

    protected static class ExposureHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the helper alive; once it is collected,
         * messages are ignored.
         */
        private WeakReference<ItemExposureReportHelper> helperRef;

        /** 上报当前可见的条目 */
        public static final int MSG_COMMAND_REPORT_VISIBLE = 0;
        /** 上报所有数据 */
        public static final int MSG_COMMAND_REPORT_ALL = 1;

        private ExposureHandler(Looper looper, ItemExposureReportHelper helper) {
            super(looper);
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            ItemExposureReportHelper helper = helperRef.get();
            switch (msg.what) {
                case MSG_COMMAND_REPORT_VISIBLE:
                    if (helper != null) {
                        helper.reportVisibleItems();
                    }
                    break;
                case MSG_COMMAND_REPORT_ALL:
                    if (helper != null) {
                        helper.reportAllItems();
                    }
                    break;
            }
        }
    }
}
