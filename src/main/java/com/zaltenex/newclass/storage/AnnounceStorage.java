package com.zaltenex.newclass.storage;

/** The system announcements of each user (table announce); read flags stay when a row is refreshed. */
public class AnnounceStorage extends ContextStorage {

    public void saveAnnounce(int announceId, String title, String content, long pushTime, long userId) {
        execute("INSERT OR IGNORE INTO announce (announceId,title,content,push_time,pull_time,is_readed,is_pop,userId)"
                        + " VALUES (?,?,?,?,?,0,0,?)",
                new Object[]{announceId, title, content, pushTime, System.currentTimeMillis(), userId});
        execute("UPDATE announce SET title = ?, content = ?, push_time = ? WHERE announceId = ? AND userId = ?",
                new Object[]{title, content, pushTime, announceId, userId});
    }
}
