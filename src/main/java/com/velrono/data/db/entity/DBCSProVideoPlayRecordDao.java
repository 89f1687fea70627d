/*
 * Maps DBCSProVideoPlayRecord objects to the DBCSPRO_VIDEO_PLAY_RECORD table as greenDAO's
 * AbstractDao subclass, which issues the SQL and calls these hooks. The schema, the Properties
 * ordinals, the bind indices and the cursor offsets share one order of seven columns: ordinal n is
 * cursor position offset+n and bind index n+1. Only _id is constrained, so nothing here stops two
 * rows with the same userId, courseId and lessonId. Any such rule has to be kept by the calling
 * code.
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
 * DAO for table "DBCSPRO_VIDEO_PLAY_RECORD".
*/
public class DBCSProVideoPlayRecordDao extends AbstractDao<DBCSProVideoPlayRecord, Long> {

    /**
     * Repeated as a literal in createTable and dropTable; all three must stay identical.
     */
    public static final String TABLENAME = "DBCSPRO_VIDEO_PLAY_RECORD";

    /**
     * Properties of entity DBCSProVideoPlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the CREATE TABLE order and the offsets read in readEntity; only
         * Id carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, Integer.class, "courseId", false, "COURSE_ID");
        public final static Property KnowledgeId = new Property(2, Long.class, "knowledgeId", false, "KNOWLEDGE_ID");
        public final static Property LastPlayPosition = new Property(3, Long.class, "lastPlayPosition", false, "LAST_PLAY_POSITION");
        public final static Property LessonId = new Property(4, Integer.class, "lessonId", false, "LESSON_ID");
        public final static Property UserId = new Property(5, Long.class, "userId", false, "USER_ID");
        public final static Property WeikeId = new Property(6, Integer.class, "weikeId", false, "WEIKE_ID");
    }


    public DBCSProVideoPlayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSProVideoPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only when ifNotExists is true. _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT lets SQLite assign the key when id is left null.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSPRO_VIDEO_PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COURSE_ID\" INTEGER," + // 1: courseId
                "\"KNOWLEDGE_ID\" INTEGER," + // 2: knowledgeId
                "\"LAST_PLAY_POSITION\" INTEGER," + // 3: lastPlayPosition
                "\"LESSON_ID\" INTEGER," + // 4: lessonId
                "\"USER_ID\" INTEGER," + // 5: userId
                "\"WEIKE_ID\" INTEGER);"); // 6: weikeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all stored records; with ifExists false, a missing table causes an
        // SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSPRO_VIDEO_PLAY_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at its ordinal plus one. Integer and Long fields both use bindLong, since
     * SQLite integers are 64-bit.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSProVideoPlayRecord entity) {
        // Needed because null fields are skipped below. Clearing first leaves each skipped
        // parameter NULL instead of a value from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
 
        Long knowledgeId = entity.getKnowledgeId();
        if (knowledgeId != null) {
            stmt.bindLong(3, knowledgeId);
        }
 
        Long lastPlayPosition = entity.getLastPlayPosition();
        if (lastPlayPosition != null) {
            stmt.bindLong(4, lastPlayPosition);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(5, lessonId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(7, weikeId);
        }
    }

    /**
     * Must bind the same fields at the same indices as the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSProVideoPlayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
 
        Long knowledgeId = entity.getKnowledgeId();
        if (knowledgeId != null) {
            stmt.bindLong(3, knowledgeId);
        }
 
        Long lastPlayPosition = entity.getLastPlayPosition();
        if (lastPlayPosition != null) {
            stmt.bindLong(4, lastPlayPosition);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(5, lessonId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(7, weikeId);
        }
    }

    /**
     * Reads only the _id column at cursor position offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads seven columns starting at offset; with offset 0, weikeId comes from column 6. A NULL
     * column becomes a null field rather than being read with a typed getter.
     */
    @Override
    public DBCSProVideoPlayRecord readEntity(Cursor cursor, int offset) {
        DBCSProVideoPlayRecord entity = new DBCSProVideoPlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // knowledgeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastPlayPosition
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // lessonId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // weikeId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place from the same positions, setting a field to null
     * wherever the row holds NULL.
     */
    @Override
    public void readEntity(Cursor cursor, DBCSProVideoPlayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setKnowledgeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastPlayPosition(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLessonId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setWeikeId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /**
     * Stores the row id returned by the insert. With _id as INTEGER PRIMARY KEY, the row id and
     * the key are the same value.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBCSProVideoPlayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(DBCSProVideoPlayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity without a null check, unlike getKey, so it needs a non-null
     * argument.
     */
    @Override
    public boolean hasKey(DBCSProVideoPlayRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Lets AbstractDao modify the entity in place, as updateKeyAfterInsert does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
