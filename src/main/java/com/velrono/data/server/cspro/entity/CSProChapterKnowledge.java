/*
 * Describes one node in a tree of chapter and knowledge entries, each with ids, names, a level and
 * a question count. Nodes nest through a list of nodes of the same type, so a whole tree can be
 * built and walked from one root. The accessors read and write each field directly with no
 * validation.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;
import java.util.List;

public class CSProChapterKnowledge implements Serializable {
    private long chapterId;
    private String chapterName;
    /**
     * Child nodes of the same type; this field stays null until set, so code that walks the tree
     * must treat null as a leaf.
     */
    private List<CSProChapterKnowledge> children;
    private int knowledgeId;
    private String knowledgeName;
    private int level;
    private int questionCount;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<CSProChapterKnowledge> getChildren() {
        return children;
    }

    public void setChildren(List<CSProChapterKnowledge> children) {
        this.children = children;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
