/*
 * Serializable id and name pair, the element type of FAQKnowledgeListRes.
 */
package com.velrono.data.server.faq.entity;

import java.io.Serializable;

public class FAQKnowledge implements Serializable {
    public int id;
    public String name;
}
