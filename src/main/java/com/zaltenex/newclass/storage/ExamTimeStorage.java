package com.zaltenex.newclass.storage;

/** The exam information of each exam category for a user (table exam_time), kept as JSON. */
public class ExamTimeStorage extends ContextStorage {

    public void saveExamInfo(int secondCategory, long userId, String json) {
        execute("REPLACE INTO exam_time (second_category,userId,json) VALUES (?,?,?)",
                new Object[]{secondCategory, userId, json});
    }
}
