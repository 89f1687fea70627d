/*
 * Serializable carrier for one comment, covering its own id, its article and its user, display
 * fields, text, a creation time, like-related fields and a count of second-level comments. Every
 * field is private and is only read or written through its getter and setter; no method derives
 * one field from another.
 */
package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private long articleId;
    /**
     * avatar and faceUrl are two separate String fields; nothing here copies one into the other.
     */
    private String avatar;
    private String content;
    private long createTime;
    private String faceUrl;
    private long id;
    /**
     * isPoint is an int while likeComment is a boolean. The two are stored and set independently,
     * so keeping them consistent is the caller's job.
     */
    private int isPoint;
    private boolean likeComment;
    /**
     * Neither setIsPoint nor setLikeComment changes pointsNum, so a caller toggling a like must
     * update this count too.
     */
    private int pointsNum;
    /**
     * Count of replies under this comment. CommentDetailBean pairs a first comment with a list of
     * these beans.
     */
    private int secondCommentCount;
    private String title;
    private long uid;
    private String userName;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public boolean isLikeComment() {
        return likeComment;
    }

    public void setLikeComment(boolean likeComment) {
        this.likeComment = likeComment;
    }

    public int getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(int pointsNum) {
        this.pointsNum = pointsNum;
    }

    public int getSecondCommentCount() {
        return secondCommentCount;
    }

    public void setSecondCommentCount(int secondCommentCount) {
        this.secondCommentCount = secondCommentCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
