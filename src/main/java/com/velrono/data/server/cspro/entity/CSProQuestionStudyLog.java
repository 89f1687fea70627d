/*
 * Records a batch of question study activity: an answer id, a category, a resource id and type, a
 * type code and a list of per-question log entries. Each nested QuestionStudyLog entry holds
 * question and topic ids, start and end times as text, and the answers as a list of strings. The
 * outer and inner classes are plain serializable holders whose accessors read and write fields
 * directly.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;
import java.util.List;

public class CSProQuestionStudyLog implements Serializable {
    private long answerId;
    private int categoryId;
    /**
     * Stored as given and null until set; nothing enforces order or one entry per qid.
     */
    private List<QuestionStudyLog> logs;
    private int resourceId;
    private int resourceType;
    private int type;

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<QuestionStudyLog> getLogs() {
        return logs;
    }

    public void setLogs(List<QuestionStudyLog> logs) {
        this.logs = logs;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class QuestionStudyLog implements Serializable {
        /**
         * A list, so one question can carry several answer strings.
         */
        private List<String> answer;
        /**
         * Times are raw strings, so no format is checked and any parsing or comparison is left to
         * callers.
         */
        private String endTime;
        private long qid;
        private String startTime;
        private long topicId;

        public List<String> getAnswer() {
            return answer;
        }

        public void setAnswer(List<String> answer) {
            this.answer = answer;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public long getQid() {
            return qid;
        }

        public void setQid(long qid) {
            this.qid = qid;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }
    }
}
