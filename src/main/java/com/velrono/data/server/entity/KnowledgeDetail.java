/*
 * A knowledge point's title, url, group id and question ids.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.Collection;

public class KnowledgeDetail implements Serializable {
    public int groupId;
    /**
     * The Collection<? extends Long> type means nothing but null can be added through this field.
     */
    public Collection<? extends Long> questionIds;
    public String title;
    public String url;
}
