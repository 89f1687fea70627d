/*
 * Converts DBMaterialDetailInfo objects to and from rows of the DBMATERIAL_DETAIL_INFO SQLite
 * table for greenDAO. Properties assigns the 16 columns their ordinals 0 to 15, and createTable,
 * both bindValues overloads and both readEntity methods depend on that one order. Binding skips
 * null fields after clearing all parameters, so they are stored as NULL, and reading turns NULL
 * back into null. Once an insert returns, updateKeyAfterInsert stores the row id on the entity,
 * and hasKey, which checks that id, decides whether the entity already has a row.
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
 * DAO for table "DBMATERIAL_DETAIL_INFO".
*/
public class DBMaterialDetailInfoDao extends AbstractDao<DBMaterialDetailInfo, Long> {

    /**
     * Has to match the table name hard-coded in the CREATE and DROP strings below; changing only
     * this constant would not rename the table.
     */
    public static final String TABLENAME = "DBMATERIAL_DETAIL_INFO";

    /**
     * Properties of entity DBMaterialDetailInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key. Ordinals 1 to 15 follow the column order in
         * createTable and the cursor positions read in readEntity, so all three must be changed
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DbLessonID = new Property(1, Integer.class, "dbLessonID", false, "DB_LESSON_ID");
        public final static Property DownloadID = new Property(2, Long.class, "downloadID", false, "DOWNLOAD_ID");
        public final static Property MaterialCategoryID = new Property(3, Integer.class, "materialCategoryID", false, "MATERIAL_CATEGORY_ID");
        /**
         * materialDownloadUrl, materialFileFormat, materialName and materialStringSize (ordinals
         * 4, 5, 9 and 12) are the only TEXT columns; the rest are INTEGER.
         */
        public final static Property MaterialDownloadUrl = new Property(4, String.class, "materialDownloadUrl", false, "MATERIAL_DOWNLOAD_URL");
        public final static Property MaterialFileFormat = new Property(5, String.class, "materialFileFormat", false, "MATERIAL_FILE_FORMAT");
        public final static Property MaterialFirstCategoryID = new Property(6, Integer.class, "materialFirstCategoryID", false, "MATERIAL_FIRST_CATEGORY_ID");
        public final static Property MaterialGroupID = new Property(7, Long.class, "materialGroupID", false, "MATERIAL_GROUP_ID");
        public final static Property MaterialID = new Property(8, Long.class, "materialID", false, "MATERIAL_ID");
        public final static Property MaterialName = new Property(9, String.class, "materialName", false, "MATERIAL_NAME");
        public final static Property MaterialSecondCategoryID = new Property(10, Integer.class, "materialSecondCategoryID", false, "MATERIAL_SECOND_CATEGORY_ID");
        public final static Property MaterialSizeByte = new Property(11, Long.class, "materialSizeByte", false, "MATERIAL_SIZE_BYTE");
        public final static Property MaterialStringSize = new Property(12, String.class, "materialStringSize", false, "MATERIAL_STRING_SIZE");
        public final static Property MaterialUploadStatus = new Property(13, Integer.class, "materialUploadStatus", false, "MATERIAL_UPLOAD_STATUS");
        public final static Property UserID = new Property(14, Long.class, "userID", false, "USER_ID");
        public final static Property UserType = new Property(15, Integer.class, "userType", false, "USER_TYPE");
    }


    /**
     * Builds the DAO from its DaoConfig only, without handing a session to the base class.
     */
    public DBMaterialDetailInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning DaoSession to the base class along with the config.
     */
    public DBMaterialDetailInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so a second createTable call on the same database is
        // harmless rather than an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in Property ordinal order. The AUTOINCREMENT key means an insert with
        // a NULL _id receives a new id from SQLite that is never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"DBMATERIAL_DETAIL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DB_LESSON_ID\" INTEGER," + // 1: dbLessonID
                "\"DOWNLOAD_ID\" INTEGER," + // 2: downloadID
                "\"MATERIAL_CATEGORY_ID\" INTEGER," + // 3: materialCategoryID
                "\"MATERIAL_DOWNLOAD_URL\" TEXT," + // 4: materialDownloadUrl
                "\"MATERIAL_FILE_FORMAT\" TEXT," + // 5: materialFileFormat
                "\"MATERIAL_FIRST_CATEGORY_ID\" INTEGER," + // 6: materialFirstCategoryID
                "\"MATERIAL_GROUP_ID\" INTEGER," + // 7: materialGroupID
                "\"MATERIAL_ID\" INTEGER," + // 8: materialID
                "\"MATERIAL_NAME\" TEXT," + // 9: materialName
                "\"MATERIAL_SECOND_CATEGORY_ID\" INTEGER," + // 10: materialSecondCategoryID
                "\"MATERIAL_SIZE_BYTE\" INTEGER," + // 11: materialSizeByte
                "\"MATERIAL_STRING_SIZE\" TEXT," + // 12: materialStringSize
                "\"MATERIAL_UPLOAD_STATUS\" INTEGER," + // 13: materialUploadStatus
                "\"USER_ID\" INTEGER," + // 14: userID
                "\"USER_TYPE\" INTEGER);"); // 15: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, the DROP statement fails; true turns
        // that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMATERIAL_DETAIL_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Writes each field to its parameter at ordinal plus one, since SQLite numbers parameters from
     * 1. For example, materialName with ordinal 9 lands on parameter 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBMaterialDetailInfo entity) {
        // Clearing sets every parameter to NULL. Null fields are skipped below, so without this a
        // reused statement would keep the last entity's value for them.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL and SQLite generates the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are widened to long for bindLong and stored as INTEGER; readEntity reads
        // them back with getInt.
        Integer dbLessonID = entity.getDbLessonID();
        if (dbLessonID != null) {
            stmt.bindLong(2, dbLessonID);
        }
 
        Long downloadID = entity.getDownloadID();
        if (downloadID != null) {
            stmt.bindLong(3, downloadID);
        }
 
        Integer materialCategoryID = entity.getMaterialCategoryID();
        if (materialCategoryID != null) {
            stmt.bindLong(4, materialCategoryID);
        }
 
        // Text fields are bound only when non-null; a null URL remains NULL in the row.
        String materialDownloadUrl = entity.getMaterialDownloadUrl();
        if (materialDownloadUrl != null) {
            stmt.bindString(5, materialDownloadUrl);
        }
 
        String materialFileFormat = entity.getMaterialFileFormat();
        if (materialFileFormat != null) {
            stmt.bindString(6, materialFileFormat);
        }
 
        Integer materialFirstCategoryID = entity.getMaterialFirstCategoryID();
        if (materialFirstCategoryID != null) {
            stmt.bindLong(7, materialFirstCategoryID);
        }
 
        Long materialGroupID = entity.getMaterialGroupID();
        if (materialGroupID != null) {
            stmt.bindLong(8, materialGroupID);
        }
 
        Long materialID = entity.getMaterialID();
        if (materialID != null) {
            stmt.bindLong(9, materialID);
        }
 
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(10, materialName);
        }
 
        Integer materialSecondCategoryID = entity.getMaterialSecondCategoryID();
        if (materialSecondCategoryID != null) {
            stmt.bindLong(11, materialSecondCategoryID);
        }
 
        Long materialSizeByte = entity.getMaterialSizeByte();
        if (materialSizeByte != null) {
            stmt.bindLong(12, materialSizeByte);
        }
 
        String materialStringSize = entity.getMaterialStringSize();
        if (materialStringSize != null) {
            stmt.bindString(13, materialStringSize);
        }
 
        Integer materialUploadStatus = entity.getMaterialUploadStatus();
        if (materialUploadStatus != null) {
            stmt.bindLong(14, materialUploadStatus);
        }
 
        Long userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(15, userID);
        }
 
        // userType is parameter 16, the last one, matching the 16 columns in createTable.
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(16, userType);
        }
    }

    /**
     * Duplicate of the DatabaseStatement overload for Android's SQLiteStatement. greenDAO uses
     * whichever one suits the statement it holds, so both must bind the same fields to the same
     * parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBMaterialDetailInfo entity) {
        // Needed here too, so unbound null fields end up NULL instead of holding stale values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer dbLessonID = entity.getDbLessonID();
        if (dbLessonID != null) {
            stmt.bindLong(2, dbLessonID);
        }
 
        Long downloadID = entity.getDownloadID();
        if (downloadID != null) {
            stmt.bindLong(3, downloadID);
        }
 
        Integer materialCategoryID = entity.getMaterialCategoryID();
        if (materialCategoryID != null) {
            stmt.bindLong(4, materialCategoryID);
        }
 
        String materialDownloadUrl = entity.getMaterialDownloadUrl();
        if (materialDownloadUrl != null) {
            stmt.bindString(5, materialDownloadUrl);
        }
 
        String materialFileFormat = entity.getMaterialFileFormat();
        if (materialFileFormat != null) {
            stmt.bindString(6, materialFileFormat);
        }
 
        Integer materialFirstCategoryID = entity.getMaterialFirstCategoryID();
        if (materialFirstCategoryID != null) {
            stmt.bindLong(7, materialFirstCategoryID);
        }
 
        Long materialGroupID = entity.getMaterialGroupID();
        if (materialGroupID != null) {
            stmt.bindLong(8, materialGroupID);
        }
 
        Long materialID = entity.getMaterialID();
        if (materialID != null) {
            stmt.bindLong(9, materialID);
        }
 
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(10, materialName);
        }
 
        Integer materialSecondCategoryID = entity.getMaterialSecondCategoryID();
        if (materialSecondCategoryID != null) {
            stmt.bindLong(11, materialSecondCategoryID);
        }
 
        Long materialSizeByte = entity.getMaterialSizeByte();
        if (materialSizeByte != null) {
            stmt.bindLong(12, materialSizeByte);
        }
 
        String materialStringSize = entity.getMaterialStringSize();
        if (materialStringSize != null) {
            stmt.bindString(13, materialStringSize);
        }
 
        Integer materialUploadStatus = entity.getMaterialUploadStatus();
        if (materialUploadStatus != null) {
            stmt.bindLong(14, materialUploadStatus);
        }
 
        Long userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(15, userID);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(16, userType);
        }
    }

    /**
     * Returns only the key column at offset, or null when it is NULL; offset is 0 when the
     * cursor's row starts with this table's columns.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a fresh entity by feeding columns offset+0 to offset+15, in order, into
     * DBMaterialDetailInfo's 16-argument constructor. Every column goes through isNull first,
     * because getInt or getLong on a NULL column does not reliably give null, and a NULL
     * materialSizeByte must stay null rather than read as 0.
     */
    @Override
    public DBMaterialDetailInfo readEntity(Cursor cursor, int offset) {
        DBMaterialDetailInfo entity = new DBMaterialDetailInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // dbLessonID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // downloadID
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // materialCategoryID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // materialDownloadUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // materialFileFormat
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // materialFirstCategoryID
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // materialGroupID
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // materialID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // materialName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // materialSecondCategoryID
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // materialSizeByte
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // materialStringSize
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // materialUploadStatus
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // userID
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // userType
        );
        return entity;
    }
     
    /**
     * Fills an existing object through its setters with the same column-to-field mapping as the
     * constructor path. Every field, the id included, is reassigned, so a NULL column overwrites
     * any value the object held.
     */
    @Override
    public void readEntity(Cursor cursor, DBMaterialDetailInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDbLessonID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDownloadID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMaterialCategoryID(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMaterialDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMaterialFileFormat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaterialFirstCategoryID(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMaterialGroupID(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMaterialID(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setMaterialName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMaterialSecondCategoryID(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMaterialSizeByte(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMaterialStringSize(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMaterialUploadStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUserID(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setUserType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /**
     * Stores the row id SQLite assigned to the insert on the entity and returns it as the key. For
     * example, after inserting into a table whose largest id so far is 7, the entity's id becomes
     * 8.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBMaterialDetailInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-tolerant: both a null entity and an unsaved entity yield null.
     */
    @Override
    public Long getKey(DBMaterialDetailInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; a set id means the entity is treated as already stored, so
     * save-style calls update it rather than insert it.
     */
    @Override
    public boolean hasKey(DBMaterialDetailInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base DAO issue updates for rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
