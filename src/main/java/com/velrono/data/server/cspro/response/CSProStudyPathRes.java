/*
 * Wraps a study path on top of BaseRes as a list of StudyPathDataBean stages. Each stage has an
 * int number, a name, a group name and two ways to hold items: a direct list of StudyPathBean
 * entries and a childList of StudyPathCatalogBean groups, each with its own name and item list. A
 * StudyPathBean describes one object with its resource fields, completion and homework flags,
 * length, size and a video study rate. Accessors store and return fields unchanged, and list
 * setters keep the caller's reference.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class CSProStudyPathRes extends BaseRes {
    private List<StudyPathDataBean> data;

    public List<StudyPathDataBean> getData() {
        return data;
    }

    public void setData(List<StudyPathDataBean> data) {
        this.data = data;
    }

    /**
     * Declared before the two types that hold it; for static nested classes the order in the file
     * has no effect.
     */
    public static class StudyPathBean implements Serializable {
        private boolean complete;
        /**
         * hasHomeWork and homeworkFinished are independent flags; nothing here keeps
         * homeworkFinished false when hasHomeWork is false, so readers check both.
         */
        private boolean hasHomeWork;
        private boolean homeworkFinished;
        /**
         * length is a long but size is an int, so a size above Integer.MAX_VALUE (2147483647)
         * cannot be held in this bean.
         */
        private long length;
        private int objId;
        private String objName;
        private int objType;
        private String pakurl;
        private int resourceId;
        private int resourceType;
        private boolean revise;
        private int size;
        /**
         * An int here, while KnowledgeListBean in CSProStudyLogRes keeps userAnswerId as a long.
         */
        private int userAnswerId;
        /**
         * An int with no range enforced; the setter accepts any value, negatives included.
         */
        private int videoStudyRate;

        public boolean isComplete() {
            return complete;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public boolean isHasHomeWork() {
            return hasHomeWork;
        }

        public void setHasHomeWork(boolean hasHomeWork) {
            this.hasHomeWork = hasHomeWork;
        }

        public boolean isHomeworkFinished() {
            return homeworkFinished;
        }

        public void setHomeworkFinished(boolean homeworkFinished) {
            this.homeworkFinished = homeworkFinished;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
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

        public String getPakurl() {
            return pakurl;
        }

        public void setPakurl(String pakurl) {
            this.pakurl = pakurl;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public boolean isRevise() {
            return revise;
        }

        public void setRevise(boolean revise) {
            this.revise = revise;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getUserAnswerId() {
            return userAnswerId;
        }

        public void setUserAnswerId(int userAnswerId) {
            this.userAnswerId = userAnswerId;
        }

        public int getVideoStudyRate() {
            return videoStudyRate;
        }

        public void setVideoStudyRate(int videoStudyRate) {
            this.videoStudyRate = videoStudyRate;
        }
    }

    /**
     * Used here as the element type of StudyPathDataBean.childList, grouping StudyPathBean items
     * under a group name.
     */
    public static class StudyPathCatalogBean implements Serializable {
        private String groupName;
        private List<StudyPathBean> list;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<StudyPathBean> getList() {
            return list;
        }

        public void setList(List<StudyPathBean> list) {
            this.list = list;
        }
    }

    public static class StudyPathDataBean implements Serializable {
        /**
         * Items may sit in list directly or in childList groups; the two are separate fields, so
         * code that wants every item of a stage must walk both, and either may be null.
         */
        private List<StudyPathCatalogBean> childList;
        private String groupName;
        private List<StudyPathBean> list;
        /**
         * stage is an int and stageName a separate string; neither is derived from the other, so
         * both must be set.
         */
        private int stage;
        private String stageName;

        public List<StudyPathCatalogBean> getChildList() {
            return childList;
        }

        public void setChildList(List<StudyPathCatalogBean> childList) {
            this.childList = childList;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<StudyPathBean> getList() {
            return list;
        }

        public void setList(List<StudyPathBean> list) {
            this.list = list;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public String getStageName() {
            return stageName;
        }

        public void setStageName(String stageName) {
            this.stageName = stageName;
        }
    }
}
