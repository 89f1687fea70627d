package com.zaltenex.newclass.discover.util;

import android.util.SparseIntArray;

/**
 * Counts how often each list position has been seen, for exposure statistics.
 */
public interface ItemExposureReportApi {
    //清空已统计的数据
    void reset();

    //释放资源
    void release();

    //位置 -> 曝光次数
    SparseIntArray getData();

    //回到页面时重新统计可见项
    void onResume();
}
