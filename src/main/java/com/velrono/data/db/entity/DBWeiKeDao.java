/*
 * Maps DBWeiKe objects to and from rows of the DBWEI_KE table through greenDAO's AbstractDao,
 * keyed by the Long id. createTable and dropTable issue the DDL, the two bindValues methods push
 * an entity's fields into insert or update statements, and the readEntity methods rebuild entities
 * from cursor columns. Column positions must agree across the Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind indexes and the cursor offsets, so changing one column
 * means changing all four.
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
 * DAO for table "DBWEI_KE".
*/
public class DBWeiKeDao extends AbstractDao<DBWeiKe, Long> {

    public static final String TABLENAME = "DBWEI_KE";

    /**
     * Properties of entity DBWeiKe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; Id is the primary key and maps to the _id
         * column, which createTable declares AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FkDTaskId = new Property(1, Integer.class, "fkDTaskId", false, "FK_DTASK_ID");
        public final static Property FkDownloadId = new Property(2, Integer.class, "fkDownloadId", false, "FK_DOWNLOAD_ID");
        public final static Property WkFinishState = new Property(3, Integer.class, "wkFinishState", false, "WK_FINISH_STATE");
        public final static Property WkJson = new Property(4, String.class, "wkJson", false, "WK_JSON");
    }


    public DBWeiKeDao(DaoConfig config) {
        super(config);
    }
    
    public DBWeiKeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBWEI_KE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FK_DTASK_ID\" INTEGER," + // 1: fkDTaskId
                "\"FK_DOWNLOAD_ID\" INTEGER," + // 2: fkDownloadId
                "\"WK_FINISH_STATE\" INTEGER," + // 3: wkFinishState
                "\"WK_JSON\" TEXT);"); // 4: wkJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBWEI_KE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBWeiKe entity) {
        // Null fields are skipped rather than bound, so clearing first leaves those slots NULL
        // instead of holding a value left by the previous entity bound to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: id (ordinal 0) binds at 1 and wkJson (ordinal 4) at 5. A
            // null id leaves _id NULL, so SQLite assigns the row id.
            stmt.bindLong(1, id);
        }
 
        Integer fkDTaskId = entity.getFkDTaskId();
        if (fkDTaskId != null) {
            stmt.bindLong(2, fkDTaskId);
        }
 
        Integer fkDownloadId = entity.getFkDownloadId();
        if (fkDownloadId != null) {
            stmt.bindLong(3, fkDownloadId);
        }
 
        Integer wkFinishState = entity.getWkFinishState();
        if (wkFinishState != null) {
            stmt.bindLong(4, wkFinishState);
        }
 
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(5, wkJson);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant, but for a raw Android SQLiteStatement; the
     * two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBWeiKe entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer fkDTaskId = entity.getFkDTaskId();
        if (fkDTaskId != null) {
            stmt.bindLong(2, fkDTaskId);
        }
 
        Integer fkDownloadId = entity.getFkDownloadId();
        if (fkDownloadId != null) {
            stmt.bindLong(3, fkDownloadId);
        }
 
        Integer wkFinishState = entity.getWkFinishState();
        if (wkFinishState != null) {
            stmt.bindLong(4, wkFinishState);
        }
 
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(5, wkJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and it is nonzero when
        // these columns follow others in a joined query; for example, offset 3 reads the key from
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBWeiKe readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a SQL NULL becomes a Java null rather than
        // whatever getInt or getLong returns for NULL.
        DBWeiKe entity = new DBWeiKe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fkDTaskId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // fkDownloadId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // wkFinishState
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // wkJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBWeiKe entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFkDTaskId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFkDownloadId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWkFinishState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWkJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBWeiKe entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so later updates and
        // deletes find the row by id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBWeiKe entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBWeiKe entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
