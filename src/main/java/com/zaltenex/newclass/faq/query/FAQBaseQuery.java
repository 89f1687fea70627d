/*
 * Holds the filter and paging fields shared by the FAQ query types; being Serializable lets a
 * query travel in a Bundle or Intent extra. system starts as "ucenter", and questionId and status
 * start at -1.
 */
package com.zaltenex.newclass.faq.query;

import java.io.Serializable;

public class FAQBaseQuery implements Serializable {
    /**
     * 年级ID
     */
    public int categoryId;

    /**
     * 所属系统
     */
    public String system = "ucenter";

    /**
     * 问题ID
     */
    public long questionId = -1;

    /**
     * 搜索关键字
     */
    public String keyword;

    /**
     * 问题状态
     */
    public int status = -1;

    /**
     * 是否只显示自己的问题
     */
    public boolean onlyMine = false;

    /**
     * 数据分页页码
     */
    public int pageIndex;

    public int goodsId;

    public boolean fromQuestion;

    public boolean fromCSPro;
}
