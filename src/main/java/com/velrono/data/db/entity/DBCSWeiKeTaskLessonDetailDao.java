/*
 * Maps DBCSWeiKeTaskLessonDetail objects to and from the DBCSWEI_KE_TASK_LESSON_DETAIL SQLite
 * table as a greenDAO AbstractDao. The library runs the generic insert, load, update and delete
 * work and calls back into this class. bindValues copies non-null fields into numbered statement
 * slots for writes, and readEntity turns cursor columns back into fields for reads. The column
 * order in createTable, the Property ordinals, the bind indexes and the cursor offsets must stay
 * aligned: column k is ordinal k, slot k+1 and cursor column offset+k.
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
 * DAO for table "DBCSWEI_KE_TASK_LESSON_DETAIL".
*/
public class DBCSWeiKeTaskLessonDetailDao extends AbstractDao<DBCSWeiKeTaskLessonDetail, Long> {

    /**
     * The same name is written out again inside createTable and dropTable, so a rename must touch
     * all three.
     */
    public static final String TABLENAME = "DBCSWEI_KE_TASK_LESSON_DETAIL";

    /**
     * Properties of entity DBCSWeiKeTaskLessonDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key, kept in column _id. The other five
         * properties pass false.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HdVideoUrl = new Property(1, String.class, "hdVideoUrl", false, "HD_VIDEO_URL");
        public final static Property LessonId = new Property(2, Integer.class, "lessonId", false, "LESSON_ID");
        public final static Property MdVideoUrl = new Property(3, String.class, "mdVideoUrl", false, "MD_VIDEO_URL");
        public final static Property Pak_url = new Property(4, String.class, "pak_url", false, "PAK_URL");
        public final static Property SdVideoUrl = new Property(5, String.class, "sdVideoUrl", false, "SD_VIDEO_URL");
    }


    public DBCSWeiKeTaskLessonDetailDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSWeiKeTaskLessonDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSWEI_KE_TASK_LESSON_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HD_VIDEO_URL\" TEXT," + // 1: hdVideoUrl
                "\"LESSON_ID\" INTEGER," + // 2: lessonId
                "\"MD_VIDEO_URL\" TEXT," + // 3: mdVideoUrl
                "\"PAK_URL\" TEXT," + // 4: pak_url
                "\"SD_VIDEO_URL\" TEXT);"); // 5: sdVideoUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSWEI_KE_TASK_LESSON_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSWeiKeTaskLessonDetail entity) {
        // A statement may be reused across entities. Clearing first means each null field skipped
        // below is written as SQL NULL, not as a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based. A null id leaves slot 1 NULL, and on insert SQLite then assigns
            // the next AUTOINCREMENT row id to _id.
            stmt.bindLong(1, id);
        }
 
        String hdVideoUrl = entity.getHdVideoUrl();
        if (hdVideoUrl != null) {
            stmt.bindString(2, hdVideoUrl);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            // The Integer widens to long for binding, and readEntity reads it back with getInt.
            stmt.bindLong(3, lessonId);
        }
 
        String mdVideoUrl = entity.getMdVideoUrl();
        if (mdVideoUrl != null) {
            stmt.bindString(4, mdVideoUrl);
        }
 
        String pak_url = entity.getPak_url();
        if (pak_url != null) {
            stmt.bindString(5, pak_url);
        }
 
        String sdVideoUrl = entity.getSdVideoUrl();
        if (sdVideoUrl != null) {
            stmt.bindString(6, sdVideoUrl);
        }
    }

    /**
     * Uses the same slots as the DatabaseStatement overload above, for the raw SQLiteStatement
     * path. Any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSWeiKeTaskLessonDetail entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hdVideoUrl = entity.getHdVideoUrl();
        if (hdVideoUrl != null) {
            stmt.bindString(2, hdVideoUrl);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
 
        String mdVideoUrl = entity.getMdVideoUrl();
        if (mdVideoUrl != null) {
            stmt.bindString(4, mdVideoUrl);
        }
 
        String pak_url = entity.getPak_url();
        if (pak_url != null) {
            stmt.bindString(5, pak_url);
        }
 
        String sdVideoUrl = entity.getSdVideoUrl();
        if (sdVideoUrl != null) {
            stmt.bindString(6, sdVideoUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway along a wider cursor row, and the key
        // is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCSWeiKeTaskLessonDetail readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter, so a NULL column becomes a null field rather than
        // whatever getLong, getInt or getString give for NULL.
        DBCSWeiKeTaskLessonDetail entity = new DBCSWeiKeTaskLessonDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hdVideoUrl
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lessonId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mdVideoUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pak_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // sdVideoUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCSWeiKeTaskLessonDetail entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHdVideoUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLessonId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMdVideoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPak_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSdVideoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCSWeiKeTaskLessonDetail entity, long rowId) {
        // Runs after insert with SQLite's row id. For an INTEGER PRIMARY KEY column that row id is
        // the _id itself, so the object now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCSWeiKeTaskLessonDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCSWeiKeTaskLessonDetail entity) {
        // Returns true once an id has been set by a setter, a constructor or an insert, and false
        // for a freshly built object.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
