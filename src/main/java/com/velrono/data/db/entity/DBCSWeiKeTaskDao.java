/*
 * Maps DBCSWeiKeTask objects to rows of the DBCSWEI_KE_TASK SQLite table for greenDAO's
 * AbstractDao, which calls these methods when it builds insert and update statements and reads
 * query cursors. createTable and dropTable manage the table. The two bindValues overloads write
 * the seventeen fields into statement parameters 1 to 17, and readKey and the two readEntity
 * methods read the columns back. updateKeyAfterInsert, getKey and hasKey manage the Long primary
 * key. Every method depends on the one column order fixed by the Property ordinals 0 to 16, so
 * adding or moving a column means changing the Properties, createTable, both bindValues and both
 * readEntity methods together.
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
 * DAO for table "DBCSWEI_KE_TASK".
*/
public class DBCSWeiKeTaskDao extends AbstractDao<DBCSWeiKeTask, Long> {

    /**
     * Must equal the quoted table name repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "DBCSWEI_KE_TASK";

    /**
     * Properties of entity DBCSWeiKeTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal doubles as the column's position in createTable and its cursor offset, and only
         * Id is marked as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ChapterId = new Property(2, Integer.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Collection = new Property(3, Integer.class, "collection", false, "COLLECTION");
        /**
         * Declared Long, unlike the other non-key numeric columns. It is therefore bound with
         * bindLong without widening and read with getLong rather than getInt.
         */
        public final static Property DownloadId = new Property(4, Long.class, "downloadId", false, "DOWNLOAD_ID");
        /**
         * KnowledgeDesc, KnowledgeTitle and TaskTitle are the three String properties and map to
         * TEXT columns; all the others are INTEGER.
         */
        public final static Property KnowledgeDesc = new Property(5, String.class, "knowledgeDesc", false, "KNOWLEDGE_DESC");
        public final static Property KnowledgeHighFrequency = new Property(6, Integer.class, "knowledgeHighFrequency", false, "KNOWLEDGE_HIGH_FREQUENCY");
        public final static Property KnowledgeId = new Property(7, Integer.class, "knowledgeId", false, "KNOWLEDGE_ID");
        public final static Property KnowledgeOpenStatus = new Property(8, Integer.class, "knowledgeOpenStatus", false, "KNOWLEDGE_OPEN_STATUS");
        public final static Property KnowledgeTitle = new Property(9, String.class, "knowledgeTitle", false, "KNOWLEDGE_TITLE");
        public final static Property LessonId = new Property(10, Integer.class, "lessonId", false, "LESSON_ID");
        public final static Property PartId = new Property(11, Integer.class, "partId", false, "PART_ID");
        public final static Property PhaseId = new Property(12, Integer.class, "phaseId", false, "PHASE_ID");
        public final static Property TaskId = new Property(13, Integer.class, "taskId", false, "TASK_ID");
        public final static Property TaskStatus = new Property(14, Integer.class, "taskStatus", false, "TASK_STATUS");
        public final static Property TaskTitle = new Property(15, String.class, "taskTitle", false, "TASK_TITLE");
        public final static Property WeikeId = new Property(16, Integer.class, "weikeId", false, "WEIKE_ID");
    }


    public DBCSWeiKeTaskDao(DaoConfig config) {
        super(config);
    }
    
    public DBCSWeiKeTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, calling this on a
        // database that already has the table fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, which aliases SQLite's rowid. Each new value
        // exceeds any id the table has ever held, so the ids of deleted tasks are not handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCSWEI_KE_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"CHAPTER_ID\" INTEGER," + // 2: chapterId
                "\"COLLECTION\" INTEGER," + // 3: collection
                "\"DOWNLOAD_ID\" INTEGER," + // 4: downloadId
                "\"KNOWLEDGE_DESC\" TEXT," + // 5: knowledgeDesc
                "\"KNOWLEDGE_HIGH_FREQUENCY\" INTEGER," + // 6: knowledgeHighFrequency
                "\"KNOWLEDGE_ID\" INTEGER," + // 7: knowledgeId
                "\"KNOWLEDGE_OPEN_STATUS\" INTEGER," + // 8: knowledgeOpenStatus
                "\"KNOWLEDGE_TITLE\" TEXT," + // 9: knowledgeTitle
                "\"LESSON_ID\" INTEGER," + // 10: lessonId
                "\"PART_ID\" INTEGER," + // 11: partId
                "\"PHASE_ID\" INTEGER," + // 12: phaseId
                "\"TASK_ID\" INTEGER," + // 13: taskId
                "\"TASK_STATUS\" INTEGER," + // 14: taskStatus
                "\"TASK_TITLE\" TEXT," + // 15: taskTitle
                "\"WEIKE_ID\" INTEGER);"); // 16: weikeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error; either way,
        // all stored task rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCSWEI_KE_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCSWeiKeTask entity) {
        // Null fields are skipped rather than bound. Clearing first makes those parameters NULL
        // instead of keeping values left by a previous entity on a statement that may be reused.
        stmt.clearBindings();
 
        // The binding index is the ordinal plus one, because SQLite parameters are 1-based. A null
        // id stays unbound, so the insert hands NULL to the INTEGER PRIMARY KEY and SQLite picks a
        // new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
 
        Integer collection = entity.getCollection();
        if (collection != null) {
            stmt.bindLong(4, collection);
        }
 
        // downloadId is already a Long, so it is bound as is; the Integer fields around it are
        // widened to long by bindLong.
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(5, downloadId);
        }
 
        String knowledgeDesc = entity.getKnowledgeDesc();
        if (knowledgeDesc != null) {
            // Text fields use bindString at their ordinal plus one; for example, knowledgeDesc,
            // ordinal 5, goes to parameter 6, and taskTitle, ordinal 15, to parameter 16.
            stmt.bindString(6, knowledgeDesc);
        }
 
        Integer knowledgeHighFrequency = entity.getKnowledgeHighFrequency();
        if (knowledgeHighFrequency != null) {
            stmt.bindLong(7, knowledgeHighFrequency);
        }
 
        Integer knowledgeId = entity.getKnowledgeId();
        if (knowledgeId != null) {
            stmt.bindLong(8, knowledgeId);
        }
 
        Integer knowledgeOpenStatus = entity.getKnowledgeOpenStatus();
        if (knowledgeOpenStatus != null) {
            stmt.bindLong(9, knowledgeOpenStatus);
        }
 
        String knowledgeTitle = entity.getKnowledgeTitle();
        if (knowledgeTitle != null) {
            stmt.bindString(10, knowledgeTitle);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(11, lessonId);
        }
 
        Integer partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(12, partId);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(13, phaseId);
        }
 
        Integer taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(14, taskId);
        }
 
        Integer taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindLong(15, taskStatus);
        }
 
        String taskTitle = entity.getTaskTitle();
        if (taskTitle != null) {
            stmt.bindString(16, taskTitle);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            // weikeId, ordinal 16, is bound at parameter 17, the last of the seventeen columns
            // created in createTable.
            stmt.bindLong(17, weikeId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind the
     * same field to the same index with the same null skipping, or rows written through one path
     * would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCSWeiKeTask entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
 
        Integer collection = entity.getCollection();
        if (collection != null) {
            stmt.bindLong(4, collection);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(5, downloadId);
        }
 
        String knowledgeDesc = entity.getKnowledgeDesc();
        if (knowledgeDesc != null) {
            stmt.bindString(6, knowledgeDesc);
        }
 
        Integer knowledgeHighFrequency = entity.getKnowledgeHighFrequency();
        if (knowledgeHighFrequency != null) {
            stmt.bindLong(7, knowledgeHighFrequency);
        }
 
        Integer knowledgeId = entity.getKnowledgeId();
        if (knowledgeId != null) {
            stmt.bindLong(8, knowledgeId);
        }
 
        Integer knowledgeOpenStatus = entity.getKnowledgeOpenStatus();
        if (knowledgeOpenStatus != null) {
            stmt.bindLong(9, knowledgeOpenStatus);
        }
 
        String knowledgeTitle = entity.getKnowledgeTitle();
        if (knowledgeTitle != null) {
            stmt.bindString(10, knowledgeTitle);
        }
 
        Integer lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(11, lessonId);
        }
 
        Integer partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(12, partId);
        }
 
        Integer phaseId = entity.getPhaseId();
        if (phaseId != null) {
            stmt.bindLong(13, phaseId);
        }
 
        Integer taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(14, taskId);
        }
 
        Integer taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindLong(15, taskStatus);
        }
 
        String taskTitle = entity.getTaskTitle();
        if (taskTitle != null) {
            stmt.bindString(16, taskTitle);
        }
 
        Integer weikeId = entity.getWeikeId();
        if (weikeId != null) {
            stmt.bindLong(17, weikeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, so the key is at offset +
        // 0; a NULL _id gives null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBCSWeiKeTask readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before its getter, so a NULL column stays null rather
        // than becoming whatever the getter returns for NULL. For example, with offset 2,
        // taskStatus is read from cursor column 16 and weikeId from column 18.
        DBCSWeiKeTask entity = new DBCSWeiKeTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // chapterId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // collection
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // downloadId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // knowledgeDesc
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // knowledgeHighFrequency
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // knowledgeId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // knowledgeOpenStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // knowledgeTitle
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // lessonId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // partId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // phaseId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // taskId
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // taskStatus
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // taskTitle
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // weikeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCSWeiKeTask entity, int offset) {
        // Overwrites every field of the passed object, id included, from the same offsets the
        // constructor path uses; downloadId is the one non-key numeric field read with getLong.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCollection(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDownloadId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setKnowledgeDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKnowledgeHighFrequency(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setKnowledgeId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setKnowledgeOpenStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setKnowledgeTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLessonId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPartId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPhaseId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTaskId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTaskStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setTaskTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setWeikeId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBCSWeiKeTask entity, long rowId) {
        // rowId is the new row's SQLite row id, which equals _id because _id is the INTEGER
        // PRIMARY KEY. For example, if the largest _id ever used is 41, a task inserted with a
        // null id gets 42, and setId stores it on the object so that later key-based calls find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBCSWeiKeTask entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCSWeiKeTask entity) {
        // Unlike getKey, this expects a non-null entity; it returns false for a task that has not
        // been inserted yet and still has a null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
