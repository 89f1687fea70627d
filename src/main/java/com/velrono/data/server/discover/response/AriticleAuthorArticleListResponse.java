/*
 * Reuses HomeDiscoverArticleList as its public data, so it carries both a list and a systime.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class AriticleAuthorArticleListResponse extends BaseRes {
    public HomeDiscoverArticleResponse.HomeDiscoverArticleList data;
}
