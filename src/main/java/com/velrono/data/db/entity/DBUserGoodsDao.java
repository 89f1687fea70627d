/*
 * Maps DBUserGoods objects to the 25-column DBUSER_GOODS table through greenDAO's AbstractDao.
 * Writes go through bindValues, which copies each non-null field into statement parameters 1 to
 * 25. Reads go through readKey and the two readEntity methods, which take columns offset to offset
 * + 24 from a Cursor and turn SQL NULL into null. After an insert, updateKeyAfterInsert copies the
 * row id SQLite assigned into the entity. The Properties ordinals, the CREATE TABLE column order,
 * the parameter indexes and the cursor offsets all encode one column order and must change
 * together.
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
 * DAO for table "DBUSER_GOODS".
*/
public class DBUserGoodsDao extends AbstractDao<DBUserGoods, Long> {

    /**
     * Unquoted table name. The SQL below writes "DBUSER_GOODS" as a literal instead of using this
     * constant, so a rename must change every place.
     */
    public static final String TABLENAME = "DBUSER_GOODS";

    /**
     * Properties of entity DBUserGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column's zero-based position, so Id is 0 and AgreementName is 24.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer and Long properties both map to INTEGER columns. They differ only in the cursor
         * getter used on read: getInt or getLong.
         */
        public final static Property FirstCategory = new Property(1, Integer.class, "firstCategory", false, "FIRST_CATEGORY");
        public final static Property SecondCategory = new Property(2, Integer.class, "secondCategory", false, "SECOND_CATEGORY");
        public final static Property BuyType = new Property(3, Integer.class, "buyType", false, "BUY_TYPE");
        /**
         * StartTime, EndTime, CreateTime, LearningTime, UserId and BuyOrderId are Long-typed and
         * read with getLong.
         */
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        /**
         * String properties such as Resource map to TEXT columns and are bound with bindString.
         */
        public final static Property Resource = new Property(7, String.class, "resource", false, "RESOURCE");
        public final static Property CreateTime = new Property(8, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property GoodsName = new Property(9, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property GoodsId = new Property(10, Integer.class, "goodsId", false, "GOODS_ID");
        public final static Property GoodsGroupId = new Property(11, Integer.class, "goodsGroupId", false, "GOODS_GROUP_ID");
        public final static Property SignStatus = new Property(12, Integer.class, "signStatus", false, "SIGN_STATUS");
        public final static Property LearningTime = new Property(13, Long.class, "learningTime", false, "LEARNING_TIME");
        public final static Property UserId = new Property(14, Long.class, "userId", false, "USER_ID");
        public final static Property SortOrder = new Property(15, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property GoodsResourceType = new Property(16, Integer.class, "goodsResourceType", false, "GOODS_RESOURCE_TYPE");
        public final static Property GoodsType = new Property(17, Integer.class, "goodsType", false, "GOODS_TYPE");
        public final static Property IsGoodsUp = new Property(18, Integer.class, "isGoodsUp", false, "IS_GOODS_UP");
        public final static Property BuyOrderId = new Property(19, Long.class, "buyOrderId", false, "BUY_ORDER_ID");
        /**
         * VideoProgress, LiveProgress, HomeworkProgress and PaperProgress are TEXT columns that
         * this DAO stores verbatim, without parsing.
         */
        public final static Property VideoProgress = new Property(20, String.class, "videoProgress", false, "VIDEO_PROGRESS");
        public final static Property LiveProgress = new Property(21, String.class, "liveProgress", false, "LIVE_PROGRESS");
        public final static Property HomeworkProgress = new Property(22, String.class, "homeworkProgress", false, "HOMEWORK_PROGRESS");
        public final static Property PaperProgress = new Property(23, String.class, "paperProgress", false, "PAPER_PROGRESS");
        /**
         * AgreementName closes the list at ordinal 24, giving 25 properties for 25 columns.
         */
        public final static Property AgreementName = new Property(24, String.class, "agreementName", false, "AGREEMENT_NAME");
    }


    public DBUserGoodsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also hands the DaoSession to AbstractDao.
     */
    public DBUserGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, so a repeated call leaves an
        // existing table and its rows alone. False makes an existing table an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id uses AUTOINCREMENT, so SQLite never reuses ids of deleted rows. No other column has
        // a constraint, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FIRST_CATEGORY\" INTEGER," + // 1: firstCategory
                "\"SECOND_CATEGORY\" INTEGER," + // 2: secondCategory
                "\"BUY_TYPE\" INTEGER," + // 3: buyType
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"END_TIME\" INTEGER," + // 5: endTime
                "\"STATUS\" INTEGER," + // 6: status
                "\"RESOURCE\" TEXT," + // 7: resource
                "\"CREATE_TIME\" INTEGER," + // 8: createTime
                "\"GOODS_NAME\" TEXT," + // 9: goodsName
                "\"GOODS_ID\" INTEGER," + // 10: goodsId
                "\"GOODS_GROUP_ID\" INTEGER," + // 11: goodsGroupId
                "\"SIGN_STATUS\" INTEGER," + // 12: signStatus
                "\"LEARNING_TIME\" INTEGER," + // 13: learningTime
                "\"USER_ID\" INTEGER," + // 14: userId
                "\"SORT_ORDER\" INTEGER," + // 15: sortOrder
                "\"GOODS_RESOURCE_TYPE\" INTEGER," + // 16: goodsResourceType
                "\"GOODS_TYPE\" INTEGER," + // 17: goodsType
                "\"IS_GOODS_UP\" INTEGER," + // 18: isGoodsUp
                "\"BUY_ORDER_ID\" INTEGER," + // 19: buyOrderId
                "\"VIDEO_PROGRESS\" TEXT," + // 20: videoProgress
                "\"LIVE_PROGRESS\" TEXT," + // 21: liveProgress
                "\"HOMEWORK_PROGRESS\" TEXT," + // 22: homeworkProgress
                "\"PAPER_PROGRESS\" TEXT," + // 23: paperProgress
                "\"AGREEMENT_NAME\" TEXT);"); // 24: agreementName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every stored row. With ifExists false, a missing table is an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER_GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBUserGoods entity) {
        // greenDAO may reuse this prepared statement across entities, so old bindings are cleared.
        // A null field below is skipped and therefore stays NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is not bound, so an insert leaves _id NULL and SQLite chooses the next id.
            // An id that is set is written as given.
            stmt.bindLong(1, id);
        }
 
