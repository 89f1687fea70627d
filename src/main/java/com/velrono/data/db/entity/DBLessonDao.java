/*
 * Maps DBLesson objects to the 41-column DBLESSON table for greenDAO, keyed by the
 * auto-incremented _id. createTable and dropTable manage the schema. The two bindValues overloads
 * copy fields into statement parameters at column position plus one, and readKey and the two
 * readEntity methods rebuild a key or an entity from a cursor at offset plus column position.
 * Thirty-nine fields, id included, are boxed or String and are guarded by null checks on write and
 * isNull on read, while videoSize and hasDoHomework are primitives in NOT NULL columns that are
 * always written and read directly. updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "DBLESSON".
*/
public class DBLessonDao extends AbstractDao<DBLesson, Long> {

    /**
     * Holds the table name that createTable and dropTable write, quoted, into their SQL.
     */
    public static final String TABLENAME = "DBLESSON";

    /**
     * Properties of entity DBLesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal, 0 to 40, is the column position shared by createTable, bindValues (ordinal
         * + 1) and readEntity (offset + ordinal); a property inserted in the middle shifts every
         * later index in all of them. Id alone is flagged as primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * Lesson_id and Course_id carry Integer values while Id and UserId are Long; all four live
         * in INTEGER columns and are read back with getInt or getLong to match.
         */
        public final static Property Lesson_id = new Property(2, Integer.class, "lesson_id", false, "LESSON_ID");
        public final static Property Course_id = new Property(3, Integer.class, "course_id", false, "COURSE_ID");
        /**
         * The column name ORDER is a reserved word in SQLite; createTable quotes it, and any
         * hand-written SQL naming this column must quote it as well or fail to parse.
         */
        public final static Property Order = new Property(4, Integer.class, "order", false, "ORDER");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(6, Integer.class, "duration", false, "DURATION");
        public final static Property Draft = new Property(7, String.class, "draft", false, "DRAFT");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Download_url = new Property(9, String.class, "download_url", false, "DOWNLOAD_URL");
        public final static Property Pak_url = new Property(10, String.class, "pak_url", false, "PAK_URL");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property LessonType = new Property(12, Integer.class, "lessonType", false, "LESSON_TYPE");
        public final static Property Publish_date = new Property(13, Long.class, "publish_date", false, "PUBLISH_DATE");
        /**
         * IsAddedToDownload is an Integer property, not a boolean, so it keeps whatever number is
         * stored rather than being reduced to true or false.
         */
        public final static Property IsAddedToDownload = new Property(14, Integer.class, "isAddedToDownload", false, "IS_ADDED_TO_DOWNLOAD");
        public final static Property State = new Property(15, Integer.class, "state", false, "STATE");
        public final static Property FileSavePath = new Property(16, String.class, "fileSavePath", false, "FILE_SAVE_PATH");
        public final static Property FileName = new Property(17, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileLength = new Property(18, Long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property AutoRename = new Property(19, Integer.class, "autoRename", false, "AUTO_RENAME");
        public final static Property AutoResume = new Property(20, Integer.class, "autoResume", false, "AUTO_RESUME");
        public final static Property Progress = new Property(21, Long.class, "progress", false, "PROGRESS");
        public final static Property TimeStamp = new Property(22, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property ClassName = new Property(23, String.class, "className", false, "CLASS_NAME");
        public final static Property CategoryName = new Property(24, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property ValidCode = new Property(25, Integer.class, "validCode", false, "VALID_CODE");
        public final static Property HomeworkProgress = new Property(26, Integer.class, "homeworkProgress", false, "HOMEWORK_PROGRESS");
        public final static Property CreateTime = new Property(27, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(28, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Is_prestudy = new Property(29, Integer.class, "is_prestudy", false, "IS_PRESTUDY");
        public final static Property Study_progress = new Property(30, Integer.class, "study_progress", false, "STUDY_PROGRESS");
        public final static Property Can_download = new Property(31, Integer.class, "can_download", false, "CAN_DOWNLOAD");
        public final static Property DownloadId = new Property(32, Long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property Is_questions = new Property(33, Integer.class, "is_questions", false, "IS_QUESTIONS");
        public final static Property Is_unlock = new Property(34, Integer.class, "is_unlock", false, "IS_UNLOCK");
        public final static Property DownloadState = new Property(35, Integer.class, "downloadState", false, "DOWNLOAD_STATE");
        /**
         * VideoSize and HasDoHomework are the only properties with primitive types, long.class and
         * boolean.class, which is why createTable declares their columns NOT NULL and why
         * bindValues and readEntity handle them without null checks.
         */
        public final static Property VideoSize = new Property(36, long.class, "videoSize", false, "VIDEO_SIZE");
        /**
         * The boolean is kept in an INTEGER column as 1 or 0, the encoding bindValues writes.
         */
        public final static Property HasDoHomework = new Property(37, boolean.class, "hasDoHomework", false, "HAS_DO_HOMEWORK");
        /**
         * Hd_url, Md_url and Sd_url are three nullable TEXT columns at positions 38 to 40, after
         * the two NOT NULL ones.
         */
        public final static Property Hd_url = new Property(38, String.class, "hd_url", false, "HD_URL");
        public final static Property Md_url = new Property(39, String.class, "md_url", false, "MD_URL");
        public final static Property Sd_url = new Property(40, String.class, "sd_url", false, "SD_URL");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a session; both constructors only hand their
     * arguments to AbstractDao.
     */
    public DBLessonDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession, which AbstractDao receives along with the
     * configuration.
     */
    public DBLessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, making a repeat call a no-op
        // instead of an SQL error; the prefix ends in a space so it does not run into the quoted
        // table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All column names are quoted, which is what lets "ORDER" be a column name. VIDEO_SIZE and
        // HAS_DO_HOMEWORK are NOT NULL with no default, so an insert that leaves either unbound
        // fails with a constraint error; bindValues always binds both for that reason. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert gets a new row id that is
        // never reused from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DBLESSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"LESSON_ID\" INTEGER," + // 2: lesson_id
                "\"COURSE_ID\" INTEGER," + // 3: course_id
                "\"ORDER\" INTEGER," + // 4: order
                "\"TITLE\" TEXT," + // 5: title
                "\"DURATION\" INTEGER," + // 6: duration
                "\"DRAFT\" TEXT," + // 7: draft
                "\"URL\" TEXT," + // 8: url
                "\"DOWNLOAD_URL\" TEXT," + // 9: download_url
                "\"PAK_URL\" TEXT," + // 10: pak_url
                "\"STATUS\" INTEGER," + // 11: status
                "\"LESSON_TYPE\" INTEGER," + // 12: lessonType
                "\"PUBLISH_DATE\" INTEGER," + // 13: publish_date
                "\"IS_ADDED_TO_DOWNLOAD\" INTEGER," + // 14: isAddedToDownload
                "\"STATE\" INTEGER," + // 15: state
                "\"FILE_SAVE_PATH\" TEXT," + // 16: fileSavePath
                "\"FILE_NAME\" TEXT," + // 17: fileName
                "\"FILE_LENGTH\" INTEGER," + // 18: fileLength
                "\"AUTO_RENAME\" INTEGER," + // 19: autoRename
                "\"AUTO_RESUME\" INTEGER," + // 20: autoResume
                "\"PROGRESS\" INTEGER," + // 21: progress
                "\"TIME_STAMP\" INTEGER," + // 22: timeStamp
                "\"CLASS_NAME\" TEXT," + // 23: className
                "\"CATEGORY_NAME\" TEXT," + // 24: categoryName
                "\"VALID_CODE\" INTEGER," + // 25: validCode
                "\"HOMEWORK_PROGRESS\" INTEGER," + // 26: homeworkProgress
                "\"CREATE_TIME\" INTEGER," + // 27: createTime
                "\"UPDATE_TIME\" INTEGER," + // 28: updateTime
                "\"IS_PRESTUDY\" INTEGER," + // 29: is_prestudy
                "\"STUDY_PROGRESS\" INTEGER," + // 30: study_progress
                "\"CAN_DOWNLOAD\" INTEGER," + // 31: can_download
                "\"DOWNLOAD_ID\" INTEGER," + // 32: downloadId
                "\"IS_QUESTIONS\" INTEGER," + // 33: is_questions
                "\"IS_UNLOCK\" INTEGER," + // 34: is_unlock
                "\"DOWNLOAD_STATE\" INTEGER," + // 35: downloadState
                "\"VIDEO_SIZE\" INTEGER NOT NULL," + // 36: videoSize
                "\"HAS_DO_HOMEWORK\" INTEGER NOT NULL," + // 37: hasDoHomework
                "\"HD_URL\" TEXT," + // 38: hd_url
                "\"MD_URL\" TEXT," + // 39: md_url
                "\"SD_URL\" TEXT);"); // 40: sd_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping an absent table passes silently instead of
        // failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBLESSON\"";
        db.execSQL(sql);
    }

    /**
     * Parameter n carries column n minus one, e.g. title (column 5) goes to parameter 6 and sd_url
     * (column 40) to 41; the SQLiteStatement overload below binds the same fields at the same
     * indices and must be kept in step with this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBLesson entity) {
        // Resetting all 41 parameters to NULL first means every null field skipped below is
        // written as NULL instead of carrying a value bound for a previous entity on the same
        // statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so an insert lets the AUTOINCREMENT _id column pick a
        // fresh row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        // Integer fields such as lesson_id and course_id are unboxed and widened to long for
        // bindLong, which fits their INTEGER columns.
        Integer lesson_id = entity.getLesson_id();
        if (lesson_id != null) {
            stmt.bindLong(3, lesson_id);
        }
 
        Integer course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(4, course_id);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(7, duration);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(8, draft);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String download_url = entity.getDownload_url();
        if (download_url != null) {
            stmt.bindString(10, download_url);
        }
 
        String pak_url = entity.getPak_url();
        if (pak_url != null) {
            stmt.bindString(11, pak_url);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Integer lessonType = entity.getLessonType();
        if (lessonType != null) {
            stmt.bindLong(13, lessonType);
        }
 
        // Long fields such as publish_date are bound as they are; a null one leaves its parameter
        // NULL.
        Long publish_date = entity.getPublish_date();
        if (publish_date != null) {
            stmt.bindLong(14, publish_date);
        }
 
        // isAddedToDownload is bound as the number it holds, whatever that is, not mapped to 1 or
        // 0 like hasDoHomework.
        Integer isAddedToDownload = entity.getIsAddedToDownload();
        if (isAddedToDownload != null) {
            stmt.bindLong(15, isAddedToDownload);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(16, state);
        }
 
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(17, fileSavePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(18, fileName);
        }
 
        Long fileLength = entity.getFileLength();
        if (fileLength != null) {
            stmt.bindLong(19, fileLength);
        }
 
        Integer autoRename = entity.getAutoRename();
        if (autoRename != null) {
            stmt.bindLong(20, autoRename);
        }
 
        Integer autoResume = entity.getAutoResume();
        if (autoResume != null) {
            stmt.bindLong(21, autoResume);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(22, progress);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(23, timeStamp);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(24, className);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(25, categoryName);
        }
 
        Integer validCode = entity.getValidCode();
        if (validCode != null) {
            stmt.bindLong(26, validCode);
        }
 
        Integer homeworkProgress = entity.getHomeworkProgress();
        if (homeworkProgress != null) {
            stmt.bindLong(27, homeworkProgress);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(28, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(29, updateTime);
        }
 
        Integer is_prestudy = entity.getIs_prestudy();
        if (is_prestudy != null) {
            stmt.bindLong(30, is_prestudy);
        }
 
        Integer study_progress = entity.getStudy_progress();
        if (study_progress != null) {
            stmt.bindLong(31, study_progress);
        }
 
        Integer can_download = entity.getCan_download();
        if (can_download != null) {
            stmt.bindLong(32, can_download);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(33, downloadId);
        }
 
        Integer is_questions = entity.getIs_questions();
        if (is_questions != null) {
            stmt.bindLong(34, is_questions);
        }
 
        Integer is_unlock = entity.getIs_unlock();
        if (is_unlock != null) {
            stmt.bindLong(35, is_unlock);
        }
 
        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(36, downloadState);
        }
        // videoSize is a primitive and is bound with no null check, keeping the NOT NULL
        // VIDEO_SIZE column satisfied; an entity whose size is 0 writes 0, never NULL.
        stmt.bindLong(37, entity.getVideoSize());
        // true becomes 1 and false becomes 0, the encoding that readEntity's getShort(...) != 0
        // turns back into a boolean.
        stmt.bindLong(38, entity.getHasDoHomework() ? 1L: 0L);
 
        // The three quality-specific URLs are optional text like the earlier URL fields and stay
        // NULL when unset.
        String hd_url = entity.getHd_url();
        if (hd_url != null) {
            stmt.bindString(39, hd_url);
        }
 
        String md_url = entity.getMd_url();
        if (md_url != null) {
            stmt.bindString(40, md_url);
        }
 
        // Parameter 41 is the last one, matching the 41 columns; a new column needs the next index
        // here, in the other overload and in both readEntity methods.
        String sd_url = entity.getSd_url();
        if (sd_url != null) {
            stmt.bindString(41, sd_url);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw android SQLiteStatement: numeric
     * fields through bindLong, text through bindString, the two primitives always bound, all at
     * identical indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBLesson entity) {
        // Clearing here serves the same purpose: every null field skipped below reads as NULL for
        // this entity only.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer lesson_id = entity.getLesson_id();
        if (lesson_id != null) {
            stmt.bindLong(3, lesson_id);
        }
 
        Integer course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(4, course_id);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(7, duration);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(8, draft);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String download_url = entity.getDownload_url();
        if (download_url != null) {
            stmt.bindString(10, download_url);
        }
 
        String pak_url = entity.getPak_url();
        if (pak_url != null) {
            stmt.bindString(11, pak_url);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Integer lessonType = entity.getLessonType();
        if (lessonType != null) {
            stmt.bindLong(13, lessonType);
        }
 
        Long publish_date = entity.getPublish_date();
        if (publish_date != null) {
            stmt.bindLong(14, publish_date);
        }
 
        Integer isAddedToDownload = entity.getIsAddedToDownload();
        if (isAddedToDownload != null) {
            stmt.bindLong(15, isAddedToDownload);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(16, state);
        }
 
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(17, fileSavePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(18, fileName);
        }
 
        Long fileLength = entity.getFileLength();
        if (fileLength != null) {
            stmt.bindLong(19, fileLength);
        }
 
        Integer autoRename = entity.getAutoRename();
        if (autoRename != null) {
            stmt.bindLong(20, autoRename);
        }
 
        Integer autoResume = entity.getAutoResume();
        if (autoResume != null) {
            stmt.bindLong(21, autoResume);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(22, progress);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(23, timeStamp);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(24, className);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(25, categoryName);
        }
 
        Integer validCode = entity.getValidCode();
        if (validCode != null) {
            stmt.bindLong(26, validCode);
        }
 
        Integer homeworkProgress = entity.getHomeworkProgress();
        if (homeworkProgress != null) {
            stmt.bindLong(27, homeworkProgress);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(28, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(29, updateTime);
        }
 
        Integer is_prestudy = entity.getIs_prestudy();
        if (is_prestudy != null) {
            stmt.bindLong(30, is_prestudy);
        }
 
        Integer study_progress = entity.getStudy_progress();
        if (study_progress != null) {
            stmt.bindLong(31, study_progress);
        }
 
        Integer can_download = entity.getCan_download();
        if (can_download != null) {
            stmt.bindLong(32, can_download);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(33, downloadId);
        }
 
        Integer is_questions = entity.getIs_questions();
        if (is_questions != null) {
            stmt.bindLong(34, is_questions);
        }
 
        Integer is_unlock = entity.getIs_unlock();
        if (is_unlock != null) {
            stmt.bindLong(35, is_unlock);
        }
 
        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(36, downloadState);
        }
        // Bound unconditionally for the same reason as in the other overload: VIDEO_SIZE rejects
        // NULL.
        stmt.bindLong(37, entity.getVideoSize());
        // Same 1 or 0 encoding of the boolean as in the DatabaseStatement overload.
        stmt.bindLong(38, entity.getHasDoHomework() ? 1L: 0L);
 
        String hd_url = entity.getHd_url();
        if (hd_url != null) {
            stmt.bindString(39, hd_url);
        }
 
        String md_url = entity.getMd_url();
        if (md_url != null) {
            stmt.bindString(40, md_url);
        }
 
        String sd_url = entity.getSd_url();
        if (sd_url != null) {
            stmt.bindString(41, sd_url);
        }
    }

    /**
     * The key is this entity's first column, at offset + 0; testing isNull first lets a NULL _id
     * come back as a null Long, since getLong returns a primitive long.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this entity's columns start in the cursor row, so column n is read at offset
     * + n; with offset 0, videoSize comes from index 36, hasDoHomework from 37 and sd_url from 40.
     * The constructor arguments follow the column order 0 to 40.
     */
    @Override
    public DBLesson readEntity(Cursor cursor, int offset) {
        // Thirty-nine reads are guarded by isNull so SQL NULL becomes a null field; videoSize and
        // hasDoHomework skip the guard because their columns are NOT NULL and their properties are
        // primitives. For hasDoHomework any nonzero value reads as true, so a stored 1 gives true
        // and 0 gives false.
        DBLesson entity = new DBLesson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lesson_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // course_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // order
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // duration
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // draft
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // download_url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pak_url
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // lessonType
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // publish_date
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // isAddedToDownload
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // state
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fileSavePath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileName
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // fileLength
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // autoRename
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // autoResume
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // progress
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // timeStamp
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // className
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // categoryName
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // validCode
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // homeworkProgress
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // createTime
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // updateTime
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // is_prestudy
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // study_progress
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // can_download
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // downloadId
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // is_questions
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // is_unlock
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // downloadState
            cursor.getLong(offset + 36), // videoSize
            cursor.getShort(offset + 37) != 0, // hasDoHomework
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // hd_url
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // md_url
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40) // sd_url
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place rather than constructing a new one, one setter per
     * column in the same order and with the same null handling as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, DBLesson entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLesson_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCourse_id(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDraft(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownload_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPak_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLessonType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPublish_date(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setIsAddedToDownload(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setState(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setFileSavePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFileLength(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setAutoRename(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setAutoResume(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setProgress(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setTimeStamp(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setClassName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCategoryName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setValidCode(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setHomeworkProgress(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setCreateTime(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setUpdateTime(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setIs_prestudy(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setStudy_progress(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setCan_download(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setDownloadId(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setIs_questions(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setIs_unlock(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setDownloadState(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        // No isNull check here: VIDEO_SIZE is NOT NULL and the property is a primitive long, so
        // the stored value is passed straight through.
        entity.setVideoSize(cursor.getLong(offset + 36));
        // getShort then != 0 turns the stored 1 into true and 0 into false, reversing the encoding
        // used in bindValues.
        entity.setHasDoHomework(cursor.getShort(offset + 37) != 0);
        entity.setHd_url(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setMd_url(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setSd_url(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
     }
    
    /**
     * After an insert, writes the row id SQLite returned into the entity and returns it, boxed, as
     * the key, so the same object now passes hasKey and can be updated by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBLesson entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted, whose id is still null.
     */
    @Override
    public Long getKey(DBLesson entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity directly, so it needs a non-null argument; it answers
     * false until an id is set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(DBLesson entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that this entity's key and fields may be written back into
     * an existing instance, which updateKeyAfterInsert and the three-argument readEntity do
     * through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
