/*
 * Represents one follower in a fans list and is filled by Gson. The mutual-follow state is stored
 * as an int under isAttention and exposed as a boolean. isShowAttention has no serialized-name
 * annotation, so Gson maps it only from a key with that exact name and otherwise leaves it false.
 */
package com.velrono.data.server.discover.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝
 */
public class DiscoverFansBean {
    private String faceUrl;
    private String nickName;//昵称
    private long uid;//uid
    private String fansNum;
    private String instruction;
    private boolean isShowAttention;
    @SerializedName("isAttention")
    private int isAttendMutual;// 是否互相关注了, 0:未关注 1:已相互关注了

    public boolean isShowAttention() {
        return isShowAttention;
    }

    public void setShowAttention(boolean showAttention) {
        isShowAttention = showAttention;
    }

    public void setAttendMutual(boolean isAttendMutual) {
        // Writes only 0 or 1, while isAttendMutual() treats any server value other than 1 as not
        // mutual.
        if (isAttendMutual) {
            this.isAttendMutual = 1;
        } else {
            this.isAttendMutual = 0;
        }
    }

    public boolean isAttendMutual() {
        return isAttendMutual == 1;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
