/*
 * Hands out the single instance of each app-database store, building each one the first time it is
 * asked for. The getters are synchronized on the one StorageManager, so callers on any thread
 * share the same store objects.
 */
package com.zaltenex.newclass.storage;

/** The app database's stores, each made on first use. */
public class StorageManager {

    /**
     * Created when the class loads; the constructor is private, so this is the only instance.
     */
    private static final StorageManager INSTANCE = new StorageManager();

    /**
     * Each field stays null until its getter first runs.
     */
    private CategoryStorage categoryStorage;
    private CourseStorage courseStorage;
    private VideoLogDao videoLogDao;
    private VideoRecordDao videoRecordDao;
    private LiveRecordDao liveRecordDao;
    private AnnounceStorage announceStorage;
    private ExamTimeStorage examTimeStorage;

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    private StorageManager() {
    }

    /**
     * Synchronized, so two threads cannot both see null and build two stores.
     */
    public synchronized CategoryStorage getCategoryStorage() {
        if (categoryStorage == null) {
            categoryStorage = new CategoryStorage();
        }
        return categoryStorage;
    }

    public synchronized CourseStorage getCourseStorage() {
        if (courseStorage == null) {
            courseStorage = new CourseStorage();
        }
        return courseStorage;
    }

    public synchronized VideoLogDao getVideoLogDao() {
        if (videoLogDao == null) {
            videoLogDao = new VideoLogDao();
        }
        return videoLogDao;
    }

    public synchronized VideoRecordDao getVideoRecordDao() {
        if (videoRecordDao == null) {
            videoRecordDao = new VideoRecordDao();
        }
        return videoRecordDao;
    }

    public synchronized LiveRecordDao getLiveRecordDao() {
        if (liveRecordDao == null) {
            liveRecordDao = new LiveRecordDao();
        }
        return liveRecordDao;
    }

    public synchronized AnnounceStorage getAnnounceStorage() {
        if (announceStorage == null) {
            announceStorage = new AnnounceStorage();
        }
        return announceStorage;
    }

    public synchronized ExamTimeStorage getExamTimeStorage() {
        if (examTimeStorage == null) {
            examTimeStorage = new ExamTimeStorage();
        }
        return examTimeStorage;
    }

    /** The play records of courses, kept by LiveRecordDao. */
    public LiveRecordDao getPlayRecordStorage() {
        // Not synchronized itself, but goes through the synchronized getter, so it returns the
        // same LiveRecordDao.
        return getLiveRecordDao();
    }
}
