package com.velrono.data.server.msgcenter;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class UnReadMsgRes extends BaseRes {
    public Object data;

    public static class DataBean implements Serializable {
    }
}
