/*
 * Base type carrying only a name; FAQChapter extends it for its tree nodes.
 */
package com.velrono.data.server.faq.entity;

import java.io.Serializable;

public class TreeNodeData implements Serializable {
    public String name;
}
