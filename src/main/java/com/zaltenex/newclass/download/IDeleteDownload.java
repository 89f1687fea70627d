package com.zaltenex.newclass.download;

/**
 * Deletes one downloaded lesson: its file, its download task and its lesson relation.
 */
public interface IDeleteDownload {
    boolean deleteDownloaded(int goodsId, int categoryId, int courseId, int lessonId, long downloadId);
}
