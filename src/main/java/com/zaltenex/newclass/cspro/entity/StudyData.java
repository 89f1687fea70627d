/*
 * Aggregates several server response parts into one study summary: target, knowledge history,
 * study log, study status, favourite ids, product types and a recent live entry. Each part is set
 * independently and returned as given. Because lists are stored by reference, callers share and
 * can mutate them. Any part stays null until its setter runs, so readers must handle missing
 * pieces.
 */
package com.zaltenex.newclass.cspro.entity;

import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.velrono.data.server.cspro.response.CSProStudyLogRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.velrono.data.server.cspro.response.CSProTargetRes;
import com.velrono.data.server.entity.ProductGroupBean;
import com.velrono.data.server.entity.RecentLive;

import java.util.List;

public class StudyData {

    private CSProTargetRes.TargetBean target;
    /**
     * Null until set, and may be an empty list when set.
     */
    private List<CSProKnowledgeHistoryRes.HistoryBean> history;
    private CSProStudyLogRes.StudyLogDataBean studyLog;
    private CSProStudyStatusRes.StudyStatusBean studyStatus;
    /**
     * Ids kept as boxed Long values in the list order supplied by the setter.
     */
    private List<Long> favoriteIds;
    private List<ProductGroupBean.ProductTypeBean> productTypes;
    /**
     * Public as well as having accessors, so code can read or replace it directly without going
     * through setRecentLive.
     */
    public RecentLive recentLive;

    public CSProTargetRes.TargetBean getTarget() {
        return target;
    }

    public void setTarget(CSProTargetRes.TargetBean target) {
        this.target = target;
    }

    public List<CSProKnowledgeHistoryRes.HistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<CSProKnowledgeHistoryRes.HistoryBean> history) {
        this.history = history;
    }

    public CSProStudyLogRes.StudyLogDataBean getStudyLog() {
        return studyLog;
    }

    public void setStudyLog(CSProStudyLogRes.StudyLogDataBean studyLog) {
        this.studyLog = studyLog;
    }

    public CSProStudyStatusRes.StudyStatusBean getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(CSProStudyStatusRes.StudyStatusBean studyStatus) {
        this.studyStatus = studyStatus;
    }

    public List<Long> getFavoriteIds() {
        return favoriteIds;
    }

    public void setFavoriteIds(List<Long> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    public List<ProductGroupBean.ProductTypeBean> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<ProductGroupBean.ProductTypeBean> productTypes) {
        this.productTypes = productTypes;
    }

    public RecentLive getRecentLive() {
        return recentLive;
    }

    public void setRecentLive(RecentLive recentLive) {
        this.recentLive = recentLive;
    }
}
