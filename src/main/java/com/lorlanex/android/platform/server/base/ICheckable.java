/*
 * Lets an entity report whether its data passes its own checks.
 */
package com.lorlanex.android.platform.server.base;

/**
 * 能自检数据是否有效的实体。
 */
public interface ICheckable {
    boolean isValid();
}
