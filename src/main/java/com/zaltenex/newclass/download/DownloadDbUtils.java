/*
 * Static helpers that read and update the lesson and lesson-relation tables through the shared
 * DatabaseManager, plus a plain-text dump of a whole SQLite file. A download id can link to a
 * lesson through a relation row or through the lesson's own DownloadId column, and the lookup here
 * tries the relation table first. The export walks every table listed in sqlite_master, appends
 * one block per table to the output file, and swallows every failure by printing it.
 */
package com.zaltenex.newclass.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 负责操作下载数据库 相关的工具类
 */
public class DownloadDbUtils {

    @Nullable
    public static DBLesson getLessonByIdAndUser(int lessonId, long userId) {
        List<DBLesson> lessons = DatabaseManager.getInstance().getLessonDao().queryBuilder()
                .where(DBLessonDao.Properties.Lesson_id.eq(lessonId),
                        new WhereCondition[]{DBLessonDao.Properties.UserId.eq(userId)})
                .list();
        // The first match is returned when several rows share the id and user; no ordering is
        // applied.
        if (lessons == null || lessons.isEmpty()) return null;

        return lessons.get(0);
    }

    /**
     * 根据课程id获取下载完成的视频
     */
    public static List<DBLesson> getDownloadedLessonsByCourse(long userId, int courseId, int lessonType) {
        // The where conditions and the whereOr group are ANDed together: course, user and lesson
        // type must all match, and DownloadId must be non-null or greater than 1.
        List<DBLesson> downloaded = DatabaseManager.getInstance().getLessonDao().queryBuilder()
                .where(DBLessonDao.Properties.Course_id.eq(courseId),
                        new WhereCondition[]{DBLessonDao.Properties.UserId.eq(userId),
                                DBLessonDao.Properties.LessonType.eq(lessonType)})
                .whereOr(DBLessonDao.Properties.DownloadId.isNotNull(), DBLessonDao.Properties.DownloadId.gt(1),
                        new WhereCondition[0])
                .list();
        return downloaded;

    }



    /**
     * 根据课程下载id,获得下载的课程对象
     */
    public static DBLesson getLessonByDownloadId(long downloadId) {
        DBLesson legacyLesson = null;
        DBLessonDao lessonDao = DatabaseManager.getInstance().getLessonDao();
        //优先使用关联表中取得的课程
        List<DBLessonRelation> lessonRelationList = DatabaseManager.getInstance().getLessonRelationDao().queryBuilder()
                .where(DBLessonRelationDao.Properties.LessonDownloadId.eq(downloadId), new WhereCondition[0])
                .list();
        // A relation row wins over the lesson's own DownloadId column, so a download tracked
        // through relations resolves through them.
        if (lessonRelationList != null && lessonRelationList.size() > 0) {
            DBLessonRelation relation = lessonRelationList.get(0);
            List<DBLesson> lessons = lessonDao.queryBuilder()
                    .where(DBLessonDao.Properties.Lesson_id.eq(relation.getLessonId()), new WhereCondition[0])
                    .list();
            // If a relation exists but its lesson row is missing, null is returned at once and the
            // DownloadId column is not tried.
            if (lessons == null || lessons.isEmpty()) return null;
            legacyLesson = lessons.get(0);
            // The relation and its category name are attached to the returned entity, so callers
            // can read goods and category details from it.
            legacyLesson.setmDBLessonRelation(relation);
            legacyLesson.setCategoryName(PrivateSchoolTaskUtil.getCategoryName(lessonRelationList.get(0).getCategoryId()));
        } else {
            List<DBLesson> lessons = lessonDao.queryBuilder()
                    .where(DBLessonDao.Properties.DownloadId.eq(downloadId), new WhereCondition[0])
                    .list();
            if (lessons == null || lessons.isEmpty()) return null;
            legacyLesson = lessons.get(0);
        }
        return legacyLesson;
    }

