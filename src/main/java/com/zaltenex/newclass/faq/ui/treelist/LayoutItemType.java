package com.zaltenex.newclass.faq.ui.treelist;

/**
 * A tree-list row kind: its view type and the layout inflated for it.
 */
public interface LayoutItemType {
    int getItemType();

    int getLayoutId();
}
