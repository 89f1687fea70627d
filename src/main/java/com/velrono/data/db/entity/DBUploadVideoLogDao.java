/*
 * Maps DBUploadVideoLog objects to rows of DBUPLOAD_VIDEO_LOG through greenDAO's AbstractDao.
 * bindValues writes the eight fields into statement parameters 1 to 8, and readEntity reads them
 * back from cursor columns offset to offset + 7. updateKeyAfterInsert records the generated id in
 * the entity. Four fields are Java Integers stored in SQLite INTEGER columns: they are widened to
 * long when bound and read back with getInt.
 */
package com.velrono.data.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBUPLOAD_VIDEO_LOG".
*/
public class DBUploadVideoLogDao extends AbstractDao<DBUploadVideoLog, Long> {

    public static final String TABLENAME = "DBUPLOAD_VIDEO_LOG";

    /**
     * Properties of entity DBUploadVideoLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the column positions used by createTable, by bindValues (ordinal +
         * 1) and by both readEntity methods (offset + ordinal). Changing one of these places
         * without the others reads or writes the wrong column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlayStatus = new Property(1, Integer.class, "playStatus", false, "PLAY_STATUS");
        public final static Property SourceId = new Property(2, Integer.class, "sourceId", false, "SOURCE_ID");
        public final static Property SourceType = new Property(3, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property UpLessonId = new Property(4, Integer.class, "upLessonId", false, "UP_LESSON_ID");
        public final static Property UpLoadJson = new Property(5, String.class, "upLoadJson", false, "UP_LOAD_JSON");
        public final static Property UpStartTime = new Property(6, Long.class, "upStartTime", false, "UP_START_TIME");
        public final static Property UpUserId = new Property(7, Long.class, "upUserId", false, "UP_USER_ID");
    }


    public DBUploadVideoLogDao(DaoConfig config) {
        super(config);
    }
    
    public DBUploadVideoLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS, which leaves an existing table and its rows
        // untouched. False makes creating an existing table fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UP_LOAD_JSON is the only TEXT column; the rest are INTEGER, and none is declared NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUPLOAD_VIDEO_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAY_STATUS\" INTEGER," + // 1: playStatus
                "\"SOURCE_ID\" INTEGER," + // 2: sourceId
                "\"SOURCE_TYPE\" INTEGER," + // 3: sourceType
                "\"UP_LESSON_ID\" INTEGER," + // 4: upLessonId
                "\"UP_LOAD_JSON\" TEXT," + // 5: upLoadJson
                "\"UP_START_TIME\" INTEGER," + // 6: upStartTime
                "\"UP_USER_ID\" INTEGER);"); // 7: upUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error. Either way, all logged rows go with
        // the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUPLOAD_VIDEO_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBUploadVideoLog entity) {
        // greenDAO reuses prepared statements, so old values are cleared first. A field skipped
        // below as null then ends up NULL, not the value bound for the previous log.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            // The Integer is unboxed and widened to long for bindLong, so a playStatus of 3 is
            // stored as 3.
            stmt.bindLong(2, playStatus);
        }
 
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(3, sourceId);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(4, sourceType);
        }
 
        Integer upLessonId = entity.getUpLessonId();
        if (upLessonId != null) {
            stmt.bindLong(5, upLessonId);
        }
 
        String upLoadJson = entity.getUpLoadJson();
        if (upLoadJson != null) {
            // Parameter 6 pairs with ordinal 5 and with cursor column offset + 5.
            stmt.bindString(6, upLoadJson);
        }
 
        Long upStartTime = entity.getUpStartTime();
        if (upStartTime != null) {
            stmt.bindLong(7, upStartTime);
        }
 
        Long upUserId = entity.getUpUserId();
        if (upUserId != null) {
            stmt.bindLong(8, upUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBUploadVideoLog entity) {
        // Mirrors the DatabaseStatement overload for a plain SQLiteStatement. Both must change
        // together when a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            stmt.bindLong(2, playStatus);
        }
 
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(3, sourceId);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(4, sourceType);
        }
 
        Integer upLessonId = entity.getUpLessonId();
        if (upLessonId != null) {
            stmt.bindLong(5, upLessonId);
        }
 
        String upLoadJson = entity.getUpLoadJson();
        if (upLoadJson != null) {
            stmt.bindString(6, upLoadJson);
        }
 
        Long upStartTime = entity.getUpStartTime();
        if (upStartTime != null) {
            stmt.bindLong(7, upStartTime);
        }
 
        Long upUserId = entity.getUpUserId();
        if (upUserId != null) {
            stmt.bindLong(8, upUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset lets this row's columns start anywhere in a wider
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBUploadVideoLog readEntity(Cursor cursor, int offset) {
        // Integer fields use getInt and are boxed, and the isNull guard keeps a stored NULL as
        // null instead of 0. With offset 0, sourceType comes from column 3 and upUserId from
        // column 7.
        DBUploadVideoLog entity = new DBUploadVideoLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // playStatus
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sourceId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sourceType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // upLessonId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // upLoadJson
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // upStartTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // upUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBUploadVideoLog entity, int offset) {
        // Refills an existing object. Every field is overwritten, with null where its column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlayStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSourceId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSourceType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUpLessonId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUpLoadJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpStartTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUpUserId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBUploadVideoLog entity, long rowId) {
        // Boxes the SQLite row id into the entity and returns it as the key greenDAO uses for this
        // object.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBUploadVideoLog entity) {
        // A null entity yields null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBUploadVideoLog entity) {
        // Needs a non-null entity. It is true whenever an id is set, whether an insert or the
        // caller assigned it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the DAO change the entity, which updateKeyAfterInsert needs in order to store
        // the new id.
        return true;
    }
    
}
