/*
 * Maps DBDetailTask objects to rows of the DBDETAIL_TASK SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues methods copy an entity's eleven fields into
 * an insert or update statement, and the readEntity methods build or refill an entity from a
 * cursor row. Every method relies on one fixed column order, the Property ordinals 0 to 10. That
 * order is also the CREATE TABLE order and the cursor offset order, and each ordinal plus one is
 * its statement bind position. After an insert, greenDAO passes the new row id to
 * updateKeyAfterInsert, which stores it as the entity's key.
 */
package com.velrono.data.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBDetailTaskDao extends AbstractDao<DBDetailTask, Long> {

    /**
     * The same name appears as a quoted literal in createTable and dropTable, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "DBDETAIL_TASK";

    /**
     * Column metadata for building queries; each Property's first argument is its ordinal, which
     * must equal the column's position in createTable and readEntity, and only DTaskId is flagged
     * as the primary key.
     */
    public static class Properties {
        public final static Property DTaskId = new Property(0, Long.class, "dTaskId", true, "D_TASK_ID");
        public final static Property DClasses = new Property(1, String.class, "dClasses", false, "D_CLASSES");
        public final static Property DCaid = new Property(2, Integer.class, "dCaid", false, "D_CAID");
        public final static Property DCategoryId = new Property(3, Integer.class, "dCategoryId", false, "D_CATEGORY_ID");
        public final static Property DPhaseId = new Property(4, Integer.class, "dPhaseId", false, "D_PHASE_ID");
        public final static Property DStartTime = new Property(5, Long.class, "dStartTime", false, "D_START_TIME");
        public final static Property DEndTime = new Property(6, Long.class, "dEndTime", false, "D_END_TIME");
        public final static Property DTaskJson = new Property(7, String.class, "dTaskJson", false, "D_TASK_JSON");
        public final static Property DFinishState = new Property(8, Integer.class, "dFinishState", false, "D_FINISH_STATE");
        public final static Property FkDownloadId = new Property(9, Long.class, "fkDownloadId", false, "FK_DOWNLOAD_ID");
        public final static Property DUnitId = new Property(10, Integer.class, "dUnitId", false, "D_UNIT_ID");
    }


    public DBDetailTaskDao(DaoConfig config) {
        super(config);
    }

    public DBDetailTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // D_TASK_ID is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so an insert
        // without a key gets one assigned; no column is NOT NULL, matching the nullable boxed
        // fields of the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DBDETAIL_TASK\" (" +
                "\"D_TASK_ID\" INTEGER PRIMARY KEY ," + // 0: dTaskId
                "\"D_CLASSES\" TEXT," + // 1: dClasses
                "\"D_CAID\" INTEGER," + // 2: dCaid
                "\"D_CATEGORY_ID\" INTEGER," + // 3: dCategoryId
                "\"D_PHASE_ID\" INTEGER," + // 4: dPhaseId
                "\"D_START_TIME\" INTEGER," + // 5: dStartTime
                "\"D_END_TIME\" INTEGER," + // 6: dEndTime
                "\"D_TASK_JSON\" TEXT," + // 7: dTaskJson
                "\"D_FINISH_STATE\" INTEGER," + // 8: dFinishState
                "\"FK_DOWNLOAD_ID\" INTEGER," + // 9: fkDownloadId
                "\"D_UNIT_ID\" INTEGER);"); // 10: dUnitId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; otherwise DROP on an absent table
        // fails, and when it succeeds all rows go with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBDETAIL_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBDetailTask entity) {
        // The statement is reused across entities, so clearing first makes every field skipped
        // below for being null bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions are 1-based, so the field with ordinal n goes to position n+1; a null
        // dTaskId leaves the key NULL, SQLite assigns a row id such as 7, and updateKeyAfterInsert
        // writes 7 back.
        Long dTaskId = entity.getDTaskId();
        if (dTaskId != null) {
            stmt.bindLong(1, dTaskId);
        }
 
        String dClasses = entity.getDClasses();
        if (dClasses != null) {
            stmt.bindString(2, dClasses);
        }
 
        Integer dCaid = entity.getDCaid();
        if (dCaid != null) {
            // Integer fields are widened to long for bindLong, as SQLite keeps a single integer
            // storage type.
            stmt.bindLong(3, dCaid);
        }
 
        Integer dCategoryId = entity.getDCategoryId();
        if (dCategoryId != null) {
            stmt.bindLong(4, dCategoryId);
        }
 
        Integer dPhaseId = entity.getDPhaseId();
        if (dPhaseId != null) {
            stmt.bindLong(5, dPhaseId);
        }
 
        Long dStartTime = entity.getDStartTime();
        if (dStartTime != null) {
            stmt.bindLong(6, dStartTime);
        }
 
        Long dEndTime = entity.getDEndTime();
        if (dEndTime != null) {
            stmt.bindLong(7, dEndTime);
        }
 
        String dTaskJson = entity.getDTaskJson();
        if (dTaskJson != null) {
            stmt.bindString(8, dTaskJson);
        }
 
        Integer dFinishState = entity.getDFinishState();
        if (dFinishState != null) {
            stmt.bindLong(9, dFinishState);
        }
 
        Long fkDownloadId = entity.getFkDownloadId();
        if (fkDownloadId != null) {
            stmt.bindLong(10, fkDownloadId);
        }
 
        Integer dUnitId = entity.getDUnitId();
        if (dUnitId != null) {
            stmt.bindLong(11, dUnitId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBDetailTask entity) {
        // Same bindings as the DatabaseStatement version, used when the statement is an Android
        // SQLiteStatement; the two methods must change together or rows would differ by which path
        // wrote them.
        stmt.clearBindings();
 
        Long dTaskId = entity.getDTaskId();
        if (dTaskId != null) {
            stmt.bindLong(1, dTaskId);
        }
 
        String dClasses = entity.getDClasses();
        if (dClasses != null) {
            stmt.bindString(2, dClasses);
        }
 
        Integer dCaid = entity.getDCaid();
        if (dCaid != null) {
            stmt.bindLong(3, dCaid);
        }
 
        Integer dCategoryId = entity.getDCategoryId();
        if (dCategoryId != null) {
            stmt.bindLong(4, dCategoryId);
        }
 
        Integer dPhaseId = entity.getDPhaseId();
        if (dPhaseId != null) {
            stmt.bindLong(5, dPhaseId);
        }
 
        Long dStartTime = entity.getDStartTime();
        if (dStartTime != null) {
            stmt.bindLong(6, dStartTime);
        }
 
        Long dEndTime = entity.getDEndTime();
        if (dEndTime != null) {
            stmt.bindLong(7, dEndTime);
        }
 
        String dTaskJson = entity.getDTaskJson();
        if (dTaskJson != null) {
            stmt.bindString(8, dTaskJson);
        }
 
        Integer dFinishState = entity.getDFinishState();
        if (dFinishState != null) {
            stmt.bindLong(9, dFinishState);
        }
 
        Long fkDownloadId = entity.getFkDownloadId();
        if (fkDownloadId != null) {
            stmt.bindLong(10, fkDownloadId);
        }
 
        Integer dUnitId = entity.getDUnitId();
        if (dUnitId != null) {
            stmt.bindLong(11, dUnitId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column at the given offset; SQL NULL comes back as a null
        // Long rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBDetailTask readEntity(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor row, so the same code reads
        // rows where other columns come first; each isNull check keeps SQL NULL as a null field
        // instead of a numeric default.
        DBDetailTask entity = new DBDetailTask(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dTaskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dClasses
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dCaid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // dCategoryId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // dPhaseId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // dStartTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // dEndTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dTaskJson
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dFinishState
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // fkDownloadId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // dUnitId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBDetailTask entity, int offset) {
        // Refills an existing entity in place using the same offsets and null handling as the
        // constructor form above, so the two readers must stay aligned.
        entity.setDTaskId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDClasses(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDCaid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDCategoryId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDPhaseId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDStartTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDEndTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDTaskJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDFinishState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFkDownloadId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDUnitId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBDetailTask entity, long rowId) {
        // rowId is the id SQLite reports for the inserted row; because D_TASK_ID aliases the
        // rowid, it is also the primary key.
        entity.setDTaskId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBDetailTask entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getDTaskId();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasKey(DBDetailTask entity) {
        // A null dTaskId counts as having no key yet.
        return entity.getDTaskId() != null;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue updates for this entity type.
        return true;
    }
}
