/*
 * Maps DBCourseRelation objects to and from the DBCOURSE_RELATION SQLite table as a greenDAO
 * AbstractDao. The library drives inserts, queries, updates and deletes, calling bindValues to
 * write and readEntity to read. The Properties constants name the columns for query building. Each
 * ordinal equals the column's place in createTable and its cursor offset, and plus one it gives
 * the statement slot, so an added or moved column must be changed in all of these places together.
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
 * DAO for table "DBCOURSE_RELATION".
*/
public class DBCourseRelationDao extends AbstractDao<DBCourseRelation, Long> {

    /**
     * The same name is hard-coded in createTable and dropTable, and the three must agree.
     */
    public static final String TABLENAME = "DBCOURSE_RELATION";

    /**
     * Properties of entity DBCourseRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property passes true, making id the key column _id that getKey and readKey
         * use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CourseDownloadType = new Property(2, Integer.class, "courseDownloadType", false, "COURSE_DOWNLOAD_TYPE");
        public final static Property CourseId = new Property(3, Integer.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(4, String.class, "courseName", false, "COURSE_NAME");
        public final static Property GoodsId = new Property(5, Integer.class, "goodsId", false, "GOODS_ID");
    }


    public DBCourseRelationDao(DaoConfig config) {
        super(config);
    }
    
    public DBCourseRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false and the table already exists, execSQL fails; when it is true,
        // SQLite skips the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out increasing row ids and
        // does not reuse those of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCOURSE_RELATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"COURSE_DOWNLOAD_TYPE\" INTEGER," + // 2: courseDownloadType
                "\"COURSE_ID\" INTEGER," + // 3: courseId
                "\"COURSE_NAME\" TEXT," + // 4: courseName
                "\"GOODS_ID\" INTEGER);"); // 5: goodsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with every relation stored in it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCOURSE_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCourseRelation entity) {
        // Clears every slot first, so a null field, which is simply not bound below, is written as
        // SQL NULL even on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Integer courseDownloadType = entity.getCourseDownloadType();
        if (courseDownloadType != null) {
            stmt.bindLong(3, courseDownloadType);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            // Ordinal 3 binds at slot 4. The Integer widens to long, and readEntity reads it back
            // with getInt.
            stmt.bindLong(4, courseId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(5, courseName);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(6, goodsId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep the slot numbers
     * identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCourseRelation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Integer courseDownloadType = entity.getCourseDownloadType();
        if (courseDownloadType != null) {
            stmt.bindLong(3, courseDownloadType);
        }
 
        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(4, courseId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(5, courseName);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(6, goodsId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL; otherwise it returns the key read as a long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCourseRelation readEntity(Cursor cursor, int offset) {
        // Builds the object through the six-argument constructor in column order. The isNull
        // guards turn NULL columns into null fields; for example, a NULL GOODS_ID makes
        // getGoodsId() return null.
        DBCourseRelation entity = new DBCourseRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // courseDownloadType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // courseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // goodsId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCourseRelation entity, int offset) {
        // Overwrites every field of an existing instance from the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCourseDownloadType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCourseId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCourseName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoodsId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCourseRelation entity, long rowId) {
        // After insert, the generated row id is written back into the entity and returned, so the
        // object now has a key and hasKey reports true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCourseRelation entity) {
        // Handles a null entity by returning a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCourseRelation entity) {
        // Reports whether an id is present, without checking the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls for this entity type.
        return true;
    }
    
}
