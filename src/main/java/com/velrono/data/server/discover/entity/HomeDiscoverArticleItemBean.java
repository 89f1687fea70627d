package com.velrono.data.server.discover.entity;

import java.io.Serializable;

/**
 * An article as it appears in the discover lists; every field comes from ArticleInfo.
 */
public class HomeDiscoverArticleItemBean extends ArticleInfo implements Serializable {
}
