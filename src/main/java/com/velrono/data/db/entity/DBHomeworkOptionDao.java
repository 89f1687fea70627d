/*
 * Maps DBHomeworkOption objects to the five-column DBHOMEWORK_OPTION table for greenDAO, keyed by
 * the auto-incremented _id. createTable and dropTable manage the schema. The two bindValues
 * overloads copy fields into statement parameters at column position plus one, and readKey and the
 * two readEntity methods read them back from a cursor at offset plus column position.
 * updateKeyAfterInsert writes the new row id into the entity, after which getKey and hasKey report
 * it.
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
 * DAO for table "DBHOMEWORK_OPTION".
*/
public class DBHomeworkOptionDao extends AbstractDao<DBHomeworkOption, Long> {

    public static final String TABLENAME = "DBHOMEWORK_OPTION";

    /**
     * Properties of entity DBHomeworkOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the column positions shared by createTable, bindValues (ordinal + 1)
         * and readEntity (offset + ordinal); Id alone is the primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tid = new Property(1, Long.class, "tid", false, "TID");
        /**
         * Seq is a String backed by a TEXT column, so queries that order by it compare text, e.g.
         * "10" sorts before "9".
         */
        public final static Property Seq = new Property(2, String.class, "seq", false, "SEQ");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * HomeworkId is a plain INTEGER column; createTable declares no foreign key or index for
         * it.
         */
        public final static Property HomeworkId = new Property(4, Long.class, "homeworkId", false, "HOMEWORK_ID");
    }


    public DBHomeworkOptionDao(DaoConfig config) {
        super(config);
    }
    
    public DBHomeworkOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeat call into a no-op; no column but _id carries a constraint,
        // so every field may be stored as NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBHOMEWORK_OPTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TID\" INTEGER," + // 1: tid
                "\"SEQ\" TEXT," + // 2: seq
                "\"CONTENT\" TEXT," + // 3: content
                "\"HOMEWORK_ID\" INTEGER);"); // 4: homeworkId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBHOMEWORK_OPTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBHomeworkOption entity) {
        // Clearing first makes each null field skipped below stay NULL rather than keep a value
        // bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so the insert gets a fresh AUTOINCREMENT row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(2, tid);
        }
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(3, seq);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindLong(5, homeworkId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; both must bind the same
     * fields at indices 1 to 5.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBHomeworkOption entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(2, tid);
        }
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(3, seq);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindLong(5, homeworkId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * With offset 0 the cursor is read at indices 0 to 4 in column order, and each isNull check
     * turns SQL NULL into a null field.
     */
    @Override
    public DBHomeworkOption readEntity(Cursor cursor, int offset) {
        DBHomeworkOption entity = new DBHomeworkOption( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // seq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // homeworkId
        );
        return entity;
    }
     
    /**
     * Overwrites all five fields of an existing instance from the cursor rather than creating a
     * new one.
     */
    @Override
    public void readEntity(Cursor cursor, DBHomeworkOption entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSeq(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHomeworkId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /**
     * Stores the assigned row id in the entity and returns it boxed as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBHomeworkOption entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBHomeworkOption entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey, and is false until an id has been set.
     */
    @Override
    public boolean hasKey(DBHomeworkOption entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
