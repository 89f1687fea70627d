/*
 * Lets a list item report the width its swipe-out action menu opens to.
 */
package com.zaltenex.newclass.widget.itemtouchhelper;

/**
 * 由ViewHolder实现，给出侧滑菜单展开的宽度
 */
public interface Extension {

    float getActionWidth();
}
