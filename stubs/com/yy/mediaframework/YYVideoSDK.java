// Stand-in for the YY video SDK (outside native SDK, not served here). Its process-wide
// settings; it keeps the multi-stream mode the app sets.
package com.yy.mediaframework;

public final class YYVideoSDK {
    private static final YYVideoSDK instance = new YYVideoSDK();

    private volatile Constant.MultiLianmaiMode multiVideoLianmaiMode = Constant.MultiLianmaiMode.NormalMode;

    private YYVideoSDK() {
    }

    public static YYVideoSDK getInstance() {
        return instance;
    }

    public void setMultiVideoLianmaiMode(Constant.MultiLianmaiMode mode) {
        multiVideoLianmaiMode = mode;
    }
}
