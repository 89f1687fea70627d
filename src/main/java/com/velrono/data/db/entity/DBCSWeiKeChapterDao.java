/*
 * Maps DBCSWeiKeChapter objects to the DBCSWEI_KE_CHAPTER table as greenDAO's AbstractDao
 * subclass, which runs the SQL and calls these hooks. createTable and dropTable manage the schema,
 * bindValues writes the nine fields into statement parameters, and readEntity rebuilds entities
 * from cursor rows. All of them share one column order: ordinal n is cursor position offset+n and
 * bind index n+1. A schema change must therefore be repeated in the SQL string, Properties, both
 * binders and both readers.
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
 * DAO for table "DBCSWEI_KE_CHAPTER".
*/
public class DBCSWeiKeChapterDao extends AbstractDao<DBCSWeiKeChapter, Long> {

    /**
     * Repeated as a literal in createTable and dropTable; a rename has to change all three.
     */
    public static final String TABLENAME = "DBCSWEI_KE_CHAPTER";

    /**
     * Properties of entity DBCSWeiKeChapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the CREATE TABLE order; only Id is flagged as primary key and
         * maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ChapterId = new Property(2, Integer.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Complete = new Property(3, Integer.class, "complete", false, "COMPLETE");
        public final static Property Count = new Property(4, Integer.class, "count", false, "COUNT");
        public final static Property IsFinished = new Property(5, Integer.class, "isFinished", false, "IS_FINISHED");
        public final static Property PhaseId = new Property(6, Integer.class, "phaseId", false, "PHASE_ID");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property WeikeId = new Property(8, Integer.class, "weikeId", false, "WEIKE_ID");
    }


    public DBCSWeiKeChapterDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSWeiKeChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only when ifNotExists is true. _id becomes SQLite's row id and is
        // assigned automatically when id is left null. No other column is NOT NULL or UNIQUE, so
        // several rows may share a chapterId or weikeId.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSWEI_KE_CHAPTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"CHAPTER_ID\" INTEGER," + // 2: chapterId
                "\"COMPLETE\" INTEGER," + // 3: complete
                "\"COUNT\" INTEGER," + // 4: count
                "\"IS_FINISHED\" INTEGER," + // 5: isFinished
                "\"PHASE_ID\" INTEGER," + // 6: phaseId
                "\"TITLE\" TEXT," + // 7: title
                "\"WEIKE_ID\" INTEGER);"); // 8: weikeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table and all stored chapters; with ifExists false, a missing table raises
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSWEI_KE_CHAPTER\"";
        db.execSQL(sql);
    }

    /**
     * Writes each field at its ordinal plus one, since SQL bind indices start at 1. title is the
     * only text field; every other field goes through bindLong.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSWeiKeChapter entity) {
        // Null fields are skipped below, so clearing first is what makes them NULL. Without it,
        // values bound for a previous entity could remain.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
 
        Integer complete = entity.getComplete();
        if (complete != null) {
            stmt.bindLong(4, complete);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(5, count);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(6, isFinished);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(7, phaseId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(9, weikeId);
        }
    }

    /**
     * Must bind the same fields at the same indices as the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSWeiKeChapter entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
 
        Integer complete = entity.getComplete();
        if (complete != null) {
            stmt.bindLong(4, complete);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(5, count);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(6, isFinished);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(7, phaseId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(9, weikeId);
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
     * Builds a new entity from nine columns starting at offset. With offset 2, for example, id
     * comes from column 2, title from column 9 and weikeId from column 10. A NULL column becomes a
     * null field.
     */
    @Override
    public DBCSWeiKeChapter readEntity(Cursor cursor, int offset) {
        DBCSWeiKeChapter entity = new DBCSWeiKeChapter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // chapterId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // complete
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // count
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isFinished
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // phaseId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // weikeId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place from the same positions; NULL columns overwrite
     * fields with null.
     */
    @Override
    public void readEntity(Cursor cursor, DBCSWeiKeChapter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setComplete(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsFinished(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPhaseId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWeikeId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /**
     * Stores the insert's row id as the key; with _id as INTEGER PRIMARY KEY, both are the same
     * value.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBCSWeiKeChapter entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(DBCSWeiKeChapter entity) {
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
    public boolean hasKey(DBCSWeiKeChapter entity) {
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
