/*
 * Removes one lesson's claim on a downloaded file and deletes the file's download task only once
 * no lesson relation still points at that download id.
 */
package com.zaltenex.newclass.download;

import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DaoSession;
import com.halzhang.android.download.DownloadManager;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DownloadDeleter implements IDeleteDownload {
    private final DownloadManager downloadManager;
    private final DaoSession daoSession;

    public DownloadDeleter(DaoSession daoSession, DownloadManager downloadManager) {
        this.daoSession = daoSession;
        this.downloadManager = downloadManager;
    }

    @Override
    public boolean deleteDownloaded(int goodsId, int categoryId, int courseId, int lessonId, long downloadId) {
        //清除关系表中的 downloadId，如果已没有关系信息引用此 downloadId 就一起移除下载任务
        DBLessonRelationDao lessonRelationDao = daoSession.getDBLessonRelationDao();
        List<DBLessonRelation> relations = lessonRelationDao.queryBuilder()
                .where(DBLessonRelationDao.Properties.GoodsId.eq(goodsId),
                        new WhereCondition[]{DBLessonRelationDao.Properties.CategoryId.eq(categoryId),
                                DBLessonRelationDao.Properties.CourseId.eq(courseId),
                                DBLessonRelationDao.Properties.LessonId.eq(lessonId)})
                .list();
        // Only the first relation matching goods, category, course and lesson is cleared, and
        // nothing is written when none matches.
        if (relations.size() > 0) {
            relations.get(0).setLessonDownloadId(0L);
            lessonRelationDao.update(relations.get(0));
        }

        // The check uses the downloadId argument, not the cleared row's old id. If two goods share
        // download 42 and one still references it, the method returns false and the file is kept;
        // true means the task was deleted.
        if (lessonRelationDao.queryBuilder()
                .where(DBLessonRelationDao.Properties.LessonDownloadId.eq(downloadId), new WhereCondition[0])
                .list()
                .isEmpty()) {
            downloadManager.deleteDownload(downloadId);
            return true;
        }
        return false;
    }

}
