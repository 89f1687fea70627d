// Stand-in for the YY video SDK (outside native SDK, not served here). Its constants.
package com.yy.mediaframework;

public final class Constant {
    private Constant() {
    }

    /** How several video streams share one view. */
    public enum MultiLianmaiMode {
        NormalMode
    }
}
