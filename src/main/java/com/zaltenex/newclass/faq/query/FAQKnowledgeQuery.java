/*
 * Adds exam-type, subject and rank fields to the base query, each starting at -1.
 */
package com.zaltenex.newclass.faq.query;

import java.io.Serializable;

public class FAQKnowledgeQuery extends FAQBaseQuery implements Serializable {
    /**
     * 考试类型
     */
    public int examType = -1;

    /**
     * 科目ID
     */
    public int subjectId = -1;

    public int rank = -1;
}
