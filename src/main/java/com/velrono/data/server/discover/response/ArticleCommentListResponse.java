package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class ArticleCommentListResponse extends BaseRes {
    public Object data;
}
