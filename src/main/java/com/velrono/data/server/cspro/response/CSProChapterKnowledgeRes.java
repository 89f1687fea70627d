/*
 * Wraps a list of CSProChapterKnowledge items as data on top of BaseRes; the setter keeps the
 * given list reference, and the list is null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import java.util.List;

public class CSProChapterKnowledgeRes extends BaseRes {
    private List<CSProChapterKnowledge> data;

    public List<CSProChapterKnowledge> getData() {
        return data;
    }

    public void setData(List<CSProChapterKnowledge> data) {
        this.data = data;
    }
}
