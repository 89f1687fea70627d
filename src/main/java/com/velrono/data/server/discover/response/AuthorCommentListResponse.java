package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.AuthorComment;
import java.util.List;

public class AuthorCommentListResponse extends BaseRes {
    public List<AuthorComment> data;
}
