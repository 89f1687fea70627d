/*
 * BaseRes whose data holds a CommentList, which holds only a list of ArticleComment, so callers
 * reach the entries through data.list.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.ArticleComment;
import java.util.List;

public class ArticleCommentListResponse extends BaseRes {
    public CommentList data;

    /** One page of an article's comments. */
    public static class CommentList {
        public List<ArticleComment> list;
    }
}
