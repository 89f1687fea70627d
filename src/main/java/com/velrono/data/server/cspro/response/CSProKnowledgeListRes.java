/*
 * Wraps a list of knowledge items on top of BaseRes, reusing the KnowledgeListBean nested in
 * CSProStudyLogRes, so this list and the study log's per-date lists share one item type.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;

public class CSProKnowledgeListRes extends BaseRes {
    private List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean> data;

    public List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean> getData() {
        return data;
    }

    public void setData(List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean> data) {
        this.data = data;
    }
}
