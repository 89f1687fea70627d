/*
 * Holds one day's study report for a user and a course: activity counts, study length, knowledge
 * mastery rates, the knowledge items in each mastery group, a suggestion text and a list of
 * integer pairs. It is a plain container. No field is derived from another, so counts, rates and
 * list sizes agree only if whoever fills the bean keeps them in step.
 */
package com.velrono.data.server.cspro.entity;

import android.util.Pair;

import java.io.Serializable;
import java.util.List;

public class CSProTodayStudyReportBean implements Serializable {

    /**
     * 答题数量
     */
    private int homeworkQuestionCount;
    /**
     * 看的视频数量
     */
    private int videoCount;
    /**
     * 资料数量
     */
    private int fileCount;
    /**
     * 考试数量
     */
    private int paperCount;
    /**
     * Stored as given, with no lookup or check, like goodsId and uid.
     */
    private int category;
    /**
     * 课程id
     */
    private int productId;

    /**
     * goodsId and productId are separate fields; neither is derived from the other.
     */
    private int goodsId;
    private int uid;
    /**
     * 学习时长
     */
    private int studyLength;
    /**
     * 总体积累知识点数量
     */
    private int totalKnowledgeCount;
    /**
     * The four rate fields are independent ints; nothing makes them add up to a total or matches
     * them to the sizes of the four lists below.
     */
    private int improvingRate;
    private int notMasteredRate;
    private int masteryRate;
    /**
     * 未学
     */
    private int notStudyRate;

    /**
     * Free text kept as given; it is null until set.
     */
    private String suggestion;

    /***
     * 提高的知识点内容
     */
    private List<KnowloegeItemBean> improvingList;
    /**
     * Each list is stored by reference and stays null until set, so callers must check for null
     * before iterating.
     */
    private List<KnowloegeItemBean> masteryList;
    private List<KnowloegeItemBean> notMasteryList;
    private List<KnowloegeItemBean> notStudyList;

    /**
     * Pairs of two Integers whose meaning comes from the code that fills and reads them; this bean
     * only stores the list.
     */
    private List<Pair<Integer, Integer>> showTypeList;


    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getHomeworkQuestionCount() {
        return homeworkQuestionCount;
    }

    public void setHomeworkQuestionCount(int homeworkQuestionCount) {
        this.homeworkQuestionCount = homeworkQuestionCount;
    }

    public int getImprovingRate() {
        return improvingRate;
    }

    public void setImprovingRate(int improvingRate) {
        this.improvingRate = improvingRate;
    }

    public int getMasteryRate() {
        return masteryRate;
    }

    public void setMasteryRate(int masteryRate) {
        this.masteryRate = masteryRate;
    }

    public int getNotMasteredRate() {
        return notMasteredRate;
    }

    public void setNotMasteredRate(int notMasteredRate) {
        this.notMasteredRate = notMasteredRate;
    }

    public int getNotStudyRate() {
        return notStudyRate;
    }

    public void setNotStudyRate(int notStudyRate) {
        this.notStudyRate = notStudyRate;
    }

    public int getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(int paperCount) {
        this.paperCount = paperCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getStudyLength() {
        return studyLength;
    }

    public void setStudyLength(int studyLength) {
        this.studyLength = studyLength;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public int getTotalKnowledgeCount() {
        return totalKnowledgeCount;
    }

    public void setTotalKnowledgeCount(int totalKnowledgeCount) {
        this.totalKnowledgeCount = totalKnowledgeCount;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public List<KnowloegeItemBean> getImprovingList() {
        return improvingList;
    }

    public void setImprovingList(List<KnowloegeItemBean> improvingList) {
        this.improvingList = improvingList;
    }

    public List<KnowloegeItemBean> getMasteryList() {
        return masteryList;
    }

    public void setMasteryList(List<KnowloegeItemBean> masteryList) {
        this.masteryList = masteryList;
    }

    public List<KnowloegeItemBean> getNotMasteryList() {
        return notMasteryList;
    }

    public void setNotMasteryList(List<KnowloegeItemBean> notMasteryList) {
        this.notMasteryList = notMasteryList;
    }

    public List<KnowloegeItemBean> getNotStudyList() {
        return notStudyList;
    }

    public void setNotStudyList(List<KnowloegeItemBean> notStudyList) {
        this.notStudyList = notStudyList;
    }


    public List<Pair<Integer, Integer>> getShowTypeList() {
        return showTypeList;
    }

    public void setShowTypeList(List<Pair<Integer, Integer>> showTypeList) {
        this.showTypeList = showTypeList;
    }

    /**
     * Static nested, so it can be created and serialized without an outer report; it is
     * Serializable so the four item lists can be serialized along with the report.
     */
    public static class KnowloegeItemBean implements Serializable {
        private int id;
        private String name;
        /**
         * Stored as a plain int; nothing here ties it to a fixed set of values.
         */
        private int resourceType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }
    }
}
