package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class HomeDiscoverArticleItemBean implements Serializable {
    public String author;
    public int authorId;
    public int contentType;
    public int id;
    public int isLike;
    public int pointsCount;
    public int replyCount;
    private boolean likeArticle;
    private int rootId;
    private ArticleInfo rootParentArticle;

    public boolean isLikeArticle() {
        return likeArticle;
    }

    public void setLikeArticle(boolean likeArticle) {
        this.likeArticle = likeArticle;
    }

    public int getRootId() {
        return rootId;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public ArticleInfo getRootParentArticle() {
        return rootParentArticle;
    }

    public void setRootParentArticle(ArticleInfo rootParentArticle) {
        this.rootParentArticle = rootParentArticle;
    }
}
