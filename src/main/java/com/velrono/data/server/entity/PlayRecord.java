/*
 * Keeps one playback record behind getters and setters: the lesson id lid, cid, goods id, live
 * product id, name, position, watch time and watch type. Every numeric field is an int that starts
 * at zero, so an unset id and an id of zero look the same.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class PlayRecord implements Serializable {
    private int lid;
    private String name;
    /**
     * position and watchTime are separate values, and nothing here ties one to the other.
     */
    private int position;
    private int watchTime;
    private int cid;
    private int goodsId;
    /**
     * watchType is a plain int code, and this class defines no allowed values for it.
     */
    private int watchType;
    private int liveProductId;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(int watchTime) {
        this.watchTime = watchTime;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getWatchType() {
        return watchType;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }

    public int getLiveProductId() {
        return liveProductId;
    }

    public void setLiveProductId(int liveProductId) {
        this.liveProductId = liveProductId;
    }
}
