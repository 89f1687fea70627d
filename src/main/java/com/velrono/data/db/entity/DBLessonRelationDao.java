/*
 * Maps DBLessonRelation objects to and from rows of the DBLESSON_RELATION SQLite table, supplying
 * the hooks that greenDAO's AbstractDao calls. On write, bindValues places each non-null field at
 * a 1-based statement parameter. On read, readKey and both readEntity methods take fields from a
 * cursor starting at a given offset and turn SQL NULL into Java null. The Properties ordinals, the
 * column order in createTable, the bind positions and the cursor offsets all share one order, from
 * id first to userId last, so a column change must be made in all four places. After an insert,
 * the new row id is written back into the entity.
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
 * DAO for table "DBLESSON_RELATION".
*/
public class DBLessonRelationDao extends AbstractDao<DBLessonRelation, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBLESSON_RELATION";

    /**
     * Properties of entity DBLessonRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark this as the key column "_id"; each ordinal
         * equals the cursor offset delta and is one less than the bind position for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoodsId = new Property(1, Integer.class, "goodsId", false, "GOODS_ID");
        public final static Property CategoryId = new Property(2, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CourseId = new Property(3, Integer.class, "courseId", false, "COURSE_ID");
        public final static Property LessonId = new Property(4, Integer.class, "lessonId", false, "LESSON_ID");
        public final static Property LessonCanDownload = new Property(5, Integer.class, "lessonCanDownload", false, "LESSON_CAN_DOWNLOAD");
        public final static Property LessonWatchStatus = new Property(6, Integer.class, "lessonWatchStatus", false, "LESSON_WATCH_STATUS");
        public final static Property LessonDownloadId = new Property(7, Long.class, "lessonDownloadId", false, "LESSON_DOWNLOAD_ID");
        public final static Property LessonLearnState = new Property(8, Integer.class, "lessonLearnState", false, "LESSON_LEARN_STATE");
        public final static Property UserId = new Property(9, Long.class, "userId", false, "USER_ID");
    }


    public DBLessonRelationDao(DaoConfig config) {
        super(config);
    }
    
    public DBLessonRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint; every other column is a nullable INTEGER, matching the boxed
        // nullable fields read and written below.
        db.execSQL("CREATE TABLE " + constraint + "\"DBLESSON_RELATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOODS_ID\" INTEGER," + // 1: goodsId
                "\"CATEGORY_ID\" INTEGER," + // 2: categoryId
                "\"COURSE_ID\" INTEGER," + // 3: courseId
                "\"LESSON_ID\" INTEGER," + // 4: lessonId
                "\"LESSON_CAN_DOWNLOAD\" INTEGER," + // 5: lessonCanDownload
                "\"LESSON_WATCH_STATUS\" INTEGER," + // 6: lessonWatchStatus
                "\"LESSON_DOWNLOAD_ID\" INTEGER," + // 7: lessonDownloadId
                "\"LESSON_LEARN_STATE\" INTEGER," + // 8: lessonLearnState
                "\"USER_ID\" INTEGER);"); // 9: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBLESSON_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBLessonRelation entity) {
        // Clearing is needed because the statement is reused and a null field skips its bind;
        // without it, a value left by the previous entity would stay at that position instead of
        // NULL.
        stmt.clearBindings();
 
        // A null id stays unbound (NULL), so on insert SQLite assigns a new key for the INTEGER
        // PRIMARY KEY AUTOINCREMENT column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are widened to long for bindLong; the position is the property ordinal
        // plus one, e.g. goodsId has ordinal 1 and binds at 2.
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(4, courseId);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(5, lessonId);
        }
 
        Integer lessonCanDownload = entity.getLessonCanDownload();
        if (lessonCanDownload != null) {
            stmt.bindLong(6, lessonCanDownload);
        }
 
        Integer lessonWatchStatus = entity.getLessonWatchStatus();
        if (lessonWatchStatus != null) {
            stmt.bindLong(7, lessonWatchStatus);
        }
 
        // lessonDownloadId and userId are Long rather than Integer, but all ten values are bound
        // the same way.
        Long lessonDownloadId = entity.getLessonDownloadId();
        if (lessonDownloadId != null) {
            stmt.bindLong(8, lessonDownloadId);
        }
 
        Integer lessonLearnState = entity.getLessonLearnState();
        if (lessonLearnState != null) {
            stmt.bindLong(9, lessonLearnState);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(10, userId);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for Android's SQLiteStatement; the two must
     * be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBLessonRelation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(4, courseId);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(5, lessonId);
        }
 
        Integer lessonCanDownload = entity.getLessonCanDownload();
        if (lessonCanDownload != null) {
            stmt.bindLong(6, lessonCanDownload);
        }
 
        Integer lessonWatchStatus = entity.getLessonWatchStatus();
        if (lessonWatchStatus != null) {
            stmt.bindLong(7, lessonWatchStatus);
        }
 
        Long lessonDownloadId = entity.getLessonDownloadId();
        if (lessonDownloadId != null) {
            stmt.bindLong(8, lessonDownloadId);
        }
 
        Integer lessonLearnState = entity.getLessonLearnState();
        if (lessonLearnState != null) {
            stmt.bindLong(9, lessonLearnState);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(10, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; the offset lets this table's columns start after other
        // columns in a wider result set.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBLessonRelation readEntity(Cursor cursor, int offset) {
        // Reads columns offset..offset+9 in Properties order; with offset 3, id comes from column
        // 3 and goodsId from column 4.
        DBLessonRelation entity = new DBLessonRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goodsId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // courseId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // lessonId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lessonCanDownload
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // lessonWatchStatus
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // lessonDownloadId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // lessonLearnState
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBLessonRelation entity, int offset) {
        // Refills an existing entity in place, overwriting every field, including setting nulls
        // for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCourseId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLessonId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLessonCanDownload(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLessonWatchStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLessonDownloadId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setLessonLearnState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBLessonRelation entity, long rowId) {
        // Storing the insert's row id in the entity lets later update or delete calls find the row
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBLessonRelation entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBLessonRelation entity) {
        // False for an entity whose id is null, such as one never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write keys back through updateKeyAfterInsert and update
        // existing rows.
        return true;
    }
    
}
