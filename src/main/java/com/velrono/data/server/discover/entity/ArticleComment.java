/*
 * Models one comment from the server. A first-level comment can carry its second-level replies in
 * secondCommentList, a list of the same type, and secondCommentCount is stored as its own field
 * rather than derived from that list. The int flags 0 and 1 are exposed as booleans.
 */
package com.velrono.data.server.discover.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一级评论下支持展示二级评论
 */
public class ArticleComment {
    public long id; // 评论id
    public long uid;
    public String avatar;
    public String content;// 评论内容
    @SerializedName("is_v")
    public int isV;//是否是大V（0：不是，1：是）
    @SerializedName("create_date")
    public long createDate;// 创建时间
    @SerializedName("points_num")
    public int likeNumber; // 点赞数量
    @SerializedName("is_point")
    public int isLiked; // 是否点赞 0:否 1:是
    @SerializedName("user_name")
    public String userName;
    @SerializedName("is_author")
    public int isAuthor;//是否是作者（0：不是，1：是）
    // 子回复
    @SerializedName("second_comment_count")
    public int secondCommentCount;
    @SerializedName("second_level_list")
    public List<ArticleComment> secondCommentList;

    /**
     * 是否是大V
     */
    public boolean isV() {
        return isV == 1;
    }

    /**
     * 是否是作者
     */
    public boolean isAuthor() {
        return isAuthor == 1;
    }

    public boolean isLiked() {
        return isLiked == 1;
    }

    public void setIsLiked(boolean isLiked) {
        // Normalises to 0 or 1 so isLiked() and the serialized value stay in step; likeNumber is
        // not adjusted here.
        if (isLiked) {
            this.isLiked = 1;
        } else {
            this.isLiked = 0;
        }
    }
}
