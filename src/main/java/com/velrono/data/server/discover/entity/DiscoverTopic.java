/*
 * Extends the simple topic with status, description, follow state and display counts.
 * isTopicEffective and isAttention test the status and follow ints against 1. The follow state has
 * two setters: setIsAttention stores any int as given, while setAttendTopic writes only 0 or 1.
 */
package com.velrono.data.server.discover.entity;

/**发现-话题
 * */
public class DiscoverTopic extends DiscoverSimpleTopic {
    private int status;//0未生效,1生效
    private String instruction;// 话题描述

    private int isAttention;// 是否关注了话题 0:未关注 1:已关注
    /**
     * The counts are kept as Strings, so they must be parsed before any arithmetic.
     */
    private String talkNum;// 说说数量(热度)
    private String viewNum;// 浏览量

    public int getStatus() {
        return status;
    }

    /**
     * 话题是否生效
     */
    public boolean isTopicEffective() {
        return status == 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public boolean isAttention() {
        return isAttention == 1;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getTalkNum() {
        return talkNum;
    }

    public void setTalkNum(String talkNum) {
        this.talkNum = talkNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public void setAttendTopic(boolean isAttendTopic) {
        if (isAttendTopic) {
            this.isAttention = 1;
        } else {
            this.isAttention = 0;
        }
    }
}
