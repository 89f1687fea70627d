/*
 * Holds one followed user in a discover list and is Java-serializable. Gson fills it, with the
 * follow state arriving as an int under the isAttention key and read back as a boolean. fansNum is
 * kept as a String, not a number.
 */
package com.velrono.data.server.discover.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关注用户
 */
public class DiscoverAttentionUserBean implements Serializable {
    private String faceUrl;
    private String nickName;//昵称
    private long uid;//uid
    private String fansNum;
    private String instruction;
    @SerializedName("isAttention")
    private int isAttendUser;//是否关注用户

    /**
     * Stores the raw int unchanged; only 1 makes isAttendUser() return true, so 2 or -1 read as
     * not followed.
     */
    public void setAttendUser(int isAttendUser) {
        this.isAttendUser = isAttendUser;
    }

    public boolean isAttendUser() {
        return isAttendUser == 1;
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