    /**
     * 清除关联表中对应的downloadId
     */
    public static void clearLessonDownloadIds(long taskId, long loginUserId) {
        List<DBLessonRelation> dbLessonRelations;
        DBLessonRelationDao relationDao = DatabaseManager.getInstance()
                .getLessonRelationDao();
        //取得所有对应的关联关系并清除下载id
        dbLessonRelations = relationDao
                .queryBuilder()
                .where(DBLessonRelationDao.Properties.LessonDownloadId.eq(taskId), new WhereCondition[0])
                .list();

        // Every relation pointing at the task is reset to 0, not just the current user's, and all
        // of them are written in one transaction.
        if (dbLessonRelations.size() > 0) {
            for (DBLessonRelation oneRelation : dbLessonRelations) {
                oneRelation.setLessonDownloadId(0L);
            }
            relationDao.updateInTx(dbLessonRelations);
        }
    }

    /**
     * 将数据库内容导出到文件中
     *
     * @param sqliteDBPath 数据库地址
     * @param outputFile 输出文件
     */
    public static void exportDatabaseToFile(String sqliteDBPath, File outputFile) {
        try {
            // An empty path or null file returns quietly, like every later failure, so the caller
            // cannot tell a skipped export from a finished one.
            if (TextUtils.isEmpty(sqliteDBPath) || outputFile == null) return;
            SQLiteDatabase opendDb = null;
            try {
                // The database is opened read-only, so the export never changes it; if opening
                // fails the stack trace is printed and the method returns.
                opendDb = SQLiteDatabase.openDatabase(sqliteDBPath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (opendDb == null) return;
            try {

            //获取所有的表名
            Cursor tableNameCursor = opendDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            // Table names are collected and their cursor is closed before any table is read, so
            // only one data cursor is open at a time.
            if (tableNameCursor == null) return;

            ArrayList<String> tableNames = new ArrayList<>();
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body is
            // skipped.
            tableNameCursor.moveToFirst();
            while (!tableNameCursor.isAfterLast()) {
                String name = tableNameCursor.getString(0);
                tableNames.add(name);
                tableNameCursor.moveToNext();
            }
            tableNameCursor.close();

            String lineSeparator = System.getProperty("line.separator");
            if (tableNames.size() > 0) {
                //获取各个表的内容
                for (String oneTable : tableNames) {
                    // The table name comes from sqlite_master, so it is a name that exists in this
                    // file.
                    Cursor cursor = opendDb.rawQuery("SELECT * FROM " + oneTable, null);
                    if (cursor == null) continue;
                    StringBuilder sb = new StringBuilder();
                    sb.append(oneTable).append(lineSeparator);
                    sb.append("-----------------------").append(lineSeparator);

                    String[] columnNames = cursor.getColumnNames();

                    //获取数据内容
                    try {
                    // Each row prints as one "column:value" line per column followed by a dashed
                    // separator; for example, a row with id 3 and title null prints "id:3" and
                    // "title:null".
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        for (int i = 0; i < columnNames.length; i++) {
                            sb.append(columnNames[i])
                                    .append(":")
                                    .append(cursor.getString(i))
                                    .append(lineSeparator);
                        }

                        sb.append("------------------------------------").append(lineSeparator);
                        //每读取一行数据写入一次文件
                        try {
                            // The append flag adds to any existing file content instead of
                            // replacing it, and writing after every row keeps only one row's text
                            // in memory. A failed write loses that row and the loop continues.
                            FileUtils.write(outputFile, sb.toString(), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        sb.delete(0, sb.length());//清空字符数据
                        cursor.moveToNext();
                    }
                    } finally {
                        cursor.close();
                    }
                    // After the last row, a line of equals signs closes the table's block; it is
                    // written even for a table with no rows.
                    sb.append("==========================================================================")
                            .append(lineSeparator);

                    try {
                        FileUtils.write(outputFile, sb.toString(), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sb.delete(0, sb.length());//清空字符数据
                }
            }
            } finally {
                // The database is closed in this finally block even when reading a table throws.
                opendDb.close();
            }
        } catch (Exception e) {
            // Any other exception is printed and swallowed, so the method never throws to its
            // caller.
            e.printStackTrace();
        }
    }
}
