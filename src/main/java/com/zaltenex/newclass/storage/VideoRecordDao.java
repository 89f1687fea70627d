/*
 * Saves and loads a lesson's playback position and duration in the video_record table, keyed by
 * lessonId alone, so the table holds no per-user distinction and every user shares one record per
 * lesson.
 */
package com.zaltenex.newclass.storage;

import android.database.Cursor;

import com.velrono.data.server.entity.VideoRecord;

@Deprecated
public class VideoRecordDao extends ContextStorage {
    public VideoRecordDao() {
    }

    public VideoRecord getVideoRecord(int lessonId) {
        Object[] parArrs = { lessonId };
        VideoRecord videoRecord = queryForObject("select * from video_record where lessonId = ? ",
                new VideoRecordRowMapper(), parArrs);

        return videoRecord;
    }

    public void saveVideoRecord(int lessonId, long position, long duration) {
        Object[] parArrs = {lessonId, position, duration};
        // REPLACE keeps at most one row per lessonId, overwriting the earlier position and
        // duration.
        execute("REPLACE INTO video_record (lessonId,position,duration) VALUES (?,?,?)", parArrs);
    }

    public static class VideoRecordRowMapper implements RowMapper {
        public VideoRecordRowMapper() {
        }

        @Override
        public Object mapRow(Cursor cursor) throws Exception {
            return readRecord(cursor);
        }

        /**
         * Builds a VideoRecord from the lessonId, position and duration columns, each read with
         * getInt, which the select * query supplies.
         */
        public VideoRecord readRecord(Cursor cursor) throws Exception {
            VideoRecord videoRecord = new VideoRecord();
            videoRecord.setLessonId(cursor.getInt(cursor.getColumnIndex("lessonId")));
            videoRecord.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            videoRecord.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));

            return videoRecord;
        }
    }
}
