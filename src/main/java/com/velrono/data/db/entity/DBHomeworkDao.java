/*
 * Maps DBHomework objects to rows of the DBHOMEWORK SQLite table for greenDAO, keyed by a nullable
 * Long held in the auto-incremented _id column. createTable and dropTable manage the schema. The
 * two bindValues overloads copy an entity's fields into statement parameters, and readKey and the
 * two readEntity methods turn a cursor row back into a key, a new entity or a refreshed one.
 * Column position is the shared contract: the Properties ordinal, the createTable column order,
 * the bind index minus one and the cursor offset added on each read all name the same column.
 * After an insert with a null id, updateKeyAfterInsert stores the row id SQLite assigned, so
 * getKey and hasKey then report it.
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
 * DAO for table "DBHOMEWORK".
*/
public class DBHomeworkDao extends AbstractDao<DBHomework, Long> {

    /**
     * Holds the table name that createTable and dropTable write, quoted, into their SQL.
     */
    public static final String TABLENAME = "DBHOMEWORK";

    /**
     * Properties of entity DBHomework.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column's position, which must agree with
         * createTable's column order, with bindValues' parameter index minus one and with
         * readEntity's cursor offset; only Id passes true as the primary-key flag, and it maps to
         * the _id column rather than an upper-cased name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property LessonId = new Property(2, Long.class, "lessonId", false, "LESSON_ID");
        public final static Property HomeworkId = new Property(3, Long.class, "homeworkId", false, "HOMEWORK_ID");
        public final static Property QId = new Property(4, Long.class, "qId", false, "Q_ID");
        public final static Property Tid = new Property(5, Long.class, "tid", false, "TID");
        /**
         * Seq and Qtype carry Integer values while the id-like properties above are Long; both
         * kinds live in INTEGER columns and are written with bindLong.
         */
        public final static Property Seq = new Property(6, Integer.class, "seq", false, "SEQ");
        public final static Property Qtype = new Property(7, Integer.class, "qtype", false, "QTYPE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property ContentJson = new Property(9, String.class, "contentJson", false, "CONTENT_JSON");
        public final static Property AnswerOption = new Property(10, String.class, "answerOption", false, "ANSWER_OPTION");
        public final static Property AnalysisText = new Property(11, String.class, "analysisText", false, "ANALYSIS_TEXT");
        public final static Property AnalysisJson = new Property(12, String.class, "analysisJson", false, "ANALYSIS_JSON");
        public final static Property AnswerJson = new Property(13, String.class, "answerJson", false, "ANSWER_JSON");
        public final static Property AnswerDetailJson = new Property(14, String.class, "answerDetailJson", false, "ANSWER_DETAIL_JSON");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session; both constructors only pass their
     * arguments on to AbstractDao.
     */
    public DBHomeworkDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession, which AbstractDao receives along with the
     * configuration.
     */
    public DBHomeworkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DBHOMEWORK", so
        // a repeat call on a database that already has the table does nothing instead of raising
        // an SQL error; the prefix ends in a space so it does not run into the quoted name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id makes SQLite assign a
        // new row id that is never one left by a deleted row; all other columns are nullable,
        // matching the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"DBHOMEWORK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"LESSON_ID\" INTEGER," + // 2: lessonId
                "\"HOMEWORK_ID\" INTEGER," + // 3: homeworkId
                "\"Q_ID\" INTEGER," + // 4: qId
                "\"TID\" INTEGER," + // 5: tid
                "\"SEQ\" INTEGER," + // 6: seq
                "\"QTYPE\" INTEGER," + // 7: qtype
                "\"CONTENT\" TEXT," + // 8: content
                "\"CONTENT_JSON\" TEXT," + // 9: contentJson
                "\"ANSWER_OPTION\" TEXT," + // 10: answerOption
                "\"ANALYSIS_TEXT\" TEXT," + // 11: analysisText
                "\"ANALYSIS_JSON\" TEXT," + // 12: analysisJson
                "\"ANSWER_JSON\" TEXT," + // 13: answerJson
                "\"ANSWER_DETAIL_JSON\" TEXT);"); // 14: answerDetailJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a table that is absent passes instead of
        // failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBHOMEWORK\"";
        db.execSQL(sql);
    }

    /**
     * Parameter n carries column n minus one, e.g. homeworkId (column 3) goes to parameter 4 and
     * answerDetailJson (column 14) to 15; the SQLiteStatement overload below binds the same values
     * at the same indices and must be changed together with this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBHomework entity) {
        // Resetting every parameter to NULL first means a field skipped below for being null is
        // written as NULL, not as a value still bound from an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which on insert lets the AUTOINCREMENT _id column
        // take a fresh row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
 
        Long homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindLong(4, homeworkId);
        }
 
        Long qId = entity.getQId();
        if (qId != null) {
            stmt.bindLong(5, qId);
        }
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(6, tid);
        }
 
        // seq and qtype are Integer, so they are unboxed and widened to long for bindLong, which
        // suits their INTEGER columns.
        Integer seq = entity.getSeq();
        if (seq != null) {
            stmt.bindLong(7, seq);
        }
 
        Integer qtype = entity.getQtype();
        if (qtype != null) {
            stmt.bindLong(8, qtype);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(10, contentJson);
        }
 
        String answerOption = entity.getAnswerOption();
        if (answerOption != null) {
            stmt.bindString(11, answerOption);
        }
 
        String analysisText = entity.getAnalysisText();
        if (analysisText != null) {
            stmt.bindString(12, analysisText);
        }
 
        String analysisJson = entity.getAnalysisJson();
        if (analysisJson != null) {
            stmt.bindString(13, analysisJson);
        }
 
        String answerJson = entity.getAnswerJson();
        if (answerJson != null) {
            stmt.bindString(14, answerJson);
        }
 
        // This is the last parameter; a new column needs a new index here, in the other overload
        // and in both readEntity methods.
        String answerDetailJson = entity.getAnswerDetailJson();
        if (answerDetailJson != null) {
            stmt.bindString(15, answerDetailJson);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw android SQLiteStatement: ids, seq
     * and qtype through bindLong, text fields through bindString, at identical indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBHomework entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
 
        Long homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindLong(4, homeworkId);
        }
 
        Long qId = entity.getQId();
        if (qId != null) {
            stmt.bindLong(5, qId);
        }
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(6, tid);
        }
 
        Integer seq = entity.getSeq();
        if (seq != null) {
            stmt.bindLong(7, seq);
        }
 
        Integer qtype = entity.getQtype();
        if (qtype != null) {
            stmt.bindLong(8, qtype);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(10, contentJson);
        }
 
        String answerOption = entity.getAnswerOption();
        if (answerOption != null) {
            stmt.bindString(11, answerOption);
        }
 
        String analysisText = entity.getAnalysisText();
        if (analysisText != null) {
            stmt.bindString(12, analysisText);
        }
 
        String analysisJson = entity.getAnalysisJson();
        if (analysisJson != null) {
            stmt.bindString(13, analysisJson);
        }
 
        String answerJson = entity.getAnswerJson();
        if (answerJson != null) {
            stmt.bindString(14, answerJson);
        }
 
        String answerDetailJson = entity.getAnswerDetailJson();
        if (answerDetailJson != null) {
            stmt.bindString(15, answerDetailJson);
        }
    }

    /**
     * The key is this entity's first column, so it sits at offset + 0; testing isNull first is
     * what lets a NULL _id come back as a null Long, since getLong returns a primitive long.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this entity's columns start in the cursor row, so each column is read at
     * offset plus its position; with offset 0, CONTENT comes from index 8 and ANSWER_DETAIL_JSON
     * from 14. Every read is guarded by isNull, so SQL NULL becomes a null boxed value.
     */
    @Override
    public DBHomework readEntity(Cursor cursor, int offset) {
        DBHomework entity = new DBHomework( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // homeworkId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // lessonId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // qId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // tid
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // seq
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // qtype
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // contentJson
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // answerOption
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // analysisText
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // analysisJson
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // answerJson
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // answerDetailJson
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place instead of constructing one, one setter per column,
     * each reading at offset plus that column's position, e.g. setSeq from offset + 6.
     */
    @Override
    public void readEntity(Cursor cursor, DBHomework entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLessonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHomeworkId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setQId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSeq(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setQtype(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContentJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAnswerOption(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAnalysisText(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAnalysisJson(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAnswerJson(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAnswerDetailJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /**
     * After an insert, writes the row id SQLite returned into the entity and returns it, boxed, as
     * the key, so the same object now passes hasKey.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBHomework entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted, whose id is still null.
     */
    @Override
    public Long getKey(DBHomework entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity directly, so it needs a non-null argument; it answers
     * false until an id is set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(DBHomework entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that this entity's key and fields may be written back into
     * an existing instance, which updateKeyAfterInsert and the three-argument readEntity do
     * through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
