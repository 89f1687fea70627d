/*
 * Records where a user stopped in a lesson in lesson_play_recorder and reads back the latest
 * record. The save methods REPLACE one row, writing the course id into the examId column. Reads
 * order by watchTime descending and keep the first row. PlayRecordRowMapper fills the lesson,
 * name, position and watch time, and queryRecord adds the course, goods, watch type and live
 * product columns.
 */
package com.zaltenex.newclass.storage;

import android.database.Cursor;

import com.velrono.data.server.entity.PlayRecord;

/** The last played lesson of each class, kept in lesson_play_recorder. */
public class LiveRecordDao extends ContextStorage {
    /**
     * Built without a context.
     */
    public LiveRecordDao() {
    }

    /** The course id is kept in the examId column. */
    public void saveLiveRecord(int lessonId, int courseId, int classId, String userId, long position,
                               String name, String subjectName, String courseName, long watchTime,
                               int watchType, int goodsId) {
        // Values follow the column order of the statement below: classId first, then lessonId,
        // then courseId for examId.
        Object[] parArrs = {classId, lessonId, courseId, userId, position, name, subjectName, courseName,
                watchTime, watchType, goodsId};
        // liveProductId is not listed, so the inserted row takes that column's default.
        execute("REPLACE INTO lesson_play_recorder (classId,lessonId,examId,userId,position,name,subjectName,"
                + "courseName,watchTime,watchType,goodsId) VALUES (?,?,?,?,?,?,?,?,?,?,?)", parArrs);
    }

    /** Saves the last played lesson of a course; the same row as saveLiveRecord. */
    public void savePlayRecord(int lessonId, int courseId, int classId, String userId, long position,
                               String name, String subjectName, String courseName, long watchTime,
                               int watchType, int goodsId) {
        // Writes the same row as saveLiveRecord.
        saveLiveRecord(lessonId, courseId, classId, userId, position, name, subjectName, courseName,
                watchTime, watchType, goodsId);
    }

    /** The last played lesson of a course (kept in examId) of a goods, or null. */
    public PlayRecord getPlayRecord(int courseId, int goodsId, long userId) {
        // courseId is matched against the examId column.
        Object[] parArrs = {courseId, goodsId, userId};
        // Newest watchTime wins when several rows match.
        return queryForObject("select lessonId,name,position,watchTime from lesson_play_recorder "
                + "where examId = ? and goodsId = ? and userId = ? order by watchTime desc limit 1",
                new PlayRecordRowMapper(), parArrs);
    }

    /** The user's last played lesson of any course, or null. */
    public PlayRecord queryRecord(String userId) {
        // SELECT * is needed because the mapper below reads examId, goodsId, watchType and
        // liveProductId besides the four common columns.
        return queryForObject("select * from lesson_play_recorder where userId = ? order by watchTime desc limit 1",
                new RowMapper() {
                    @Override
                    public Object mapRow(Cursor cursor) throws Exception {
                        // Reuses the shared mapper for lessonId, name, position and watchTime,
                        // then adds the rest.
                        PlayRecord playRecord = (PlayRecord) new PlayRecordRowMapper().mapRow(cursor);
                        // The course id comes from examId, where the save methods put it.
                        playRecord.setCid(cursor.getInt(cursor.getColumnIndex("examId")));
                        playRecord.setGoodsId(cursor.getInt(cursor.getColumnIndex("goodsId")));
                        playRecord.setWatchType(cursor.getInt(cursor.getColumnIndex("watchType")));
                        playRecord.setLiveProductId(cursor.getInt(cursor.getColumnIndex("liveProductId")));
                        return playRecord;
                    }
                }, new Object[]{userId});
    }

    /** The last played record of a lesson for a user, or null. */
    public PlayRecord getPlayRecord(String userId, int lessonId) {
        // Matches the lesson alone, across all courses and goods.
        return queryForObject("select lessonId,name,position,watchTime from lesson_play_recorder "
                + "where userId = ? and lessonId = ? order by watchTime desc limit 1",
                new PlayRecordRowMapper(), new Object[]{userId, lessonId});
    }

    /** Saves a replay record; liveProductId holds the live product (category) id. */
    public void saveReplayRecord(int lessonId, int courseId, int classId, String userId, long position,
                                 String name, String subjectName, String courseName, long watchTime,
                                 int watchType, int goodsId, int liveProductId) {
        // Same order as saveLiveRecord, with liveProductId added last.
        Object[] parArrs = {classId, lessonId, courseId, userId, position, name, subjectName, courseName,
                watchTime, watchType, goodsId, liveProductId};
        execute("REPLACE INTO lesson_play_recorder (classId,lessonId,examId,userId,position,name,subjectName,"
                + "courseName,watchTime,watchType,goodsId,liveProductId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", parArrs);
    }

    /**
     * Reads only lessonId, name, position and watchTime, so any query using it must select those
     * four columns.
     */
    public static class PlayRecordRowMapper implements RowMapper {
        @Override
        public Object mapRow(Cursor cursor) throws Exception {
            PlayRecord playRecord = new PlayRecord();
            playRecord.setLid(cursor.getInt(cursor.getColumnIndex("lessonId")));
            playRecord.setName(cursor.getString(cursor.getColumnIndex("name")));
            playRecord.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            // watchTime is read as a long and narrowed to int by the cast.
            playRecord.setWatchTime((int) cursor.getLong(cursor.getColumnIndex("watchTime")));
            return playRecord;
        }
    }
}
