/*
 * Maps DBCSCategoryPhase objects to the DBCSCATEGORY_PHASE SQLite table, using greenDAO's
 * AbstractDao base class. createTable and dropTable manage the schema. The bindValues methods copy
 * an entity into an insert or update statement, and readEntity and readKey rebuild it from a
 * cursor. Column order is shared by Properties, the CREATE statement, binding and reading: bind
 * index = ordinal + 1, cursor column = offset + ordinal. After an insert, updateKeyAfterInsert
 * writes the new row id back into the entity.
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
 * DAO for table "DBCSCATEGORY_PHASE".
*/
public class DBCSCategoryPhaseDao extends AbstractDao<DBCSCategoryPhase, Long> {

    /**
     * Table name, which must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBCSCATEGORY_PHASE";

    /**
     * Properties of entity DBCSCategoryPhase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used by readEntity (offset + ordinal)
         * and bindValues (ordinal + 1). Only Id is flagged as the primary key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property Complete = new Property(3, Integer.class, "complete", false, "COMPLETE");
        public final static Property Count = new Property(4, Integer.class, "count", false, "COUNT");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property IsFinished = new Property(6, Integer.class, "isFinished", false, "IS_FINISHED");
        public final static Property PhaseDescription = new Property(7, String.class, "phaseDescription", false, "PHASE_DESCRIPTION");
        public final static Property PhaseId = new Property(8, Integer.class, "phaseId", false, "PHASE_ID");
        public final static Property PhaseName = new Property(9, String.class, "phaseName", false, "PHASE_NAME");
        public final static Property Progress = new Property(10, Integer.class, "progress", false, "PROGRESS");
        public final static Property StartTime = new Property(11, Long.class, "startTime", false, "START_TIME");
        public final static Property Uncomplete = new Property(12, Integer.class, "uncomplete", false, "UNCOMPLETE");
    }


    public DBCSCategoryPhaseDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSCategoryPhaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when NULL is
        // bound. AUTOINCREMENT keeps ids of deleted rows from being reused. No other column is NOT
        // NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSCATEGORY_PHASE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"CLASS_ID\" TEXT," + // 2: classId
                "\"COMPLETE\" INTEGER," + // 3: complete
                "\"COUNT\" INTEGER," + // 4: count
                "\"END_TIME\" INTEGER," + // 5: endTime
                "\"IS_FINISHED\" INTEGER," + // 6: isFinished
                "\"PHASE_DESCRIPTION\" TEXT," + // 7: phaseDescription
                "\"PHASE_ID\" INTEGER," + // 8: phaseId
                "\"PHASE_NAME\" TEXT," + // 9: phaseName
                "\"PROGRESS\" INTEGER," + // 10: progress
                "\"START_TIME\" INTEGER," + // 11: startTime
                "\"UNCOMPLETE\" INTEGER);"); // 12: uncomplete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSCATEGORY_PHASE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSCategoryPhase entity) {
        // Statements are reused between entities. Clearing first resets every parameter to NULL,
        // and the null checks below depend on that reset to store a null field as NULL rather than
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so column ordinal 0 (_id) binds at 1. For example, an
            // entity with id null and categoryId 5 leaves position 1 NULL and binds 5 at position
            // 2, so SQLite assigns the _id.
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            // Integer values are bound with bindLong, widening to long. SQLite stores them as
            // INTEGER either way.
            stmt.bindLong(2, categoryId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
 
        Integer complete = entity.getComplete();
        if (complete != null) {
            stmt.bindLong(4, complete);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(5, count);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(7, isFinished);
        }
 
        String phaseDescription = entity.getPhaseDescription();
        if (phaseDescription != null) {
            stmt.bindString(8, phaseDescription);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(9, phaseId);
        }
 
        String phaseName = entity.getPhaseName();
        if (phaseName != null) {
            stmt.bindString(10, phaseName);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(11, progress);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(12, startTime);
        }
 
        Integer uncomplete = entity.getUncomplete();
        if (uncomplete != null) {
            stmt.bindLong(13, uncomplete);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSCategoryPhase entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement type.
        // The two must stay identical, or rows written through the two paths would differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
 
        Integer complete = entity.getComplete();
        if (complete != null) {
            stmt.bindLong(4, complete);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(5, count);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(7, isFinished);
        }
 
        String phaseDescription = entity.getPhaseDescription();
        if (phaseDescription != null) {
            stmt.bindString(8, phaseDescription);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(9, phaseId);
        }
 
        String phaseName = entity.getPhaseName();
        if (phaseName != null) {
            stmt.bindString(10, phaseName);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(11, progress);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(12, startTime);
        }
 
        Integer uncomplete = entity.getUncomplete();
        if (uncomplete != null) {
            stmt.bindLong(13, uncomplete);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor; _id is always
        // the entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCSCategoryPhase readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first. An SQLite cursor returns 0 from getInt or
        // getLong on a NULL column, so without the check a missing value would come back as 0.
        DBCSCategoryPhase entity = new DBCSCategoryPhase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // complete
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // count
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isFinished
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phaseDescription
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // phaseId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phaseName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // progress
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // startTime
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // uncomplete
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCSCategoryPhase entity, int offset) {
        // Refresh variant: overwrites every field of an existing instance in place, including id,
        // using the same column offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setClassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setComplete(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsFinished(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPhaseDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhaseId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPhaseName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProgress(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStartTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUncomplete(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCSCategoryPhase entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the insert's rowId is the key itself. For example,
        // inserting an entity with a null id that gets rowId 42 leaves entity.getId() equal to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCSCategoryPhase entity) {
        // Tolerates a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCSCategoryPhase entity) {
        // Requires a non-null entity, unlike getKey. It returns false for entities that have not
        // been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows in place, matching them by the key from
        // getKey.
        return true;
    }
    
}
