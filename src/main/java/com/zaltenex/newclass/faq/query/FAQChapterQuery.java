/*
 * Adds chapter, content, knowledge-point, ordering and page-size fields to the base query; every
 * numeric field here starts at -1.
 */
package com.zaltenex.newclass.faq.query;

import java.io.Serializable;

public class FAQChapterQuery extends FAQBaseQuery implements Serializable {
    /**
     * 章节ID
     */
    public int chapterId = -1;

    /**
     * 章节内容
     */
    public String content;

    /**
     * 知识点ID
     */
    public long knowledgeId = -1;

    /**
     * 排序方式
     */
    public int orderType = -1;

    /**
     * 分页数据数量
     */
    public int limit = -1;
}
