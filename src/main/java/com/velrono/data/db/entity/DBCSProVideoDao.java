/*
 * Maps DBCSProVideo objects to and from the DBCSPRO_VIDEO SQLite table as greenDAO's AbstractDao
 * subclass, which issues the SQL and calls these hooks. createTable and dropTable manage the
 * schema. The two bindValues methods copy the twelve fields into statement parameters, and the two
 * readEntity methods copy a cursor row back into an entity. One column order ties all of them
 * together: Property ordinal n, cursor position offset+n and bind index n+1 name the same column.
 * Adding or moving a column therefore means editing the schema string, Properties, both binders
 * and both readers together.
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
 * DAO for table "DBCSPRO_VIDEO".
*/
public class DBCSProVideoDao extends AbstractDao<DBCSProVideo, Long> {

    /**
     * Must match the quoted table name repeated in createTable and dropTable. The three are
     * separate literals, so a rename has to touch all of them.
     */
    public static final String TABLENAME = "DBCSPRO_VIDEO";

    /**
     * Properties of entity DBCSProVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks the key column _id. Ordinals 1 to 11 below
         * follow the CREATE TABLE column order and the cursor offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property DownloadId = new Property(4, Long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property GoodsId = new Property(5, Integer.class, "goodsId", false, "GOODS_ID");
        public final static Property GoodsName = new Property(6, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property ObjId = new Property(7, Integer.class, "objId", false, "OBJ_ID");
        public final static Property ObjName = new Property(8, String.class, "objName", false, "OBJ_NAME");
        public final static Property ResourceId = new Property(9, Integer.class, "resourceId", false, "RESOURCE_ID");
        public final static Property SecondCategoryId = new Property(10, Integer.class, "secondCategoryId", false, "SECOND_CATEGORY_ID");
        public final static Property SecondCategoryName = new Property(11, String.class, "secondCategoryName", false, "SECOND_CATEGORY_NAME");
    }


    /**
     * Builds the DAO without a DaoSession; the second constructor also hands a session to
     * AbstractDao.
     */
    public DBCSProVideoDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSProVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY AUTOINCREMENT makes _id SQLite's row id, so an insert with id
        // left null gets a newly assigned value. No other column is NOT NULL or UNIQUE, so nulls
        // and duplicate rows are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSPRO_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 2: categoryName
                "\"DATE\" TEXT," + // 3: date
                "\"DOWNLOAD_ID\" INTEGER," + // 4: downloadId
                "\"GOODS_ID\" INTEGER," + // 5: goodsId
                "\"GOODS_NAME\" TEXT," + // 6: goodsName
                "\"OBJ_ID\" INTEGER," + // 7: objId
                "\"OBJ_NAME\" TEXT," + // 8: objName
                "\"RESOURCE_ID\" INTEGER," + // 9: resourceId
                "\"SECOND_CATEGORY_ID\" INTEGER," + // 10: secondCategoryId
                "\"SECOND_CATEGORY_NAME\" TEXT);"); // 11: secondCategoryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; either way, every
        // stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSPRO_VIDEO\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of an insert or update statement from the entity. Each index is the
     * Property ordinal plus one because SQL bind indices start at 1. Integer fields also go
     * through bindLong, since SQLite integers are 64-bit.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSProVideo entity) {
        // Resets every parameter to NULL first. Null fields are simply skipped below, so without
        // this reset a null field would keep whatever value an earlier binding left at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(5, downloadId);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(6, goodsId);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(7, goodsName);
        }
 
        Integer objId = entity.getObjId();
        if (objId != null) {
            stmt.bindLong(8, objId);
        }
 
        String objName = entity.getObjName();
        if (objName != null) {
            stmt.bindString(9, objName);
        }
 
        Integer resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(10, resourceId);
        }
 
        Integer secondCategoryId = entity.getSecondCategoryId();
        if (secondCategoryId != null) {
            stmt.bindLong(11, secondCategoryId);
        }
 
        String secondCategoryName = entity.getSecondCategoryName();
        if (secondCategoryName != null) {
            stmt.bindString(12, secondCategoryName);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for the platform
     * SQLiteStatement. The two must stay in step, or the columns written would depend on which
     * statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSProVideo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(5, downloadId);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(6, goodsId);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(7, goodsName);
        }
 
        Integer objId = entity.getObjId();
        if (objId != null) {
            stmt.bindLong(8, objId);
        }
 
        String objName = entity.getObjName();
        if (objName != null) {
            stmt.bindString(9, objName);
        }
 
        Integer resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(10, resourceId);
        }
 
        Integer secondCategoryId = entity.getSecondCategoryId();
        if (secondCategoryId != null) {
            stmt.bindLong(11, secondCategoryId);
        }
 
        String secondCategoryName = entity.getSecondCategoryName();
        if (secondCategoryName != null) {
            stmt.bindString(12, secondCategoryName);
        }
    }

    /**
     * Reads only the key column at cursor position offset, returning null for an SQL NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the twelve columns starting at offset, so a cursor can hold other
     * columns before this entity's. For example, with offset 3, id comes from column 3 and
     * secondCategoryName from column 14. Each isNull check turns an SQL NULL into a Java null
     * instead of calling a typed getter on it.
     */
    @Override
    public DBCSProVideo readEntity(Cursor cursor, int offset) {
        DBCSProVideo entity = new DBCSProVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // downloadId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // goodsId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // goodsName
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // objId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // objName
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // resourceId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // secondCategoryId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // secondCategoryName
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the same column positions. A field whose
     * column is NULL is set to null rather than left as it was.
     */
    @Override
    public void readEntity(Cursor cursor, DBCSProVideo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGoodsId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGoodsName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setObjId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setObjName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResourceId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSecondCategoryId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSecondCategoryName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * Called with the row id returned by an insert. Because _id is INTEGER PRIMARY KEY, that row
     * id is the _id value, so storing it lets later updates and deletes by key find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBCSProVideo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(DBCSProVideo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so it needs a non-null argument. It returns
     * false while id is still null.
     */
    @Override
    public boolean hasKey(DBCSProVideo entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that the entity may be changed in place, as updateKeyAfterInsert does when
     * it sets the id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
