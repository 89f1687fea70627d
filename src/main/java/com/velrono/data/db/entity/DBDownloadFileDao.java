/*
 * Maps DBDownloadFile objects to rows of the DBDOWNLOAD_FILE SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, updates and loads rows. Each of the
 * sixteen fields has one fixed position: Properties ordinal N is cursor column offset+N and
 * statement bind index N+1, and createTable declares the columns in that same order. Writes go
 * from the entity through bindValues into a prepared statement, and reads go from a cursor through
 * readEntity into a new or existing entity. A null id is left for SQLite to assign, and
 * updateKeyAfterInsert copies the assigned rowid back into the entity.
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
 * DAO for table "DBDOWNLOAD_FILE".
*/
public class DBDownloadFileDao extends AbstractDao<DBDownloadFile, Long> {

    /**
     * Table name used by the base class; createTable and dropTable repeat it as literals, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "DBDOWNLOAD_FILE";

    /**
     * Properties of entity DBDownloadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that bindValues and readEntity depend on, so a new
         * property needs the next ordinal, a matching column in createTable, and matching lines in
         * both bindValues methods and both readEntity methods. Id is the only property flagged as
         * primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileType = new Property(1, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property ResourceUrl = new Property(2, String.class, "resourceUrl", false, "RESOURCE_URL");
        public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileSize = new Property(7, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property HaveRead = new Property(8, Long.class, "haveRead", false, "HAVE_READ");
        /**
         * The EXT columns are nullable TEXT columns that are bound and read exactly like the named
         * string fields.
         */
        public final static Property Ext1 = new Property(9, String.class, "ext1", false, "EXT1");
        public final static Property Ext2 = new Property(10, String.class, "ext2", false, "EXT2");
        public final static Property Ext3 = new Property(11, String.class, "ext3", false, "EXT3");
        public final static Property Ext4 = new Property(12, String.class, "ext4", false, "EXT4");
        public final static Property Ext5 = new Property(13, String.class, "ext5", false, "EXT5");
        public final static Property Ext6 = new Property(14, String.class, "ext6", false, "EXT6");
        public final static Property Ext7 = new Property(15, String.class, "ext7", false, "EXT7");
    }


    public DBDownloadFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the config.
     */
    public DBDownloadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, SQLite raises an error in that case. For example, createTable(db, true) runs
        // CREATE TABLE IF NOT EXISTS "DBDOWNLOAD_FILE" (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL, so every field can be stored as NULL. INTEGER PRIMARY KEY
        // AUTOINCREMENT makes _id the rowid and stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DBDOWNLOAD_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_TYPE\" INTEGER," + // 1: fileType
                "\"RESOURCE_URL\" TEXT," + // 2: resourceUrl
                "\"STATE\" INTEGER," + // 3: state
                "\"KEY\" TEXT," + // 4: key
                "\"FILE_NAME\" TEXT," + // 5: fileName
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"FILE_SIZE\" INTEGER," + // 7: fileSize
                "\"HAVE_READ\" INTEGER," + // 8: haveRead
                "\"EXT1\" TEXT," + // 9: ext1
                "\"EXT2\" TEXT," + // 10: ext2
                "\"EXT3\" TEXT," + // 11: ext3
                "\"EXT4\" TEXT," + // 12: ext4
                "\"EXT5\" TEXT," + // 13: ext5
                "\"EXT6\" TEXT," + // 14: ext6
                "\"EXT7\" TEXT);"); // 15: ext7
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent, so pass true when
        // the table may never have been created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBDOWNLOAD_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity into a statement whose placeholders run in column order. Statement indices
     * start at 1, so ordinal N binds at N+1: fileSize, ordinal 7, goes to index 8. Integer fields
     * are widened to long for bindLong. The SQLiteStatement overload below must stay identical to
     * this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBDownloadFile entity) {
        // Clearing first resets every parameter to NULL, so a field that is null on this entity is
        // written as NULL and not as a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks the next rowid on insert; a set id is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(2, fileType);
        }
 
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(3, resourceUrl);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(8, fileSize);
        }
 
        Long haveRead = entity.getHaveRead();
        if (haveRead != null) {
            stmt.bindLong(9, haveRead);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(10, ext1);
        }
 
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(11, ext2);
        }
 
        String ext3 = entity.getExt3();
        if (ext3 != null) {
            stmt.bindString(12, ext3);
        }
 
        String ext4 = entity.getExt4();
        if (ext4 != null) {
            stmt.bindString(13, ext4);
        }
 
        String ext5 = entity.getExt5();
        if (ext5 != null) {
            stmt.bindString(14, ext5);
        }
 
        String ext6 = entity.getExt6();
        if (ext6 != null) {
            stmt.bindString(15, ext6);
        }
 
        String ext7 = entity.getExt7();
        if (ext7 != null) {
            stmt.bindString(16, ext7);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement. A
     * column added to one overload must be added to the other at the same index, or saves through
     * one path will put values in the wrong columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBDownloadFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(2, fileType);
        }
 
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(3, resourceUrl);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(8, fileSize);
        }
 
        Long haveRead = entity.getHaveRead();
        if (haveRead != null) {
            stmt.bindLong(9, haveRead);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(10, ext1);
        }
 
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(11, ext2);
        }
 
        String ext3 = entity.getExt3();
        if (ext3 != null) {
            stmt.bindString(12, ext3);
        }
 
        String ext4 = entity.getExt4();
        if (ext4 != null) {
            stmt.bindString(13, ext4);
        }
 
        String ext5 = entity.getExt5();
        if (ext5 != null) {
            stmt.bindString(14, ext5);
        }
 
        String ext6 = entity.getExt6();
        if (ext6 != null) {
            stmt.bindString(15, ext6);
        }
 
        String ext7 = entity.getExt7();
        if (ext7 != null) {
            stmt.bindString(16, ext7);
        }
    }

    /**
     * Reads only the key column; offset is the cursor column where this table's first column sits,
     * so the same code works when other columns come before it.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBDownloadFile readEntity(Cursor cursor, int offset) {
        // Builds a new entity from sixteen consecutive columns starting at offset, passed
        // positionally to the full constructor. Each column is checked with isNull first, so a
        // NULL column comes back as null rather than as a number.
        DBDownloadFile entity = new DBDownloadFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fileType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resourceUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // key
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fileSize
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // haveRead
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ext1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ext2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ext3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ext4
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ext5
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ext6
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // ext7
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, setting every field, including nulls for NULL columns,
     * so nothing from its earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, DBDownloadFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setResourceUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setHaveRead(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setExt1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExt2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExt3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExt4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExt6(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExt7(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBDownloadFile entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into the entity, so hasKey turns true for
        // that object; for example, the first row inserted into a new table gets id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBDownloadFile entity) {
        // Returns null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBDownloadFile entity) {
        // Unlike getKey, this needs a non-null entity; false means no id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
