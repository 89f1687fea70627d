/*
 * Maps DBSynVideoLearnState objects to the DBSYN_VIDEO_LEARN_STATE table through greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE column order, the bind indices (ordinal
 * plus one) and the cursor offsets all follow id, goodsId, lessonId, lessonLastFrameState,
 * lessonLearnState, lessonLength, productId, totalLearnTime, and they must change together. Saving
 * passes an entity through bindValues into a statement, and loading passes a cursor row through
 * readEntity. An insert finishes by copying the new row id onto the entity.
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
 * DAO for table "DBSYN_VIDEO_LEARN_STATE".
*/
public class DBSynVideoLearnStateDao extends AbstractDao<DBSynVideoLearnState, Long> {

    public static final String TABLENAME = "DBSYN_VIDEO_LEARN_STATE";

    /**
     * Properties of entity DBSynVideoLearnState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * LessonLength and TotalLearnTime are declared Long.class and are read with getLong; the
         * other non-key fields are Integer and read with getInt.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoodsId = new Property(1, Integer.class, "goodsId", false, "GOODS_ID");
        public final static Property LessonId = new Property(2, Integer.class, "lessonId", false, "LESSON_ID");
        public final static Property LessonLastFrameState = new Property(3, Integer.class, "lessonLastFrameState", false, "LESSON_LAST_FRAME_STATE");
        public final static Property LessonLearnState = new Property(4, Integer.class, "lessonLearnState", false, "LESSON_LEARN_STATE");
        public final static Property LessonLength = new Property(5, Long.class, "lessonLength", false, "LESSON_LENGTH");
        public final static Property ProductId = new Property(6, Integer.class, "productId", false, "PRODUCT_ID");
        public final static Property TotalLearnTime = new Property(7, Long.class, "totalLearnTime", false, "TOTAL_LEARN_TIME");
    }


    public DBSynVideoLearnStateDao(DaoConfig config) {
        super(config);
    }
    
    public DBSynVideoLearnStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Integer and Long fields both map to SQLite INTEGER columns, which hold up to 64-bit
        // values; only the Java type decides how a value is read back.
        db.execSQL("CREATE TABLE " + constraint + "\"DBSYN_VIDEO_LEARN_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOODS_ID\" INTEGER," + // 1: goodsId
                "\"LESSON_ID\" INTEGER," + // 2: lessonId
                "\"LESSON_LAST_FRAME_STATE\" INTEGER," + // 3: lessonLastFrameState
                "\"LESSON_LEARN_STATE\" INTEGER," + // 4: lessonLearnState
                "\"LESSON_LENGTH\" INTEGER," + // 5: lessonLength
                "\"PRODUCT_ID\" INTEGER," + // 6: productId
                "\"TOTAL_LEARN_TIME\" INTEGER);"); // 7: totalLearnTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false, SQLite reports an error if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBSYN_VIDEO_LEARN_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBSynVideoLearnState entity) {
        // Clearing old bindings keeps a value from the previously bound entity out of any column
        // whose field is now null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null this is left unbound, so the column is NULL and SQLite generates the
            // key on insert.
            stmt.bindLong(1, id);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
 
        Integer lessonLastFrameState = entity.getLessonLastFrameState();
        if (lessonLastFrameState != null) {
            stmt.bindLong(4, lessonLastFrameState);
        }
 
        Integer lessonLearnState = entity.getLessonLearnState();
        if (lessonLearnState != null) {
            stmt.bindLong(5, lessonLearnState);
        }
 
        Long lessonLength = entity.getLessonLength();
        if (lessonLength != null) {
            // lessonLength is a Long and binds without widening, while the Integer fields above
            // are widened to long.
            stmt.bindLong(6, lessonLength);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(7, productId);
        }
 
        Long totalLearnTime = entity.getTotalLearnTime();
        if (totalLearnTime != null) {
            // totalLearnTime is the last column, at index 8, matching ordinal 7.
            stmt.bindLong(8, totalLearnTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBSynVideoLearnState entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement type; keep the
        // two in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
 
        Integer lessonLastFrameState = entity.getLessonLastFrameState();
        if (lessonLastFrameState != null) {
            stmt.bindLong(4, lessonLastFrameState);
        }
 
        Integer lessonLearnState = entity.getLessonLearnState();
        if (lessonLearnState != null) {
            stmt.bindLong(5, lessonLearnState);
        }
 
        Long lessonLength = entity.getLessonLength();
        if (lessonLength != null) {
            stmt.bindLong(6, lessonLength);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(7, productId);
        }
 
        Long totalLearnTime = entity.getTotalLearnTime();
        if (totalLearnTime != null) {
            stmt.bindLong(8, totalLearnTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus 0, so a caller can read just the id from a row without
        // building a full entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBSynVideoLearnState readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL cell becomes null in the field rather
        // than a number. With offset 0, productId comes from column 6 and totalLearnTime from
        // column 7.
        DBSynVideoLearnState entity = new DBSynVideoLearnState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goodsId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lessonId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // lessonLastFrameState
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // lessonLearnState
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lessonLength
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // totalLearnTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBSynVideoLearnState entity, int offset) {
        // Overwrites every field of the given object, setting a field back to null when its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLessonId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLessonLastFrameState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLessonLearnState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLessonLength(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTotalLearnTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBSynVideoLearnState entity, long rowId) {
        // Copies the generated row id onto the entity and returns it as the key, so hasKey then
        // returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBSynVideoLearnState entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBSynVideoLearnState entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
