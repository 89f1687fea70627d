package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class DiscoverUser implements Serializable {
    private String nickName;
    private long uid;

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
