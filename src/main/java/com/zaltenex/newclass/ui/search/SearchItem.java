package com.zaltenex.newclass.ui.search;

/**
 * Wraps one result row model together with the type code listed below.
 */
public class SearchItem<M> {

    public M data;

    // Item 类型
    // 1. 考试分类
    // 2. 课程
    // 3. 话题分类
    // 4. 文章
    public int type;

    public SearchItem(M data, int type) {
        this.data = data;
        this.type = type;
    }
}
