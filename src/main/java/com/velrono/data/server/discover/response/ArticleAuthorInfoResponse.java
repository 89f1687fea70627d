/*
 * BaseRes with one public ArticleAuthor in data, accessed directly rather than through getters.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.ArticleAuthor;

public class ArticleAuthorInfoResponse extends BaseRes {
    public ArticleAuthor data;
}
