/*
 * Maps DBCSPhaseUnit objects to the DBCSPHASE_UNIT SQLite table through greenDAO's AbstractDao.
 * The schema created here, the Properties ordinals, the bind positions and the cursor reads all
 * follow one column order, _id first and WEIKE_ID last. Writes go through bindValues and reads
 * through readEntity or readKey. After an insert, updateKeyAfterInsert copies the assigned row id
 * into the entity.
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
 * DAO for table "DBCSPHASE_UNIT".
*/
public class DBCSPhaseUnitDao extends AbstractDao<DBCSPhaseUnit, Long> {

    /**
     * Table name, which must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBCSPHASE_UNIT";

    /**
     * Properties of entity DBCSPhaseUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) is the column position: readEntity reads it at offset +
         * ordinal and bindValues binds it at ordinal + 1. Id is the only primary-key property and
         * maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
        public final static Property IsFinished = new Property(3, Integer.class, "isFinished", false, "IS_FINISHED");
        public final static Property Lock = new Property(4, Integer.class, "lock", false, "LOCK");
        public final static Property PhaseId = new Property(5, Integer.class, "phaseId", false, "PHASE_ID");
        public final static Property PlanId = new Property(6, Integer.class, "planId", false, "PLAN_ID");
        public final static Property Sort = new Property(7, Integer.class, "sort", false, "SORT");
        public final static Property StartTime = new Property(8, Long.class, "startTime", false, "START_TIME");
        public final static Property UnitId = new Property(9, Integer.class, "unitId", false, "UNIT_ID");
        public final static Property UnitName = new Property(10, String.class, "unitName", false, "UNIT_NAME");
        public final static Property UnitShortName = new Property(11, String.class, "unitShortName", false, "UNIT_SHORT_NAME");
        public final static Property UnitType = new Property(12, String.class, "unitType", false, "UNIT_TYPE");
        public final static Property WeikeId = new Property(13, Integer.class, "weikeId", false, "WEIKE_ID");
    }


    public DBCSPhaseUnitDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSPhaseUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists makes creation a no-op when the table already exists, instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid. AUTOINCREMENT gives each new row an id
        // larger than any used before, even after deletes. Every other column is nullable, with no
        // defaults.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSPHASE_UNIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"END_TIME\" INTEGER," + // 2: endTime
                "\"IS_FINISHED\" INTEGER," + // 3: isFinished
                "\"LOCK\" INTEGER," + // 4: lock
                "\"PHASE_ID\" INTEGER," + // 5: phaseId
                "\"PLAN_ID\" INTEGER," + // 6: planId
                "\"SORT\" INTEGER," + // 7: sort
                "\"START_TIME\" INTEGER," + // 8: startTime
                "\"UNIT_ID\" INTEGER," + // 9: unitId
                "\"UNIT_NAME\" TEXT," + // 10: unitName
                "\"UNIT_SHORT_NAME\" TEXT," + // 11: unitShortName
                "\"UNIT_TYPE\" TEXT," + // 12: unitType
                "\"WEIKE_ID\" INTEGER);"); // 13: weikeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSPHASE_UNIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSPhaseUnit entity) {
        // Resets all parameters to NULL before binding. Fields that are null skip their bind call,
        // so without this reset they would keep values from the previous entity bound to this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Positions are 1-based, one more than the column ordinal. For example, weikeId
            // (ordinal 13) binds at 14, and an entity whose only set field is unitName 'U1' binds
            // just position 11.
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(4, isFinished);
        }
 
        Integer lock = entity.getLock();
        if (lock != null) {
            stmt.bindLong(5, lock);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(6, phaseId);
        }
 
        Integer planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindLong(7, planId);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(8, sort);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(9, startTime);
        }
 
        Integer unitId = entity.getUnitId();
        if (unitId != null) {
            // Integer columns, unitId here, are widened to long by bindLong; Strings use
            // bindString.
            stmt.bindLong(10, unitId);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(11, unitName);
        }
 
        String unitShortName = entity.getUnitShortName();
        if (unitShortName != null) {
            stmt.bindString(12, unitShortName);
        }
 
        String unitType = entity.getUnitType();
        if (unitType != null) {
            stmt.bindString(13, unitType);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(14, weikeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSPhaseUnit entity) {
        // Mirror of the DatabaseStatement binding for the platform SQLiteStatement type. Any
        // column change must be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(4, isFinished);
        }
 
        Integer lock = entity.getLock();
        if (lock != null) {
            stmt.bindLong(5, lock);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(6, phaseId);
        }
 
        Integer planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindLong(7, planId);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(8, sort);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(9, startTime);
        }
 
        Integer unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(10, unitId);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(11, unitName);
        }
 
        String unitShortName = entity.getUnitShortName();
        if (unitShortName != null) {
            stmt.bindString(12, unitShortName);
        }
 
        String unitType = entity.getUnitType();
        if (unitType != null) {
            stmt.bindString(13, unitType);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(14, weikeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, which lets AbstractDao find a row's key without
        // building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCSPhaseUnit readEntity(Cursor cursor, int offset) {
        // The isNull guards keep NULL columns as null. Without them an SQLite cursor would return
        // 0 for a NULL lock or sort, so an unset value could not be told apart from a real 0.
        DBCSPhaseUnit entity = new DBCSPhaseUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // isFinished
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // lock
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // phaseId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // planId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sort
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // startTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // unitId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // unitName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // unitShortName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // unitType
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // weikeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCSPhaseUnit entity, int offset) {
        // Fills an existing instance instead of creating one. Every field, id included, is
        // overwritten from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsFinished(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLock(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPhaseId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPlanId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSort(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStartTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUnitId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUnitName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUnitShortName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnitType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWeikeId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCSPhaseUnit entity, long rowId) {
        // rowId is the new _id, because the key column aliases the rowid. For example, inserting a
        // unit with a null id that is given rowId 7 leaves entity.getId() equal to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCSPhaseUnit entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCSPhaseUnit entity) {
        // The entity must not be null here. Returns false for entities that have not been
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update existing rows, locating them by the key from getKey.
        return true;
    }
    
}
