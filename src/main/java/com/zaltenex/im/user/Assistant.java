/*
 * A user record whose id, name and role are fixed at construction, while online, unread and
 * enabled can change later. The no-argument constructor leaves id 0, name and role null, and
 * enabled true. getUserId repeats getId, and getStatus turns the online boolean into OnlineStatus.
 */
package com.zaltenex.im.user;

import com.zaltenex.im.model.OnlineStatus;

/**
 * 聊天中的一个用户（老师、助教、学员）。
 */
public class Assistant {
    private long id;
    private String name;
    private ImConfig role;
    private boolean online;
    private boolean unread;
    /**
     * True by default, so a user counts as enabled unless something clears the flag;
     * UserInfoParser also defaults a missing "enabled" to true.
     */
    private boolean enabled = true;

    public Assistant() {
    }

    public Assistant(long id, String name, ImConfig role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImConfig getRole() {
        return role;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public OnlineStatus getStatus() {
        return online ? OnlineStatus.ONLINE : OnlineStatus.OFFLINE;
    }

    public boolean hasUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
