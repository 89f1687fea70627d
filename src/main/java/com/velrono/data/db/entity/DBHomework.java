/*
 * Holds one record as a plain mutable object with a getter and setter per field: six Long ids, two
 * Integer fields and seven String fields. Several of the String fields hold JSON text, which the
 * class stores as is without parsing or checking it. Every field is boxed or a String, so any of
 * them can be null. Unlike DBEBook, this class does not implement Serializable.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBHOMEWORK" (greenDAO).
 */
public class DBHomework {

    /**
     * Primary key; null means no id has been set.
     */
    private Long id;
    private Long userId;
    private Long lessonId;
    private Long homeworkId;
    private Long qId;
    private Long tid;
    private Integer seq;
    private Integer qtype;
    private String content;
    private String contentJson;
    private String answerOption;
    private String analysisText;
    private String analysisJson;
    private String answerJson;
    private String answerDetailJson;

    /**
     * Leaves every field null.
     */
    public DBHomework() {
    }

    public DBHomework(Long id) {
        this.id = id;
    }

    /**
     * Argument order is id, userId, homeworkId, lessonId, then the rest, which differs from the
     * field order above, where lessonId comes before homeworkId. Both are Long, so swapping them
     * at a call site compiles without complaint. The assignments below go by name, so each
     * argument lands in the field it is named for.
     */
    public DBHomework(Long id, Long userId, Long homeworkId, Long lessonId, Long qId, Long tid, Integer seq, Integer qtype, String content, String contentJson, String answerOption, String analysisText, String analysisJson, String answerJson, String answerDetailJson) {
        this.id = id;
        this.userId = userId;
        this.lessonId = lessonId;
        this.homeworkId = homeworkId;
        this.qId = qId;
        this.tid = tid;
        this.seq = seq;
        this.qtype = qtype;
        this.content = content;
        this.contentJson = contentJson;
        this.answerOption = answerOption;
        this.analysisText = analysisText;
        this.analysisJson = analysisJson;
        this.answerJson = answerJson;
        this.answerDetailJson = answerDetailJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(Long homeworkId) {
        this.homeworkId = homeworkId;
    }

    /**
     * The accessor names keep the field's single lowercase q, giving getQId and setQId.
     */
    public Long getQId() {
        return qId;
    }

    public void setQId(Long qId) {
        this.qId = qId;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Integer getQtype() {
        return qtype;
    }

    public void setQtype(Integer qtype) {
        this.qtype = qtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public String getAnalysisText() {
        return analysisText;
    }

    public void setAnalysisText(String analysisText) {
        this.analysisText = analysisText;
    }

    public String getAnalysisJson() {
        return analysisJson;
    }

    public void setAnalysisJson(String analysisJson) {
        this.analysisJson = analysisJson;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public String getAnswerDetailJson() {
        return answerDetailJson;
    }

    public void setAnswerDetailJson(String answerDetailJson) {
        this.answerDetailJson = answerDetailJson;
    }
}
