/*
 * Holds one subject result from an evaluation report: a name, a suggestion text and a list of
 * scores. Each score pairs a category name with an integer score through the nested ScoresBean
 * class. That class is serializable on its own, so the list elements can be serialized along with
 * the outer object.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;
import java.util.List;

public class CSProEvaluateReportBasicSubjectResult implements Serializable {
    private String name;
    private List<CSProEvaluateReportBasicSubjectResult.ScoresBean> scores;
    private String suggestion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CSProEvaluateReportBasicSubjectResult.ScoresBean> getScores() {
        return scores;
    }

    public void setScores(List<CSProEvaluateReportBasicSubjectResult.ScoresBean> scores) {
        this.scores = scores;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class ScoresBean implements Serializable {
        private String categoryName;
        private int score;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
