/*
 * Maps DBQuestionRecord objects to the DBQUESTION_RECORD table through greenDAO's AbstractDao. One
 * column order (id, courseId, lastPosition, lessonId, paperId, practiceTime, recordJson, source,
 * userId) is shared by the Properties ordinals, the CREATE TABLE statement, the bind indices
 * (ordinal plus one) and the cursor offsets. Adding or moving a column therefore means changing
 * all four together. Writes go from the entity through bindValues into a statement. Reads go from
 * a cursor through readEntity into a new or existing object, and an insert ends with the new row
 * id copied onto the entity.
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
 * DAO for table "DBQUESTION_RECORD".
*/
public class DBQuestionRecordDao extends AbstractDao<DBQuestionRecord, Long> {

    public static final String TABLENAME = "DBQUESTION_RECORD";

    /**
     * Properties of entity DBQuestionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ties a field to its column, and its first argument is the ordinal used as
         * the cursor offset. For example, PaperId at ordinal 4 is read from offset plus 4 and
         * bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, Integer.class, "courseId", false, "COURSE_ID");
        public final static Property LastPosition = new Property(2, Integer.class, "lastPosition", false, "LAST_POSITION");
        public final static Property LessonId = new Property(3, Integer.class, "lessonId", false, "LESSON_ID");
        public final static Property PaperId = new Property(4, Integer.class, "paperId", false, "PAPER_ID");
        public final static Property PracticeTime = new Property(5, Integer.class, "practiceTime", false, "PRACTICE_TIME");
        public final static Property RecordJson = new Property(6, String.class, "recordJson", false, "RECORD_JSON");
        public final static Property Source = new Property(7, Integer.class, "source", false, "SOURCE");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
    }


    public DBQuestionRecordDao(DaoConfig config) {
        super(config);
    }
    
    public DBQuestionRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained, and every other column accepts NULL. The bind and read code
        // rely on this to keep unset fields null rather than 0.
        db.execSQL("CREATE TABLE " + constraint + "\"DBQUESTION_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COURSE_ID\" INTEGER," + // 1: courseId
                "\"LAST_POSITION\" INTEGER," + // 2: lastPosition
                "\"LESSON_ID\" INTEGER," + // 3: lessonId
                "\"PAPER_ID\" INTEGER," + // 4: paperId
                "\"PRACTICE_TIME\" INTEGER," + // 5: practiceTime
                "\"RECORD_JSON\" TEXT," + // 6: recordJson
                "\"SOURCE\" INTEGER," + // 7: source
                "\"USER_ID\" TEXT);"); // 8: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping deletes all stored records; ifExists true avoids an error when the table was
        // never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBQUESTION_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBQuestionRecord entity) {
        // The statement may be reused across entities, so old bindings are cleared first. Each
        // null field below is then skipped and stays NULL rather than keeping a value from the
        // last row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound, so SQLite assigns a new AUTOINCREMENT key on
            // insert.
            stmt.bindLong(1, id);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            // Integer values are widened to long for binding and stored as SQLite INTEGER.
            stmt.bindLong(2, courseId);
        }
 
        Integer lastPosition = entity.getLastPosition();
        if (lastPosition != null) {
            stmt.bindLong(3, lastPosition);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(4, lessonId);
        }
 
        Integer paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindLong(5, paperId);
        }
 
        Integer practiceTime = entity.getPracticeTime();
        if (practiceTime != null) {
            stmt.bindLong(6, practiceTime);
        }
 
        String recordJson = entity.getRecordJson();
        if (recordJson != null) {
            // Text columns use bindString, and recordJson is stored exactly as given.
            stmt.bindString(7, recordJson);
        }
 
        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(8, source);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBQuestionRecord entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
 
        Integer lastPosition = entity.getLastPosition();
        if (lastPosition != null) {
            stmt.bindLong(3, lastPosition);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(4, lessonId);
        }
 
        Integer paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindLong(5, paperId);
        }
 
        Integer practiceTime = entity.getPracticeTime();
        if (practiceTime != null) {
            stmt.bindLong(6, practiceTime);
        }
 
        String recordJson = entity.getRecordJson();
        if (recordJson != null) {
            stmt.bindString(7, recordJson);
        }
 
        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(8, source);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset plus 0, so the key can be fetched without building an entity; a
        // NULL cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBQuestionRecord readEntity(Cursor cursor, int offset) {
        // The offset lets this work on a row where these columns start after others. With offset
        // 3, courseId is read from column 4 and userId from column 11.
        DBQuestionRecord entity = new DBQuestionRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lastPosition
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // lessonId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // paperId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // practiceTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recordJson
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // source
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBQuestionRecord entity, int offset) {
        // Fills an existing object in place and overwrites every field, setting to null any field
        // whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLastPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLessonId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPaperId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPracticeTime(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRecordJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBQuestionRecord entity, long rowId) {
        // The rowId from the insert becomes the entity's id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBQuestionRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBQuestionRecord entity) {
        // Calls getId directly, so a null entity throws NullPointerException; after
        // updateKeyAfterInsert this returns true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
