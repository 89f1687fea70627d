/*
 * Defines the schema of a SQLite database file named com_qa.db for lessons, courses, categories,
 * play progress, video logs, exam times and announcements, and keeps one process-wide instance of
 * it. init must run before getInstance, which throws otherwise. The base class DatabaseBase
 * receives the create statements, the table names and the step-by-step upgrade logic through the
 * three overrides. The create statements already hold every column that the upgrade steps add,
 * while upgradeSchema replays those additions and table rebuilds for a file at an older version.
 */
package com.zaltenex.newclass.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class QaDatabase extends DatabaseBase {

    /**
     * Single shared instance, replaced each time init is called.
     */
    private static QaDatabase instance;

    private QaDatabase(Context context) {
        // The cases in upgradeSchema stop at 11, the step that reaches 12, so a new column or
        // table needs both a higher number here and a matching case.
        super(context, "com_qa.db", 12);
    }

    public static void init(Context context) {
        instance = new QaDatabase(context);
    }

    /**
     * Throws RuntimeException when init has not yet been called, rather than creating the database
     * lazily.
     */
    public static QaDatabase getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must call init first!");
        }
        return instance;
    }

    @Override
    protected String[] getCreateStatements() {
        // Each statement uses "if not exists", so running them against a file that already has
        // these tables leaves existing tables and rows untouched. Composite primary keys such as
        // (courseId,userId) let the same record be stored once per user.
        return new String[] {
            "CREATE TABLE if not exists lessons (lessonId INT NOT NULL,json TEXT,classId INT,PRIMARY KEY(lessonId,classId))",
            "CREATE TABLE if not exists qa_categories (id INT NOT NULL,json TEXT,parentId INT,level INT,sort INT,PRIMARY KEY(id))",
            "CREATE TABLE if not exists courses (courseId INT NOT NULL,userId INT,name TEXT," +
                    "first_category INT,second_category INT,category_id INT,class_type INT,category_name TEXT," +
                    "second_category_name TEXT,start_time TEXT,end_time TEXT,is_expired INT,sign_status INT," +
                    "course_type INT,resource INT,show_priority real,teacher_name TEXT," +
                    "PRIMARY KEY(courseId,userId))",
            "CREATE TABLE if not exists lessons_cache (lessonId INT NOT NULL,classId INT,title TEXT," +
                    "download_url TEXT,isAddedToDownload INT,state INT,sort_number INT,status INT," +
                    "publish_date TEXT,userId INT,PRIMARY KEY(lessonId,classId,userId))",
            "CREATE TABLE if not exists lesson_timekeeper (lessonId INT NOT NULL,json TEXT,userId TEXT,PRIMARY KEY(lessonId,userId))",
            "CREATE TABLE if not exists lesson_play_recorder(classId INT NOT NULL ,lessonId INT NOT NULL," +
                    "examId INT NOT NULL,userId INT NOT NULL,position INT NOT NULL,name TEXT,subjectName TEXT," +
                    "courseName TEXT,watchTime INTEGER,watchType INTEGER,goodsId INTEGER," +
                    "liveProductId INTEGER,PRIMARY KEY(classId,userId))",
            "CREATE TABLE if not exists home_data(url TEXT PRIMARY KEY NOT NULL,json TEXT )",
            "CREATE TABLE if not exists video_record(lessonId INT PRIMARY KEY NOT NULL,position INT NOT NULL,duration INT)",
            "CREATE TABLE if not exists video_log(second_category INT NOT NULL,userId INT,json TEXT,PRIMARY KEY(second_category,userId))",
            "CREATE TABLE if not exists exam_time(second_category INT NOT NULL,userId INT,json TEXT,PRIMARY KEY(second_category,userId))",
            "CREATE TABLE if not exists announce(announceId INT NOT NULL,title TEXT,content TEXT,push_time INTEGER," +
                    "pull_time INTEGER,is_readed INT,is_pop INT,userId INT,PRIMARY KEY(announceId,userId))"
        };
    }

    @Override
    protected String[] getTableNames() {
        // Lists the same eleven tables created above, in a different order.
        return new String[] {
                "lessons", "courses", "qa_categories", "lessons_cache", "lesson_timekeeper",
                "lesson_play_recorder", "home_data", "video_record", "video_log", "exam_time", "announce"
        };
    }

    @Override
    protected void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        // Each case i applies the change from version i to i+1, and the loop runs every step
        // between the two versions in order. Example: oldVersion 9 and newVersion 12 run cases 9,
        // 10 and 11, adding teacher_name to courses, then goodsId and liveProductId to
        // lesson_play_recorder. Steps 0, 1 and anything from 12 up fall to default and do nothing.
        for (int i = oldVersion; i < newVersion; ++i) {
            switch (i) {
                case 2:
                    db.execSQL("ALTER TABLE video_record ADD COLUMN duration INT");
                    break;
                case 3:
                    db.execSQL("ALTER TABLE courses ADD COLUMN is_expired INT");
                    db.execSQL("ALTER TABLE courses ADD COLUMN sign_status INT");

                    // Dropping and recreating lessons_cache discards every cached lesson row; the
                    // new table carries userId in its primary key.
                    db.execSQL("drop table lessons_cache");
                    db.execSQL("CREATE TABLE if not exists lessons_cache (lessonId INT NOT NULL,classId INT,title TEXT," +
                            "download_url TEXT,isAddedToDownload INT,state INT,sort_number INT,status INT," +
                            "publish_date TEXT,userId INT,PRIMARY KEY(lessonId,classId,userId))");
                    break;
                case 4:
                    db.execSQL("CREATE TABLE if not exists announce(announceId INT NOT NULL,title TEXT,content TEXT,push_time INTEGER," +
                            "pull_time INTEGER,is_readed INT,is_pop INT,userId INT,PRIMARY KEY(announceId,userId))");
                    break;
                case 5:
                    db.execSQL("ALTER TABLE courses ADD COLUMN course_type INT");
                    break;
                case 6:
                    db.execSQL("ALTER TABLE courses ADD COLUMN resource INT");
                    break;
                case 7:
                    // The rebuilt lesson_play_recorder lacks goodsId and liveProductId, which
                    // cases 10 and 11 add later, so these steps must keep running in this order.
                    db.execSQL("drop table lesson_play_recorder");
                    db.execSQL("CREATE TABLE lesson_play_recorder(classId INT NOT NULL ,lessonId INT NOT NULL,examId INT NOT NULL," +
                            "userId INT NOT NULL,position INT NOT NULL,name TEXT,subjectName TEXT,courseName TEXT,watchTime INTEGER," +
                            "watchType INTEGER,PRIMARY KEY(classId,userId))");

                    db.execSQL("ALTER TABLE qa_categories ADD COLUMN sort INT");
                    // All category rows are deleted once the sort column exists, so none remain
                    // with an empty sort value.
                    db.execSQL("DELETE from qa_categories");
                    break;
                case 8:
                    db.execSQL("ALTER TABLE courses ADD COLUMN show_priority REAL");
                    break;
                case 9:
                    db.execSQL("ALTER TABLE courses ADD COLUMN teacher_name TEXT");
                    break;
                case 10:
                    db.execSQL("ALTER TABLE lesson_play_recorder ADD COLUMN goodsId INT");
                    break;
                case 11:
                    db.execSQL("ALTER TABLE lesson_play_recorder ADD COLUMN liveProductId INT");
                    break;
                default:
                    break;
            }
        }
    }
}
