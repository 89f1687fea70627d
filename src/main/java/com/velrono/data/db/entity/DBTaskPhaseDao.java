/*
 * Maps DBTaskPhase objects to the DBTASK_PHASE table through greenDAO's AbstractDao. One column
 * order (id, tpCaid, tpCategoryId, tpCategoryName, tpClasses, tpCompleteCount, tpJson, tpPhaseId,
 * tpTotalCount) is shared by the Properties ordinals, the CREATE TABLE statement, the bind indices
 * and the cursor offsets, so changing one means changing all. Entities go out through bindValues
 * into a statement and come back from cursor rows through readEntity. They pick up their generated
 * id in updateKeyAfterInsert.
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
 * DAO for table "DBTASK_PHASE".
*/
public class DBTaskPhaseDao extends AbstractDao<DBTaskPhase, Long> {

    public static final String TABLENAME = "DBTASK_PHASE";

    /**
     * Properties of entity DBTaskPhase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The bind index is ordinal plus one, since SQLite parameters start at 1: TpPhaseId, at
         * ordinal 7, binds at index 8 and is read from cursor offset plus 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TpCaid = new Property(1, Integer.class, "tpCaid", false, "TP_CAID");
        public final static Property TpCategoryId = new Property(2, Integer.class, "tpCategoryId", false, "TP_CATEGORY_ID");
        public final static Property TpCategoryName = new Property(3, String.class, "tpCategoryName", false, "TP_CATEGORY_NAME");
        public final static Property TpClasses = new Property(4, String.class, "tpClasses", false, "TP_CLASSES");
        public final static Property TpCompleteCount = new Property(5, Integer.class, "tpCompleteCount", false, "TP_COMPLETE_COUNT");
        public final static Property TpJson = new Property(6, String.class, "tpJson", false, "TP_JSON");
        public final static Property TpPhaseId = new Property(7, Long.class, "tpPhaseId", false, "TP_PHASE_ID");
        public final static Property TpTotalCount = new Property(8, Integer.class, "tpTotalCount", false, "TP_TOTAL_COUNT");
    }


    public DBTaskPhaseDao(DaoConfig config) {
        super(config);
    }
    
    public DBTaskPhaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns hold the three String fields and INTEGER holds the rest, including the Long
        // tpPhaseId. No column except _id has a constraint, so NULL is allowed everywhere else.
        db.execSQL("CREATE TABLE " + constraint + "\"DBTASK_PHASE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TP_CAID\" INTEGER," + // 1: tpCaid
                "\"TP_CATEGORY_ID\" INTEGER," + // 2: tpCategoryId
                "\"TP_CATEGORY_NAME\" TEXT," + // 3: tpCategoryName
                "\"TP_CLASSES\" TEXT," + // 4: tpClasses
                "\"TP_COMPLETE_COUNT\" INTEGER," + // 5: tpCompleteCount
                "\"TP_JSON\" TEXT," + // 6: tpJson
                "\"TP_PHASE_ID\" INTEGER," + // 7: tpPhaseId
                "\"TP_TOTAL_COUNT\" INTEGER);"); // 8: tpTotalCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table with all its rows; ifExists true makes the call do nothing when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBTASK_PHASE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBTaskPhase entity) {
        // Bindings from the previous use of this statement are cleared, so a null field here
        // reaches the database as NULL rather than a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id, index 1 is left NULL and SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
 
        Integer tpCaid = entity.getTpCaid();
        if (tpCaid != null) {
            stmt.bindLong(2, tpCaid);
        }
 
        Integer tpCategoryId = entity.getTpCategoryId();
        if (tpCategoryId != null) {
            stmt.bindLong(3, tpCategoryId);
        }
 
        String tpCategoryName = entity.getTpCategoryName();
        if (tpCategoryName != null) {
            stmt.bindString(4, tpCategoryName);
        }
 
        String tpClasses = entity.getTpClasses();
        if (tpClasses != null) {
            stmt.bindString(5, tpClasses);
        }
 
        Integer tpCompleteCount = entity.getTpCompleteCount();
        if (tpCompleteCount != null) {
            stmt.bindLong(6, tpCompleteCount);
        }
 
        String tpJson = entity.getTpJson();
        if (tpJson != null) {
            // tpJson is bound as plain text exactly as given.
            stmt.bindString(7, tpJson);
        }
 
        Long tpPhaseId = entity.getTpPhaseId();
        if (tpPhaseId != null) {
            // This is the only Long field besides the key, and it is bound directly without
            // widening.
            stmt.bindLong(8, tpPhaseId);
        }
 
        Integer tpTotalCount = entity.getTpTotalCount();
        if (tpTotalCount != null) {
            stmt.bindLong(9, tpTotalCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBTaskPhase entity) {
        // Same bindings for the platform SQLiteStatement type; both overloads must stay identical
        // in index order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer tpCaid = entity.getTpCaid();
        if (tpCaid != null) {
            stmt.bindLong(2, tpCaid);
        }
 
        Integer tpCategoryId = entity.getTpCategoryId();
        if (tpCategoryId != null) {
            stmt.bindLong(3, tpCategoryId);
        }
 
        String tpCategoryName = entity.getTpCategoryName();
        if (tpCategoryName != null) {
            stmt.bindString(4, tpCategoryName);
        }
 
        String tpClasses = entity.getTpClasses();
        if (tpClasses != null) {
            stmt.bindString(5, tpClasses);
        }
 
        Integer tpCompleteCount = entity.getTpCompleteCount();
        if (tpCompleteCount != null) {
            stmt.bindLong(6, tpCompleteCount);
        }
 
        String tpJson = entity.getTpJson();
        if (tpJson != null) {
            stmt.bindString(7, tpJson);
        }
 
        Long tpPhaseId = entity.getTpPhaseId();
        if (tpPhaseId != null) {
            stmt.bindLong(8, tpPhaseId);
        }
 
        Integer tpTotalCount = entity.getTpTotalCount();
        if (tpTotalCount != null) {
            stmt.bindLong(9, tpTotalCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset plus 0, so an id can be looked up without constructing an
        // entity; a NULL cell yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBTaskPhase readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same code works when this table's columns
        // follow others in a row. With offset 2, tpCaid comes from column 3 and tpTotalCount from
        // column 10.
        DBTaskPhase entity = new DBTaskPhase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // tpCaid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tpCategoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tpCategoryName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tpClasses
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tpCompleteCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tpJson
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // tpPhaseId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // tpTotalCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBTaskPhase entity, int offset) {
        // Refills an existing object field by field in column order; a NULL column resets the
        // field to null rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTpCaid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTpCategoryId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTpCategoryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTpClasses(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTpCompleteCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTpJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTpPhaseId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTpTotalCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBTaskPhase entity, long rowId) {
        // The insert's row id is stored on the entity and returned, so later getKey and hasKey
        // calls see it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBTaskPhase entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBTaskPhase entity) {
        // The entity must be non-null, because getId is called without a check. The result is true
        // only once an id is set, either by the caller or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
