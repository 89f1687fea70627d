/*
 * Maps DBEBook objects to the seventeen-column DBEBOOK SQLite table for greenDAO's AbstractDao,
 * which calls these overrides during insert, update and load. The Properties list, the CREATE
 * TABLE column list, the bind indices and the cursor offsets all follow one order: field N sits at
 * cursor column offset+N and at bind index N+1. Saving runs from the entity through bindValues
 * into a prepared statement, and loading runs from a cursor through readEntity into an entity.
 * After an insert, updateKeyAfterInsert writes the new rowid back into the entity's id, and the
 * two static methods create and drop the table itself.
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
 * DAO for table "DBEBOOK".
*/
public class DBEBookDao extends AbstractDao<DBEBook, Long> {

    /**
     * Name the base class uses for this table; createTable and dropTable write the same name as
     * literals, so a rename needs all three changed.
     */
    public static final String TABLENAME = "DBEBOOK";

    /**
     * Properties of entity DBEBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the position used in bindValues and readEntity, and Id is
         * the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookConverUrl = new Property(1, String.class, "bookConverUrl", false, "BOOK_CONVER_URL");
        public final static Property BookId = new Property(2, Integer.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(3, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookPublishTime = new Property(4, Long.class, "bookPublishTime", false, "BOOK_PUBLISH_TIME");
        public final static Property BookResourceUrl = new Property(5, String.class, "bookResourceUrl", false, "BOOK_RESOURCE_URL");
        public final static Property BookType = new Property(6, Integer.class, "bookType", false, "BOOK_TYPE");
        public final static Property CategoryId = new Property(7, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property DownloadId = new Property(8, Long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property EndTime = new Property(9, Long.class, "endTime", false, "END_TIME");
        public final static Property IsTry = new Property(10, Integer.class, "isTry", false, "IS_TRY");
        public final static Property ProductId = new Property(11, Integer.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(12, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property SchId = new Property(13, Integer.class, "schId", false, "SCH_ID");
        public final static Property Sort = new Property(14, Integer.class, "sort", false, "SORT");
        public final static Property StartTime = new Property(15, Long.class, "startTime", false, "START_TIME");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
    }


    /**
     * Config-only constructor; no DaoSession is passed to the base class.
     */
    public DBEBookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the owning DaoSession to the base class.
     */
    public DBEBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, IF NOT EXISTS is added, so an existing table is left untouched; with false,
        // SQLite fails if DBEBOOK already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL or DEFAULT, so any field can be stored as NULL and read back as
        // null. _id, declared INTEGER PRIMARY KEY AUTOINCREMENT, is the rowid, and SQLite never
        // reuses an id from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DBEBOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_CONVER_URL\" TEXT," + // 1: bookConverUrl
                "\"BOOK_ID\" INTEGER," + // 2: bookId
                "\"BOOK_NAME\" TEXT," + // 3: bookName
                "\"BOOK_PUBLISH_TIME\" INTEGER," + // 4: bookPublishTime
                "\"BOOK_RESOURCE_URL\" TEXT," + // 5: bookResourceUrl
                "\"BOOK_TYPE\" INTEGER," + // 6: bookType
                "\"CATEGORY_ID\" INTEGER," + // 7: categoryId
                "\"DOWNLOAD_ID\" INTEGER," + // 8: downloadId
                "\"END_TIME\" INTEGER," + // 9: endTime
                "\"IS_TRY\" INTEGER," + // 10: isTry
                "\"PRODUCT_ID\" INTEGER," + // 11: productId
                "\"PRODUCT_NAME\" TEXT," + // 12: productName
                "\"SCH_ID\" INTEGER," + // 13: schId
                "\"SORT\" INTEGER," + // 14: sort
                "\"START_TIME\" INTEGER," + // 15: startTime
                "\"USER_ID\" TEXT);"); // 16: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "DBEBOOK", which succeeds
        // even when the table was never created; with false, SQLite raises an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBEBOOK\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity into a statement whose placeholders run in column order. Indices are
     * 1-based, so ordinal N goes to index N+1: bookType, ordinal 6, binds at 7. Integer fields are
     * widened to long for bindLong.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBEBook entity) {
        // Resets all parameters to NULL before binding. Skipping this would let a null field keep
        // whatever an earlier save bound on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite assigns the next rowid on insert; a non-null id
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookConverUrl = entity.getBookConverUrl();
        if (bookConverUrl != null) {
            stmt.bindString(2, bookConverUrl);
        }
 
        Integer bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(3, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(4, bookName);
        }
 
        Long bookPublishTime = entity.getBookPublishTime();
        if (bookPublishTime != null) {
            stmt.bindLong(5, bookPublishTime);
        }
 
        String bookResourceUrl = entity.getBookResourceUrl();
        if (bookResourceUrl != null) {
            stmt.bindString(6, bookResourceUrl);
        }
 
        Integer bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindLong(7, bookType);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(8, categoryId);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(9, downloadId);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(10, endTime);
        }
 
        Integer isTry = entity.getIsTry();
        if (isTry != null) {
            stmt.bindLong(11, isTry);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(12, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(13, productName);
        }
 
        Integer schId = entity.getSchId();
        if (schId != null) {
            stmt.bindLong(14, schId);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(15, sort);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(16, startTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }
    }

    /**
     * Duplicate of the DatabaseStatement overload for Android's SQLiteStatement. Both must bind
     * the same fields at the same indices, since either may be used to save an entity.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBEBook entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookConverUrl = entity.getBookConverUrl();
        if (bookConverUrl != null) {
            stmt.bindString(2, bookConverUrl);
        }
 
        Integer bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(3, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(4, bookName);
        }
 
        Long bookPublishTime = entity.getBookPublishTime();
        if (bookPublishTime != null) {
            stmt.bindLong(5, bookPublishTime);
        }
 
        String bookResourceUrl = entity.getBookResourceUrl();
        if (bookResourceUrl != null) {
            stmt.bindString(6, bookResourceUrl);
        }
 
        Integer bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindLong(7, bookType);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(8, categoryId);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(9, downloadId);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(10, endTime);
        }
 
        Integer isTry = entity.getIsTry();
        if (isTry != null) {
            stmt.bindLong(11, isTry);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(12, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(13, productName);
        }
 
        Integer schId = entity.getSchId();
        if (schId != null) {
            stmt.bindLong(14, schId);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(15, sort);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(16, startTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }
    }

    /**
     * Reads only the id, which is the first of this table's columns; offset is where those columns
     * begin in the cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBEBook readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the seventeen columns offset to offset+16, passed by position
        // in the order of DBEBook's full constructor. Each column is tested with isNull so that
        // NULL stays null; for example, a row whose IS_TRY is NULL gives getIsTry() == null and
        // getSafeIsTry() == 0.
        DBEBook entity = new DBEBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookConverUrl
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bookPublishTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookResourceUrl
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // bookType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // categoryId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // downloadId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // endTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isTry
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // productId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // productName
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // schId
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sort
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // startTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // userId
        );
        return entity;
    }
     
    /**
     * Refills an existing entity instead of creating one. It sets every field, nulls included, so
     * nothing from the entity's earlier contents is kept.
     */
    @Override
    public void readEntity(Cursor cursor, DBEBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookConverUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBookName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookPublishTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBookResourceUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCategoryId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDownloadId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsTry(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setProductId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setProductName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSchId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSort(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStartTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUserId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBEBook entity, long rowId) {
        // Stores the rowid SQLite assigned on insert as the entity's id and returns it as the key,
        // which makes hasKey true for the same object afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBEBook entity) {
        // Null-safe: gives null for a null entity and for an entity with no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBEBook entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
