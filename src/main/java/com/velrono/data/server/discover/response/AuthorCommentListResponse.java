package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.AuthorComment;
import java.util.List;

public class AuthorCommentListResponse extends BaseRes {
    public CommentList data;

    /** One page of the comments on an author's articles. */
    public static class CommentList {
        public List<AuthorComment> list;
    }
}
