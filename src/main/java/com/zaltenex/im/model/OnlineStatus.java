/*
 * A two-state online flag, produced by Assistant.getStatus from its boolean online field.
 */
package com.zaltenex.im.model;

/**
 * 助教在线状态。
 */
public enum OnlineStatus {
    ONLINE,
    OFFLINE
}
