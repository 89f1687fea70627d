/*
 * Stores one VideoLog per pair of second category and user as a Gson JSON string in the video_log
 * table, and reads it back by the same pair through the nested row mapper.
 */
package com.zaltenex.newclass.storage;

import android.database.Cursor;

import com.velrono.data.server.entity.VideoLog;
import com.google.gson.Gson;

public class VideoLogDao extends ContextStorage {
    public VideoLog getVideoLog(int secondCategory, long userId) {
        Object[] parArrs = { secondCategory, userId };
        return queryForObject("SELECT json FROM video_log WHERE second_category = ? AND userId = ?", new VideoLogRowMapper(), parArrs);
    }

    public void saveVideoLog(VideoLog videoLog, int secondCategory, long userId) {
        Gson gson = new Gson();

        if (videoLog != null) {
            Object[] parArrs = { secondCategory, userId, gson.toJson(videoLog) };
            // REPLACE overwrites the row with the same (second_category,userId) key; a null
            // videoLog writes nothing.
            execute("REPLACE INTO video_log (second_category,userId,json) VALUES (?,?,?)", parArrs);
        }
    }

    public static class VideoLogRowMapper implements RowMapper {
        public VideoLogRowMapper() {
        }

        @Override
        public Object mapRow(Cursor cursor) throws Exception {
            return readLog(cursor);
        }

        public VideoLog readLog(Cursor cursor) throws Exception {
            Gson gson = new Gson();
            // Only the json column is read, so any query using this mapper must select it.
            return gson.fromJson(cursor.getString(cursor.getColumnIndex("json")) , VideoLog.class);
        }
    }
}
