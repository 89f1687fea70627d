/*
 * Plain holder of an item's display text and a bold flag, which is false unless set.
 */
package com.lorlanex.android.platform.model;

/**
 * 底部列表、选择列表中的一项，name 为显示的文字，boldText 为 true 时加粗显示。
 */
public class BottomListItem {
    public String name;
    public boolean boldText;

    public BottomListItem() {
    }

    public BottomListItem(String name) {
        this.name = name;
    }
}
