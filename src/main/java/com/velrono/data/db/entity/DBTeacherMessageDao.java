/*
 * Maps DBTeacherMessage objects to rows of the DBTEACHER_MESSAGE SQLite table on top of greenDAO's
 * AbstractDao, which decides when each method is called. On write, bindValues copies each field
 * into the numbered parameters of a prepared statement. On read, readKey and the readEntity
 * variants pull the same columns back out of a Cursor, starting at a given offset. After an
 * insert, updateKeyAfterInsert stores the new row id in the entity. Column positions must agree
 * everywhere: Properties ordinal n, statement parameter n+1 and cursor column offset+n.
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
 * DAO for table "DBTEACHER_MESSAGE".
*/
public class DBTeacherMessageDao extends AbstractDao<DBTeacherMessage, Long> {

    public static final String TABLENAME = "DBTEACHER_MESSAGE";

    /**
     * Properties of entity DBTeacherMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. Only Id
         * is the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateDate = new Property(1, Long.class, "createDate", false, "CREATE_DATE");
        public final static Property FeedbackDate = new Property(2, Long.class, "feedbackDate", false, "FEEDBACK_DATE");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Uid = new Property(4, Long.class, "uid", false, "UID");
        public final static Property UpdateDate = new Property(5, Long.class, "updateDate", false, "UPDATE_DATE");
    }


    public DBTeacherMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DBTeacherMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "DBTEACHER_MESSAGE"
        // (...) and leaves an existing table alone. With false, SQLite reports an error if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. No column is NOT NULL,
        // so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBTEACHER_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_DATE\" INTEGER," + // 1: createDate
                "\"FEEDBACK_DATE\" INTEGER," + // 2: feedbackDate
                "\"MESSAGE\" TEXT," + // 3: message
                "\"UID\" INTEGER," + // 4: uid
                "\"UPDATE_DATE\" INTEGER);"); // 5: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBTEACHER_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBTeacherMessage entity) {
        // greenDAO can reuse this statement for the next entity, so bindings are cleared first. A
        // field that is null below is skipped, so it stays NULL instead of taking the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which on insert lets SQLite assign the next row
            // id.
            stmt.bindLong(1, id);
        }
 
        Long createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(2, createDate);
        }
 
        Long feedbackDate = entity.getFeedbackDate();
        if (feedbackDate != null) {
            stmt.bindLong(3, feedbackDate);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(5, uid);
        }
 
        Long updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(6, updateDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBTeacherMessage entity) {
        // Does the same binding as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement. A column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(2, createDate);
        }
 
        Long feedbackDate = entity.getFeedbackDate();
        if (feedbackDate != null) {
            stmt.bindLong(3, feedbackDate);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(5, uid);
        }
 
        Long updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(6, updateDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is column
        // offset + 0. A NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBTeacherMessage readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into null instead of 0, and arguments are passed in
        // column order. For example, with offset 2 the message text is read from column 5.
        DBTeacherMessage entity = new DBTeacherMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createDate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // feedbackDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // uid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // updateDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBTeacherMessage entity, int offset) {
        // Overwrites an existing object in place. Every setter runs, so a NULL column clears the
        // field instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFeedbackDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdateDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBTeacherMessage entity, long rowId) {
        // rowId is the id SQLite just assigned. Storing it makes hasKey true, so a later update or
        // delete targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBTeacherMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBTeacherMessage entity) {
        // Expects a non-null entity. False means the object has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
