/*
 * Maps DBLiveClass objects to and from rows of the DBLIVE_CLASS SQLite table through greenDAO. The
 * Properties class fixes each field's ordinal and column name, and createTable lays out the
 * columns in that same order. The two bindValues overloads write an entity's fields into statement
 * parameter ordinal+1, and both readEntity methods read them back from cursor column
 * offset+ordinal. A null field is left unbound and stored as SQL NULL, and a NULL column comes
 * back as null. After an insert, updateKeyAfterInsert copies SQLite's new row id into the entity,
 * and getKey and hasKey then tell stored entities apart from new ones.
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
 * DAO for table "DBLIVE_CLASS".
*/
public class DBLiveClassDao extends AbstractDao<DBLiveClass, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, because those SQL strings
     * spell the name out rather than reading this constant.
     */
    public static final String TABLENAME = "DBLIVE_CLASS";

    /**
     * Properties of entity DBLiveClass.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position in createTable and its cursor offset
         * in readEntity, so renumbering one entry without the others makes every later column read
         * into the wrong field. Id is the only primary key and maps to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category_id = new Property(1, Integer.class, "category_id", false, "CATEGORY_ID");
        public final static Property Cls_id = new Property(2, Integer.class, "cls_id", false, "CLS_ID");
        /**
         * Cname (ordinal 3) and Out_line (ordinal 10) are the only String columns; every other
         * column is stored as INTEGER, including the Integer-typed ones.
         */
        public final static Property Cname = new Property(3, String.class, "cname", false, "CNAME");
        public final static Property End_time = new Property(4, Long.class, "end_time", false, "END_TIME");
        public final static Property First_category = new Property(5, Integer.class, "first_category", false, "FIRST_CATEGORY");
        public final static Property Goods_end_time = new Property(6, Long.class, "goods_end_time", false, "GOODS_END_TIME");
        public final static Property Goods_start_time = new Property(7, Long.class, "goods_start_time", false, "GOODS_START_TIME");
        public final static Property Is_expired = new Property(8, Integer.class, "is_expired", false, "IS_EXPIRED");
        public final static Property LastLessonId = new Property(9, Long.class, "lastLessonId", false, "LAST_LESSON_ID");
        public final static Property Out_line = new Property(10, String.class, "out_line", false, "OUT_LINE");
        public final static Property Resource = new Property(11, Integer.class, "resource", false, "RESOURCE");
        public final static Property Second_category = new Property(12, Integer.class, "second_category", false, "SECOND_CATEGORY");
        public final static Property Sid = new Property(13, Long.class, "sid", false, "SID");
        public final static Property Sign_status = new Property(14, Integer.class, "sign_status", false, "SIGN_STATUS");
        public final static Property Start_time = new Property(15, Long.class, "start_time", false, "START_TIME");
        public final static Property Topid = new Property(16, Long.class, "topid", false, "TOPID");
        public final static Property UserId = new Property(17, Long.class, "userId", false, "USER_ID");
        public final static Property Video = new Property(18, Integer.class, "video", false, "VIDEO");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session passed to the base class.
     */
    public DBLiveClassDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also hands the owning DaoSession to the base class.
     */
    public DBLiveClassDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL gains IF NOT EXISTS, so running createTable on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow Property ordinals 0 to 18. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so a row inserted with a NULL id gets a fresh row id from SQLite, and ids
        // of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"DBLIVE_CLASS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: category_id
                "\"CLS_ID\" INTEGER," + // 2: cls_id
                "\"CNAME\" TEXT," + // 3: cname
                "\"END_TIME\" INTEGER," + // 4: end_time
                "\"FIRST_CATEGORY\" INTEGER," + // 5: first_category
                "\"GOODS_END_TIME\" INTEGER," + // 6: goods_end_time
                "\"GOODS_START_TIME\" INTEGER," + // 7: goods_start_time
                "\"IS_EXPIRED\" INTEGER," + // 8: is_expired
                "\"LAST_LESSON_ID\" INTEGER," + // 9: lastLessonId
                "\"OUT_LINE\" TEXT," + // 10: out_line
                "\"RESOURCE\" INTEGER," + // 11: resource
                "\"SECOND_CATEGORY\" INTEGER," + // 12: second_category
                "\"SID\" INTEGER," + // 13: sid
                "\"SIGN_STATUS\" INTEGER," + // 14: sign_status
                "\"START_TIME\" INTEGER," + // 15: start_time
                "\"TOPID\" INTEGER," + // 16: topid
                "\"USER_ID\" INTEGER," + // 17: userId
                "\"VIDEO\" INTEGER);"); // 18: video
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBLIVE_CLASS\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. SQLite parameters are 1-based, so each
     * field goes to its Property ordinal plus one: for example, cname with ordinal 3 is bound to
     * parameter 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBLiveClass entity) {
        // Resets every parameter to NULL first. Null fields below are skipped rather than bound,
        // so on a reused statement a null field would otherwise keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so the row is inserted with a NULL _id and SQLite picks the
        // key; a set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer values widen to long for bindLong; SQLite keeps both as INTEGER, and readEntity
        // turns them back into Integer with getInt.
        Integer category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(2, category_id);
        }
 
        Integer cls_id = entity.getCls_id();
        if (cls_id != null) {
            stmt.bindLong(3, cls_id);
        }
 
        // bindString is reached only for non-null text; a null cname stays NULL from
        // clearBindings.
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(4, cname);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(5, end_time);
        }
 
        Integer first_category = entity.getFirst_category();
        if (first_category != null) {
            stmt.bindLong(6, first_category);
        }
 
        Long goods_end_time = entity.getGoods_end_time();
        if (goods_end_time != null) {
            stmt.bindLong(7, goods_end_time);
        }
 
        Long goods_start_time = entity.getGoods_start_time();
        if (goods_start_time != null) {
            stmt.bindLong(8, goods_start_time);
        }
 
        Integer is_expired = entity.getIs_expired();
        if (is_expired != null) {
            stmt.bindLong(9, is_expired);
        }
 
        Long lastLessonId = entity.getLastLessonId();
        if (lastLessonId != null) {
            stmt.bindLong(10, lastLessonId);
        }
 
        String out_line = entity.getOut_line();
        if (out_line != null) {
            stmt.bindString(11, out_line);
        }
 
        Integer resource = entity.getResource();
        if (resource != null) {
            stmt.bindLong(12, resource);
        }
 
        Integer second_category = entity.getSecond_category();
        if (second_category != null) {
            stmt.bindLong(13, second_category);
        }
 
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(14, sid);
        }
 
        Integer sign_status = entity.getSign_status();
        if (sign_status != null) {
            stmt.bindLong(15, sign_status);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(16, start_time);
        }
 
        Long topid = entity.getTopid();
        if (topid != null) {
            stmt.bindLong(17, topid);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(18, userId);
        }
 
        // video is parameter 19, the last one; the number of parameters must match the 19 columns
        // created in createTable.
        Integer video = entity.getVideo();
        if (video != null) {
            stmt.bindLong(19, video);
        }
    }

    /**
     * Same field-to-parameter mapping for Android's own SQLiteStatement. greenDAO calls whichever
     * overload fits the statement it holds, so a change to one overload has to be repeated in the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBLiveClass entity) {
        // Cleared first for the same reason as in the other overload: skipped null fields must not
        // inherit an earlier entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(2, category_id);
        }
 
        Integer cls_id = entity.getCls_id();
        if (cls_id != null) {
            stmt.bindLong(3, cls_id);
        }
 
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(4, cname);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(5, end_time);
        }
 
        Integer first_category = entity.getFirst_category();
        if (first_category != null) {
            stmt.bindLong(6, first_category);
        }
 
        Long goods_end_time = entity.getGoods_end_time();
        if (goods_end_time != null) {
            stmt.bindLong(7, goods_end_time);
        }
 
        Long goods_start_time = entity.getGoods_start_time();
        if (goods_start_time != null) {
            stmt.bindLong(8, goods_start_time);
        }
 
        Integer is_expired = entity.getIs_expired();
        if (is_expired != null) {
            stmt.bindLong(9, is_expired);
        }
 
        Long lastLessonId = entity.getLastLessonId();
        if (lastLessonId != null) {
            stmt.bindLong(10, lastLessonId);
        }
 
        String out_line = entity.getOut_line();
        if (out_line != null) {
            stmt.bindString(11, out_line);
        }
 
        Integer resource = entity.getResource();
        if (resource != null) {
            stmt.bindLong(12, resource);
        }
 
        Integer second_category = entity.getSecond_category();
        if (second_category != null) {
            stmt.bindLong(13, second_category);
        }
 
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(14, sid);
        }
 
        Integer sign_status = entity.getSign_status();
        if (sign_status != null) {
            stmt.bindLong(15, sign_status);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(16, start_time);
        }
 
        Long topid = entity.getTopid();
        if (topid != null) {
            stmt.bindLong(17, topid);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(18, userId);
        }
 
        Integer video = entity.getVideo();
        if (video != null) {
            stmt.bindLong(19, video);
        }
    }

    /**
     * Reads only the _id column, at offset, and returns null when it is NULL. offset is where this
     * table's first column sits in the cursor row; for a plain query on this table it is 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity by passing all 19 columns to DBLiveClass's full constructor in ordinal
     * order, with column offset+i feeding argument i, so the constructor's parameter order must
     * match. Each column is tested with isNull first because what getInt or getLong return for
     * NULL is implementation-defined and could turn a missing value into a real-looking 0.
     */
    @Override
    public DBLiveClass readEntity(Cursor cursor, int offset) {
        DBLiveClass entity = new DBLiveClass( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // category_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // cls_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cname
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // end_time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // first_category
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // goods_end_time
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // goods_start_time
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // is_expired
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // lastLessonId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // out_line
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // resource
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // second_category
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // sid
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sign_status
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // start_time
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // topid
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // userId
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // video
        );
        return entity;
    }
     
    /**
     * Overwrites an existing entity in place through setters, using the same column mapping as the
     * constructor path. Every field is assigned, id included, so a NULL column clears the matching
     * field instead of keeping its old value.
     */
    @Override
    public void readEntity(Cursor cursor, DBLiveClass entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCls_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFirst_category(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGoods_end_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGoods_start_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIs_expired(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLastLessonId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setOut_line(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setResource(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSecond_category(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSid(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSign_status(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStart_time(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setTopid(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUserId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setVideo(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /**
     * Receives SQLite's row id after an insert and stores it in the entity, so hasKey becomes true
     * and later updates target that row. For example, the first insert into an empty table returns
     * rowId 1, and entity.getId() then returns 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBLiveClass entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet, since its id
     * is still null.
     */
    @Override
    public Long getKey(DBLiveClass entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity and is true only when id is set. This is how save-style calls
     * choose between an update and an insert.
     */
    @Override
    public boolean hasKey(DBLiveClass entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base DAO run updates on rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