        Integer firstCategory = entity.getFirstCategory();
        if (firstCategory != null) {
            // Integer values are unboxed and widened to long because the statement binds integers
            // through bindLong. A firstCategory of 5 is stored as 5.
            stmt.bindLong(2, firstCategory);
        }
 
        Integer secondCategory = entity.getSecondCategory();
        if (secondCategory != null) {
            stmt.bindLong(3, secondCategory);
        }
 
        Integer buyType = entity.getBuyType();
        if (buyType != null) {
            stmt.bindLong(4, buyType);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            // Parameter 8 is resource, ordinal 7. Changing this index without the matching
            // Properties and readEntity entries would store the text in the wrong column.
            stmt.bindString(8, resource);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(10, goodsName);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            // goodsId goes to parameter 11 although its ordinal is 10, the same one-based shift
            // used for every field.
            stmt.bindLong(11, goodsId);
        }
 
        Integer goodsGroupId = entity.getGoodsGroupId();
        if (goodsGroupId != null) {
            stmt.bindLong(12, goodsGroupId);
        }
 
        Integer signStatus = entity.getSignStatus();
        if (signStatus != null) {
            stmt.bindLong(13, signStatus);
        }
 
        Long learningTime = entity.getLearningTime();
        if (learningTime != null) {
            stmt.bindLong(14, learningTime);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            // userId binds at parameter 15, matching USER_ID at column position 14.
            stmt.bindLong(15, userId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(16, sortOrder);
        }
 
        Integer goodsResourceType = entity.getGoodsResourceType();
        if (goodsResourceType != null) {
            stmt.bindLong(17, goodsResourceType);
        }
 
        Integer goodsType = entity.getGoodsType();
        if (goodsType != null) {
            stmt.bindLong(18, goodsType);
        }
 
        Integer isGoodsUp = entity.getIsGoodsUp();
        if (isGoodsUp != null) {
            stmt.bindLong(19, isGoodsUp);
        }
 
        Long buyOrderId = entity.getBuyOrderId();
        if (buyOrderId != null) {
            // buyOrderId is already a Long, so it is bound with no widening.
            stmt.bindLong(20, buyOrderId);
        }
 
        String videoProgress = entity.getVideoProgress();
        if (videoProgress != null) {
            // The four progress strings bind at parameters 21 to 24, in the order videoProgress,
            // liveProgress, homeworkProgress, paperProgress.
            stmt.bindString(21, videoProgress);
        }
 
        String liveProgress = entity.getLiveProgress();
        if (liveProgress != null) {
            stmt.bindString(22, liveProgress);
        }
 
        String homeworkProgress = entity.getHomeworkProgress();
        if (homeworkProgress != null) {
            stmt.bindString(23, homeworkProgress);
        }
 
        String paperProgress = entity.getPaperProgress();
        if (paperProgress != null) {
            stmt.bindString(24, paperProgress);
        }
 
        String agreementName = entity.getAgreementName();
        if (agreementName != null) {
            // agreementName is the last parameter, 25, one past ordinal 24. That gives 25 bound
            // slots for the table's 25 columns.
            stmt.bindString(25, agreementName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBUserGoods entity) {
        // Applies the same 25 bindings as the DatabaseStatement overload to a raw Android
        // SQLiteStatement. A column added or moved must be changed in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer firstCategory = entity.getFirstCategory();
        if (firstCategory != null) {
            stmt.bindLong(2, firstCategory);
        }
 
        Integer secondCategory = entity.getSecondCategory();
        if (secondCategory != null) {
            stmt.bindLong(3, secondCategory);
        }
 
        Integer buyType = entity.getBuyType();
        if (buyType != null) {
            stmt.bindLong(4, buyType);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(8, resource);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(10, goodsName);
        }
 
        Integer goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(11, goodsId);
        }
 
        Integer goodsGroupId = entity.getGoodsGroupId();
        if (goodsGroupId != null) {
            stmt.bindLong(12, goodsGroupId);
        }
 
        Integer signStatus = entity.getSignStatus();
        if (signStatus != null) {
            stmt.bindLong(13, signStatus);
        }
 
        Long learningTime = entity.getLearningTime();
        if (learningTime != null) {
            stmt.bindLong(14, learningTime);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(15, userId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(16, sortOrder);
        }
 
        Integer goodsResourceType = entity.getGoodsResourceType();
        if (goodsResourceType != null) {
            stmt.bindLong(17, goodsResourceType);
        }
 
        Integer goodsType = entity.getGoodsType();
        if (goodsType != null) {
            stmt.bindLong(18, goodsType);
        }
 
        Integer isGoodsUp = entity.getIsGoodsUp();
        if (isGoodsUp != null) {
            stmt.bindLong(19, isGoodsUp);
        }
 
        Long buyOrderId = entity.getBuyOrderId();
        if (buyOrderId != null) {
            stmt.bindLong(20, buyOrderId);
        }
 
        String videoProgress = entity.getVideoProgress();
        if (videoProgress != null) {
            stmt.bindString(21, videoProgress);
        }
 
        String liveProgress = entity.getLiveProgress();
        if (liveProgress != null) {
            stmt.bindString(22, liveProgress);
        }
 
        String homeworkProgress = entity.getHomeworkProgress();
        if (homeworkProgress != null) {
            stmt.bindString(23, homeworkProgress);
        }
 
        String paperProgress = entity.getPaperProgress();
        if (paperProgress != null) {
            stmt.bindString(24, paperProgress);
        }
 
        String agreementName = entity.getAgreementName();
        if (agreementName != null) {
            stmt.bindString(25, agreementName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them. A NULL key is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBUserGoods readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, so the DBUserGoods constructor must
        // list its 25 parameters in the same order. Each isNull check keeps a NULL column as null
        // instead of 0.
        DBUserGoods entity = new DBUserGoods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // firstCategory
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // secondCategory
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // buyType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // resource
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // goodsName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // goodsId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // goodsGroupId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // signStatus
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // learningTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // userId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // sortOrder
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // goodsResourceType
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // goodsType
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // isGoodsUp
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // buyOrderId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // videoProgress
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // liveProgress
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // homeworkProgress
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // paperProgress
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // agreementName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBUserGoods entity, int offset) {
        // Overwrites every field of an existing object from the row at offset, so a NULL column
        // clears that field instead of keeping its old value. With offset 3, goodsId comes from
        // column 13 and agreementName from column 27.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Integer fields are read with getInt and boxed when assigned.
        entity.setFirstCategory(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSecondCategory(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBuyType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setResource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setGoodsName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGoodsId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGoodsGroupId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSignStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLearningTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        // userId is read with getLong, matching the Long it was bound from.
        entity.setUserId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setSortOrder(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setGoodsResourceType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setGoodsType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsGoodsUp(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setBuyOrderId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        // The progress and agreement columns, offsets 20 to 24, are read back as strings exactly
        // as stored.
        entity.setVideoProgress(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLiveProgress(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHomeworkProgress(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPaperProgress(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Last column read. offset + 24 must stay in step with bind parameter 25 and the
        // AgreementName ordinal.
        entity.setAgreementName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBUserGoods entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it lets later update and delete calls
        // find this row by _id.
        entity.setId(rowId);
        // The returned value is boxed to Long, the key type of this DAO.
        return rowId;
    }
    
    @Override
    public Long getKey(DBUserGoods entity) {
        // A null entity and an unsaved entity both yield null, so callers cannot tell them apart
        // from the result.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBUserGoods entity) {
        // Requires a non-null entity. Returns true as soon as any id is set, including one the
        // caller assigned before insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO change the entity, which it needs in order to store the generated key
        // through updateKeyAfterInsert.
        return true;
    }
    
}
