/*
 * Holds one snapshot of room chat rules, filled by MessageService.getRoomChatSetting from JSON
 * keys that match the field names. It keeps no link to later changes, which arrive separately
 * through the IMListener room callbacks. Fields that are never set keep the Java defaults, false
 * and 0.
 */
package com.zaltenex.im;

/**
 * 房间聊天设置
 */
public class RoomChatSetting {
    /**
     * 是否全员禁言
     */
    private boolean disabledDiscuss;
    /**
     * 发言间隔
     */
    private long sendMsgInterval;
    /**
     * 最大长度
     */
    private long maxMsgLength;
    /**
     * 是否禁言
     */
    private boolean banned;
    /**
     * 禁言过期时间
     */
    private long banExpTime;

    public boolean getDisabledDiscuss() {
        return disabledDiscuss;
    }

    public void setDisabledDiscuss(boolean disabledDiscuss) {
        this.disabledDiscuss = disabledDiscuss;
    }

    public long getSendMsgInterval() {
        return sendMsgInterval;
    }

    public void setSendMsgInterval(long sendMsgInterval) {
        this.sendMsgInterval = sendMsgInterval;
    }

    public long getMaxMsgLength() {
        return maxMsgLength;
    }

    public void setMaxMsgLength(long maxMsgLength) {
        this.maxMsgLength = maxMsgLength;
    }

    public boolean getBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public long getBanExpTime() {
        return banExpTime;
    }

    public void setBanExpTime(long banExpTime) {
        this.banExpTime = banExpTime;
    }
}
