/*
 * Pairs a chapter's id and name with its list of knowledge download entries and two display flags,
 * expandable and selected, in a nested Serializable item class.
 */
package com.zaltenex.newclass.cloudschool.offline;

import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;

import java.io.Serializable;
import java.util.List;

public class ChapterKnowledgeHolder {
    public static class KnowledgeChapterItem implements Serializable {
        public int chapterId;
        public String chapterName;
        public boolean expandable;
        public boolean selected;
        public List<CSChapterKnowledgeListDownloadListBean> knowledgeList;
    }
}
