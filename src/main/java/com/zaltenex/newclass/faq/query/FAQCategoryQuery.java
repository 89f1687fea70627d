/*
 * Adds title, stage, sort-type and source-type fields to the base query; the three int fields
 * start at -1.
 */
package com.zaltenex.newclass.faq.query;

import java.io.Serializable;

public class FAQCategoryQuery extends FAQBaseQuery implements Serializable {
    /**
     * 年级标题
     */
    public String title;

    /**
     * 年级阶段
     */
    public int stage = -1;

    /**
     * 年级类型
     */
    public int sortType = -1;

    /**
     * 考试类型
     */
    public int sourceType = -1;
}
