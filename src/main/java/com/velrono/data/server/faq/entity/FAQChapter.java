/*
 * Chapter tree node: it inherits a name from TreeNodeData and nests child chapters of its own type
 * in childList.
 */
package com.velrono.data.server.faq.entity;

import java.io.Serializable;
import java.util.List;

public class FAQChapter extends TreeNodeData implements Serializable {
    public List<FAQChapter> childList;
    public int id;
    public int parent_id;
}
