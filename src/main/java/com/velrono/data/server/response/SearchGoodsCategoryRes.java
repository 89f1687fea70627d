package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class SearchGoodsCategoryRes extends BaseRes {
    public Object data;

    public static class DataBean implements Serializable {
    }
}
