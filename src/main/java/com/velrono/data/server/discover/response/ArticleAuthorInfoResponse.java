package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class ArticleAuthorInfoResponse extends BaseRes {
    public Object data;
}
