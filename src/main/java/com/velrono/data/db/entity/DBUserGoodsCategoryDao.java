/*
 * Maps DBUserGoodsCategory objects to the eight-column DBUSER_GOODS_CATEGORY table through
 * greenDAO's AbstractDao. Properties fixes each field's column ordinal and name. createTable, both
 * bindValues overloads and both readEntity overloads depend on that same order: statement
 * parameters use ordinal plus one, and cursor reads use offset plus ordinal. The key is the
 * autoincrement id column, which updateKeyAfterInsert writes back into the object after an insert.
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
 * DAO for table "DBUSER_GOODS_CATEGORY".
*/
public class DBUserGoodsCategoryDao extends AbstractDao<DBUserGoodsCategory, Long> {

    public static final String TABLENAME = "DBUSER_GOODS_CATEGORY";

    /**
     * Properties of entity DBUserGoodsCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must match the column order in createTable and the positions used in
         * bindValues and readEntity. Only the key column is named in lowercase "id"; the others
         * are uppercase.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GoodsId = new Property(1, Integer.class, "goodsId", false, "GOODS_ID");
        public final static Property FirstCategory = new Property(2, Integer.class, "firstCategory", false, "FIRST_CATEGORY");
        public final static Property SecondCategory = new Property(3, Integer.class, "secondCategory", false, "SECOND_CATEGORY");
        public final static Property CategoryId = new Property(4, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ProductIds = new Property(5, String.class, "productIds", false, "PRODUCT_IDS");
        public final static Property LearningTime = new Property(6, Long.class, "learningTime", false, "LEARNING_TIME");
        public final static Property UserId = new Property(7, Long.class, "userId", false, "USER_ID");
    }


    public DBUserGoodsCategoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware constructor passes the DaoSession to AbstractDao; the other constructor
     * does not.
     */
    public DBUserGoodsCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each column's SQL position matches its Property ordinal, as the trailing comments show.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER_GOODS_CATEGORY\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOODS_ID\" INTEGER," + // 1: goodsId
                "\"FIRST_CATEGORY\" INTEGER," + // 2: firstCategory
                "\"SECOND_CATEGORY\" INTEGER," + // 3: secondCategory
                "\"CATEGORY_ID\" INTEGER," + // 4: categoryId
                "\"PRODUCT_IDS\" TEXT," + // 5: productIds
                "\"LEARNING_TIME\" INTEGER," + // 6: learningTime
                "\"USER_ID\" INTEGER);"); // 7: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER_GOODS_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBUserGoodsCategory entity) {
        // Clearing first stops a reused statement from keeping values bound for the previous
        // object. A null field is skipped, which leaves its parameter as NULL; a NULL id on the
        // INTEGER PRIMARY KEY makes SQLite assign a new row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 corresponds to Properties.Id with ordinal 0; each bind below uses
            // ordinal plus one.
            stmt.bindLong(1, id);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            // The Integer is unboxed and widened to long because the statement binds integers only
            // through bindLong.
            stmt.bindLong(2, goodsId);
        }
 
        Integer firstCategory = entity.getFirstCategory();
        if (firstCategory != null) {
            stmt.bindLong(3, firstCategory);
        }
 
        Integer secondCategory = entity.getSecondCategory();
        if (secondCategory != null) {
            stmt.bindLong(4, secondCategory);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(5, categoryId);
        }
 
        String productIds = entity.getProductIds();
        if (productIds != null) {
            stmt.bindString(6, productIds);
        }
 
        Long learningTime = entity.getLearningTime();
        if (learningTime != null) {
            stmt.bindLong(7, learningTime);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(8, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBUserGoodsCategory entity) {
        // Same binding for the Android SQLiteStatement type; it must stay identical to the
        // DatabaseStatement overload or the two insert paths will write different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }
 
        Integer firstCategory = entity.getFirstCategory();
        if (firstCategory != null) {
            stmt.bindLong(3, firstCategory);
        }
 
        Integer secondCategory = entity.getSecondCategory();
        if (secondCategory != null) {
            stmt.bindLong(4, secondCategory);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(5, categoryId);
        }
 
        String productIds = entity.getProductIds();
        if (productIds != null) {
            stmt.bindString(6, productIds);
        }
 
        Long learningTime = entity.getLearningTime();
        if (learningTime != null) {
            stmt.bindLong(7, learningTime);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(8, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, so the key is read from
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBUserGoodsCategory readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, so a database NULL becomes a Java
        // null instead of a primitive default such as 0.
        DBUserGoodsCategory entity = new DBUserGoodsCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goodsId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // firstCategory
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // secondCategory
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // categoryId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productIds
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // learningTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBUserGoodsCategory entity, int offset) {
        // Refills an existing object in place using the same column positions as the constructing
        // readEntity; every field is overwritten, including to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFirstCategory(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSecondCategory(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCategoryId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setProductIds(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLearningTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBUserGoodsCategory entity, long rowId) {
        // The id column is INTEGER PRIMARY KEY, so the rowId returned by the insert is the id
        // value, and it is stored on the object so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBUserGoodsCategory entity) {
        // A null object yields a null key instead of throwing; hasKey below has no such guard and
        // throws on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBUserGoodsCategory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for these objects.
        return true;
    }
    
}
