/*
 * Lets a list item report its view type as an int.
 */
package com.lorlanex.android.platform.model;

/**
 * 多布局列表中的一项：type() 给出它的布局（视图类型）。
 */
public interface Visitable {
    int type();
}
