/*
 * Wraps a study log on top of BaseRes in three nested levels. A StudyLogDataBean holds a list of
 * StudyLogBean days, each day has a date string and a list of KnowledgeListBean items, and each
 * item describes one studied object by id, name, type, study length, mastery rate string and user
 * answer id. CSProKnowledgeListRes reuses the innermost type for its own list. Accessors store and
 * return fields unchanged, and list setters keep the caller's reference.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class CSProStudyLogRes extends BaseRes {
    private StudyLogDataBean data;

    public StudyLogDataBean getData() {
        return data;
    }

    public void setData(StudyLogDataBean data) {
        this.data = data;
    }

    /**
     * An extra object around the list, so reaching the days takes getData().getList(), and either
     * step may return null.
     */
    public static class StudyLogDataBean implements Serializable {
        private List<StudyLogBean> list;

        public List<StudyLogBean> getList() {
            return list;
        }

        public void setList(List<StudyLogBean> list) {
            this.list = list;
        }

        public static class StudyLogBean implements Serializable {
            private String date;
            /**
             * Written with the full nested path, though inside StudyLogBean the simple name
             * KnowledgeListBean resolves to the same class.
             */
            private List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean> knowledgeList;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean> getKnowledgeList() {
                return knowledgeList;
            }

            public void setKnowledgeList(List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean> knowledgeList) {
                this.knowledgeList = knowledgeList;
            }

            public static class KnowledgeListBean implements Serializable {
                /**
                 * Held as strings, not numbers, so masteryRateStr and studyLength arrive as given
                 * and any arithmetic on them needs parsing first.
                 */
                private String masteryRateStr;
                private int objId;
                private String objName;
                private int objType;
                private String studyLength;
                /**
                 * A long here, while StudyPathBean keeps userAnswerId as an int, so moving a value
                 * from this item into that one needs a narrowing cast.
                 */
                private long userAnswerId;

                public String getMasteryRateStr() {
                    return masteryRateStr;
                }

                public void setMasteryRateStr(String masteryRateStr) {
                    this.masteryRateStr = masteryRateStr;
                }

                public int getObjId() {
                    return objId;
                }

                public void setObjId(int objId) {
                    this.objId = objId;
                }

                public String getObjName() {
                    return objName;
                }

                public void setObjName(String objName) {
                    this.objName = objName;
                }

                public int getObjType() {
                    return objType;
                }

                public void setObjType(int objType) {
                    this.objType = objType;
                }

                public String getStudyLength() {
                    return studyLength;
                }

                public void setStudyLength(String studyLength) {
                    this.studyLength = studyLength;
                }

                public long getUserAnswerId() {
                    return userAnswerId;
                }

                public void setUserAnswerId(long userAnswerId) {
                    this.userAnswerId = userAnswerId;
                }
            }
        }
    }
}
