package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class AuthorCommentListResponse extends BaseRes {
    public Object data;
}
