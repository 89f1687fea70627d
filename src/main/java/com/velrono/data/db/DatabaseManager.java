/*
 * Process-wide holder of one greenDAO DaoSession over the file named by DB_NAME. init must be
 * called before any other method here: until then getDaoSession returns null and every DAO getter
 * throws NullPointerException. Each getter delegates to the session on every call, and the
 * entity-named aliases at the end call the same session getters as their shorter twins.
 */
package com.velrono.data.db;

import android.content.Context;

import com.velrono.data.db.entity.DaoMaster;
import com.velrono.data.db.entity.DaoSession;
import com.velrono.data.db.entity.DBCSCategoryPhaseDao;
import com.velrono.data.db.entity.DBCSPhaseUnitDao;
import com.velrono.data.db.entity.DBCSProVideoDao;
import com.velrono.data.db.entity.DBCSProVideoPlayRecordDao;
import com.velrono.data.db.entity.DBCSWeiKeChapterDao;
import com.velrono.data.db.entity.DBCSWeiKePartDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetailDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskPaperDao;
import com.velrono.data.db.entity.DBCourseRelationDao;
import com.velrono.data.db.entity.DBDetailTaskDao;
import com.velrono.data.db.entity.DBDownloadFileDao;
import com.velrono.data.db.entity.DBEBookDao;
import com.velrono.data.db.entity.DBHomeworkDao;
import com.velrono.data.db.entity.DBHomeworkOptionDao;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBLiveClassDao;
import com.velrono.data.db.entity.DBMaterialDetailInfoDao;
import com.velrono.data.db.entity.DBQuestionDao;
import com.velrono.data.db.entity.DBQuestionRecordDao;
import com.velrono.data.db.entity.DBSynVideoLearnStateDao;
import com.velrono.data.db.entity.DBTaskPhaseDao;
import com.velrono.data.db.entity.DBTeacherMessageDao;
import com.velrono.data.db.entity.DBUploadVideoLogDao;
import com.velrono.data.db.entity.DBUserGoodsCategoryDao;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.db.entity.DBWeiKeDao;

/**
 * Opens the app database once and hands out the DAOs of its one session.
 */
public class DatabaseManager {

    /**
     * File name inside the app's database directory; a different name would open a new, empty
     * database instead of the existing one.
     */
    private static final String DB_NAME = "velrono_data.db";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DatabaseManager instance;

