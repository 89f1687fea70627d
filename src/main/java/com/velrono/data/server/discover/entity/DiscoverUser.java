/*
 * A DiscoverDynamicElement for a user: a nickname and uid, inserted as the nickname after an @.
 */
package com.velrono.data.server.discover.entity;

public class DiscoverUser extends DiscoverDynamicElement {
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

    @Override
    public long getId() {
        // Returns uid, so the element id and the user id are the same value.
        return uid;
    }

    @Override
    public String getInsertText() {
        // Nickname "Ann" gives "@Ann"; unlike the topic form, there is no closing sign.
        return "@" + nickName;
    }

    @Override
    public String getBeginPatternSign() {
        return "@";
    }
}
