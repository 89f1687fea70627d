package com.zaltenex.newclass.storage;

/** The last played lesson of each class, kept in lesson_play_recorder. */
public class LiveRecordDao extends ContextStorage {
    public LiveRecordDao() {
    }

    /** The course id is kept in the examId column. */
    public void saveLiveRecord(int lessonId, int courseId, int classId, String userId, long position,
                               String name, String subjectName, String courseName, long watchTime,
                               int watchType, int goodsId) {
        Object[] parArrs = {classId, lessonId, courseId, userId, position, name, subjectName, courseName,
                watchTime, watchType, goodsId};
        execute("REPLACE INTO lesson_play_recorder (classId,lessonId,examId,userId,position,name,subjectName,"
                + "courseName,watchTime,watchType,goodsId) VALUES (?,?,?,?,?,?,?,?,?,?,?)", parArrs);
    }
}
