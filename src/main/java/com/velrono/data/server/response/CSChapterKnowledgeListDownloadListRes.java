/*
 * Response whose data is a list of CSChapterKnowledgeListDownloadListBean entries, one per
 * element.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;
import java.util.List;

public class CSChapterKnowledgeListDownloadListRes extends BaseRes {
    public List<CSChapterKnowledgeListDownloadListBean> data;
}
