/*
 * Maps DBCSWeiKeTaskPaper objects to and from the DBCSWEI_KE_TASK_PAPER SQLite table through
 * greenDAO's AbstractDao, which calls bindValues to write a row and readEntity to rebuild an
 * object from a cursor. createTable fixes the six columns in the order id, lastAnswerTime,
 * paperId, partId, score, title. The Properties ordinals, the bind slots (ordinal plus one) and
 * the cursor offsets all assume that order, so reordering any one of them puts values in the wrong
 * place.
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
 * DAO for table "DBCSWEI_KE_TASK_PAPER".
*/
public class DBCSWeiKeTaskPaperDao extends AbstractDao<DBCSWeiKeTaskPaper, Long> {

    public static final String TABLENAME = "DBCSWEI_KE_TASK_PAPER";

    /**
     * Properties of entity DBCSWeiKeTaskPaper.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, mapped to column _id rather than to an
         * upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastAnswerTime = new Property(1, Long.class, "lastAnswerTime", false, "LAST_ANSWER_TIME");
        public final static Property PaperId = new Property(2, Integer.class, "paperId", false, "PAPER_ID");
        public final static Property PartId = new Property(3, Integer.class, "partId", false, "PART_ID");
        public final static Property Score = new Property(4, Integer.class, "score", false, "SCORE");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
    }


    public DBCSWeiKeTaskPaperDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSWeiKeTaskPaperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses between plain CREATE TABLE and CREATE TABLE IF NOT EXISTS; only the plain form
        // fails when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSWEI_KE_TASK_PAPER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAST_ANSWER_TIME\" INTEGER," + // 1: lastAnswerTime
                "\"PAPER_ID\" INTEGER," + // 2: paperId
                "\"PART_ID\" INTEGER," + // 3: partId
                "\"SCORE\" INTEGER," + // 4: score
                "\"TITLE\" TEXT);"); // 5: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true, in which case dropping a missing table
        // succeeds quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSWEI_KE_TASK_PAPER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSWeiKeTaskPaper entity) {
        // Without this reset, a reused statement would keep an earlier entity's value in any slot
        // skipped below because the field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lastAnswerTime = entity.getLastAnswerTime();
        if (lastAnswerTime != null) {
            // lastAnswerTime is already a Long, so it binds at full 64-bit width with no
            // conversion.
            stmt.bindLong(2, lastAnswerTime);
        }
 
        Integer paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindLong(3, paperId);
        }
 
        Integer partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(4, partId);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            // A null score leaves slot 5 NULL, which reads back as null, so an unscored paper
            // stays distinct from a score of 0.
            stmt.bindLong(5, score);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
    }

    /**
     * Duplicates the DatabaseStatement overload slot for slot, for Android's SQLiteStatement; the
     * two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSWeiKeTaskPaper entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lastAnswerTime = entity.getLastAnswerTime();
        if (lastAnswerTime != null) {
            stmt.bindLong(2, lastAnswerTime);
        }
 
        Integer paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindLong(3, paperId);
        }
 
        Integer partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(4, partId);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(5, score);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCSWeiKeTaskPaper readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which matches the column order.
        // Each isNull check turns a NULL column into a null field.
        DBCSWeiKeTaskPaper entity = new DBCSWeiKeTaskPaper( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // lastAnswerTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // paperId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // partId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCSWeiKeTaskPaper entity, int offset) {
        // Uses the same mapping as above, written through setters onto an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastAnswerTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPaperId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPartId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCSWeiKeTaskPaper entity, long rowId) {
        // Copies the new row id into the object after insert, so later update or delete calls find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCSWeiKeTaskPaper entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCSWeiKeTaskPaper entity) {
        // Returns false for an object that has never been inserted and has no id set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
