package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class ArticleDetailResponse extends BaseRes {
    public Object data;
}