    /**
     * Null until init; it is written under this object's lock and read by the getters without it.
     */
    private DaoSession daoSession;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check keeps two
        // racing threads from making two instances.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /** Opens (creating or upgrading) the database; later calls keep the open session. */
    public synchronized void init(Context context) {
        // The null check makes init idempotent: a second call, even with another Context, keeps
        // the first session.
        if (daoSession == null) {
            // The application context is used because the helper lives as long as this singleton.
            // DevOpenHelper drops and recreates all tables when the schema version rises, so
            // stored rows are lost on such an upgrade.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            // getWritableDb opens the database, creating it on first run, on the calling thread,
            // so init blocks that thread while it does so.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    /**
     * Returns null before init; callers that need DAOs not listed here go through this session.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DBQuestionRecordDao getQuestionRecordDao() {
        return daoSession.getDBQuestionRecordDao();
    }

    /**
     * Like every getter here, it asks the session on each call rather than caching the DAO in this
     * class.
     */
    public DBDetailTaskDao getDetailTaskDao() {
        return daoSession.getDBDetailTaskDao();
    }

    public DBEBookDao getEBookDao() {
        return daoSession.getDBEBookDao();
    }

    public DBDownloadFileDao getDownloadFileDao() {
        return daoSession.getDBDownloadFileDao();
    }

    public DBCSWeiKeChapterDao getCSWeiKeChapterDao() {
        return daoSession.getDBCSWeiKeChapterDao();
    }

    public DBCSWeiKeTaskPaperDao getCSWeiKeTaskPaperDao() {
        return daoSession.getDBCSWeiKeTaskPaperDao();
    }

    public DBCSProVideoDao getCSProVideoDao() {
        return daoSession.getDBCSProVideoDao();
    }

    public DBQuestionDao getQuestionDao() {
        return daoSession.getDBQuestionDao();
    }

    public DBUserGoodsDao getUserGoodsDao() {
        return daoSession.getDBUserGoodsDao();
    }

    public DBCSPhaseUnitDao getCSPhaseUnitDao() {
        return daoSession.getDBCSPhaseUnitDao();
    }

    public DBCSWeiKePartDao getCSWeiKePartDao() {
        return daoSession.getDBCSWeiKePartDao();
    }

    public DBWeiKeDao getWeiKeDao() {
        return daoSession.getDBWeiKeDao();
    }

    public DBLessonRelationDao getLessonRelationDao() {
        return daoSession.getDBLessonRelationDao();
    }

    public DBTeacherMessageDao getTeacherMessageDao() {
        return daoSession.getDBTeacherMessageDao();
    }

    /**
     * One DAO for homework rows; DataManager.getHomeworkDao is a separate method and returns the
     * whole IDBApi.
     */
    public DBHomeworkDao getHomeworkDao() {
        return daoSession.getDBHomeworkDao();
    }

    public DBTaskPhaseDao getTaskPhaseDao() {
        return daoSession.getDBTaskPhaseDao();
    }

    public DBLiveClassDao getLiveClassDao() {
        return daoSession.getDBLiveClassDao();
    }

    public DBLessonDao getLessonDao() {
        return daoSession.getDBLessonDao();
    }

    /**
     * Play records have their own DAO, separate from the video DAO returned by getCSProVideoDao.
     */
    public DBCSProVideoPlayRecordDao getCSProVideoPlayRecordDao() {
        return daoSession.getDBCSProVideoPlayRecordDao();
    }

    public DBUserGoodsCategoryDao getUserGoodsCategoryDao() {
        return daoSession.getDBUserGoodsCategoryDao();
    }

    public DBMaterialDetailInfoDao getMaterialDetailInfoDao() {
        return daoSession.getDBMaterialDetailInfoDao();
    }

    public DBSynVideoLearnStateDao getSynVideoLearnStateDao() {
        return daoSession.getDBSynVideoLearnStateDao();
    }

    public DBUploadVideoLogDao getUploadVideoLogDao() {
        return daoSession.getDBUploadVideoLogDao();
    }

    public DBHomeworkOptionDao getHomeworkOptionDao() {
        return daoSession.getDBHomeworkOptionDao();
    }

    public DBCSWeiKeTaskDao getCSWeiKeTaskDao() {
        return daoSession.getDBCSWeiKeTaskDao();
    }

    public DBCSWeiKeTaskLessonDetailDao getCSWeiKeTaskLessonDetailDao() {
        return daoSession.getDBCSWeiKeTaskLessonDetailDao();
    }

    public DBCSCategoryPhaseDao getCSCategoryPhaseDao() {
        return daoSession.getDBCSCategoryPhaseDao();
    }

    public DBCourseRelationDao getCourseRelationDao() {
        return daoSession.getDBCourseRelationDao();
    }

    // The callers reach these DAOs under their entity names too.

    public DBCSWeiKeTaskDao getDBCSWeiKeTaskDao() {
        return daoSession.getDBCSWeiKeTaskDao();
    }

    /**
     * Calls the same session getter as getCSWeiKeTaskLessonDetailDao.
     */
    public DBCSWeiKeTaskLessonDetailDao getDBCSWeiKeTaskLessonDetailDao() {
        return daoSession.getDBCSWeiKeTaskLessonDetailDao();
    }

    /**
     * Calls the same session getter as getCSWeiKePartDao.
     */
    public DBCSWeiKePartDao getDBCSWeiKePartDao() {
        return daoSession.getDBCSWeiKePartDao();
    }

    /**
     * Calls the same session getter as getCSWeiKeTaskPaperDao.
     */
    public DBCSWeiKeTaskPaperDao getDBCSWeiKeTaskPaperDao() {
        return daoSession.getDBCSWeiKeTaskPaperDao();
    }
}
