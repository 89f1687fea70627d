/*
 * Serializable pair of public lists of HomeDiscoverArticleItemBean, one of recommended articles
 * and one of stuck articles.
 */
package com.velrono.data.server.discover.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendListModel implements Serializable {
    public List<HomeDiscoverArticleItemBean> mRecommendArticleList;
    public List<HomeDiscoverArticleItemBean> mStickArticleList;
}
