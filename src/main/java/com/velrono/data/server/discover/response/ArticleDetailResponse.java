/*
 * BaseRes carrying a single ArticleInfo in its public data field.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.ArticleInfo;

public class ArticleDetailResponse extends BaseRes {
    public ArticleInfo data;
}
