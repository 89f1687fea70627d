/*
 * Maps DBCSWeiKePart objects to rows of the DBCSWEI_KE_PART SQLite table for greenDAO's
 * AbstractDao, which calls these methods to build statements and read cursors. createTable and
 * dropTable manage the table itself. The two bindValues overloads copy the eleven fields into
 * statement parameters 1 to 11, and readKey and the two readEntity methods turn cursor columns
 * back into fields. updateKeyAfterInsert, getKey and hasKey handle the Long primary key. All of
 * them share one column order fixed by the Property ordinals, so a column that is added or moved
 * must be changed in every method together.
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
 * DAO for table "DBCSWEI_KE_PART".
*/
public class DBCSWeiKePartDao extends AbstractDao<DBCSWeiKePart, Long> {

    /**
     * Must match the table name written as a literal into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DBCSWEI_KE_PART";

    /**
     * Properties of entity DBCSWeiKePart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column's position in createTable and its cursor offset in readEntity, and
         * only Id is flagged as the key, on column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, Integer.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Complete = new Property(2, Integer.class, "complete", false, "COMPLETE");
        public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
        public final static Property IsFinished = new Property(4, Integer.class, "isFinished", false, "IS_FINISHED");
        /**
         * The column name ORDER is an SQL keyword; it works as a column only because every
         * generated statement wraps column names in double quotes.
         */
        public final static Property Order = new Property(5, Integer.class, "order", false, "ORDER");
        public final static Property PaperNum = new Property(6, Integer.class, "paperNum", false, "PAPER_NUM");
        public final static Property PaperStatus = new Property(7, Integer.class, "paperStatus", false, "PAPER_STATUS");
        public final static Property PartId = new Property(8, Integer.class, "partId", false, "PART_ID");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property WeikeId = new Property(10, Integer.class, "weikeId", false, "WEIKE_ID");
    }


    public DBCSWeiKePartDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSWeiKePartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid. AUTOINCREMENT makes each new
        // key larger than any key the table has ever held, so the id of a deleted row is not
        // reused.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSWEI_KE_PART\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAPTER_ID\" INTEGER," + // 1: chapterId
                "\"COMPLETE\" INTEGER," + // 2: complete
                "\"COUNT\" INTEGER," + // 3: count
                "\"IS_FINISHED\" INTEGER," + // 4: isFinished
                "\"ORDER\" INTEGER," + // 5: order
                "\"PAPER_NUM\" INTEGER," + // 6: paperNum
                "\"PAPER_STATUS\" INTEGER," + // 7: paperStatus
                "\"PART_ID\" INTEGER," + // 8: partId
                "\"TITLE\" TEXT," + // 9: title
                "\"WEIKE_ID\" INTEGER);"); // 10: weikeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a missing table does not fail; either way the
        // drop discards all stored rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSWEI_KE_PART\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSWeiKePart entity) {
        // A null field is skipped rather than bound. Clearing first is what leaves such a
        // parameter NULL instead of holding a value from an earlier entity on a statement that may
        // be reused.
        stmt.clearBindings();
 
        // The parameter index is the column ordinal plus one, because SQLite parameters start at
        // 1. A null id is left unbound, so the INTEGER PRIMARY KEY receives NULL and SQLite
        // assigns a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            // Integer values widen to long, because bindLong is the statement's only integer
            // binder.
            stmt.bindLong(2, chapterId);
        }
 
        Integer complete = entity.getComplete();
        if (complete != null) {
            stmt.bindLong(3, complete);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(4, count);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(5, isFinished);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(6, order);
        }
 
        Integer paperNum = entity.getPaperNum();
        if (paperNum != null) {
            stmt.bindLong(7, paperNum);
        }
 
        Integer paperStatus = entity.getPaperStatus();
        if (paperStatus != null) {
            stmt.bindLong(8, paperStatus);
        }
 
        Integer partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(9, partId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // title is the only String field, so it uses bindString, at parameter 10, one past its
            // ordinal 9.
            stmt.bindString(10, title);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(11, weikeId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but against Android's SQLiteStatement. The
     * two must stay identical in index order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSWeiKePart entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(2, chapterId);
        }
 
        Integer complete = entity.getComplete();
        if (complete != null) {
            stmt.bindLong(3, complete);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(4, count);
        }
 
        Integer isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(5, isFinished);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(6, order);
        }
 
        Integer paperNum = entity.getPaperNum();
        if (paperNum != null) {
            stmt.bindLong(7, paperNum);
        }
 
        Integer paperStatus = entity.getPaperStatus();
        if (paperStatus != null) {
            stmt.bindLong(8, paperStatus);
        }
 
        Integer partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(9, partId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(11, weikeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // a NULL key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCSWeiKePart readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so that NULL becomes a null field rather than
        // whatever the getter returns for NULL. For example, with offset 0, a row whose PART_ID is
        // NULL leaves partId null while column 9 still fills title.
        DBCSWeiKePart entity = new DBCSWeiKePart( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // chapterId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // complete
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isFinished
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // order
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // paperNum
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // paperStatus
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // partId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // weikeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCSWeiKePart entity, int offset) {
        // Refills an existing object in place from the same column positions as the constructor
        // path, overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setComplete(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsFinished(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPaperNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPaperStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPartId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeikeId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCSWeiKePart entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id because _id is the INTEGER
        // PRIMARY KEY. For example, if the largest _id ever used is 7, an entity inserted with a
        // null id gets 8, and setId stores it on the object.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCSWeiKePart entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCSWeiKePart entity) {
        // Unlike getKey, this expects a non-null entity; it returns false for an object not yet
        // inserted, whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
