/*
 * Static helpers that start or undo an e-book download, read back download tasks of type
 * "ebook/eb", and remove a download together with its file. downloadBook and removeDownload keep
 * the book's stored download id in step with the download manager. Both persist that id through
 * the e-book DAO, because the item's hasDownloaded depends on that id alone.
 */
package com.zaltenex.newclass.ebook.download;

import android.content.Context;
import android.database.Cursor;

import com.velrono.data.db.DatabaseManager;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.yy.android.educommon.utils.SizeConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EBookDownloadHelper {
    public static void downloadBook(Context context,
                                    EBookDownloadItem item,
                                    DownloadManager ebookDownloadManager) {
        // This acts as a toggle: a book that already has a download id goes to the item's
        // removeDownload, and any other book gets a new download queued.
        if (item.hasDownloaded()) {
            item.removeDownload(ebookDownloadManager);
        } else {
            // Each product gets its own folder; for example, product 42 downloads into the e-book
            // dir followed by "42" and a separator.
            String dirPath = StoragePathUtils.getEbookDir(context)
                    + item.getData().getProductId() + File.separator;
            long downloadId = item.startDownload(ebookDownloadManager, dirPath);
            // Only a positive id is saved and tied to a task; otherwise the book is left
            // unchanged.
            if (downloadId > 0) {
                item.getData().setDownloadId(downloadId);
                DatabaseManager.getInstance().getEBookDao().update(item.getData());
                item.setTask(DownloadManager.getInstance(context).getTask(downloadId));
            }
        }
    }

    /**
     * 查询类型为 "ebook/eb" 的下载任务
     */
    public static List<DownloadTask> getEbookDownloads(Context context) {
        // Returns null when the query yields no cursor, and otherwise one task per row in cursor
        // order; the three query methods differ only in which manager query they call.
        Cursor cursor = DownloadManager.getInstance(context).queryByType("ebook/eb");
        if (cursor == null) return null;
        List<DownloadTask> tasks = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            DownloadTask task = DownloadManager.readTask(context, cursor);
            tasks.add(task);
        }

        cursor.close();
        return tasks;
    }

    /**
     * 查询类型为 "ebook/eb" 的下载列表
     */
    public static List<DownloadTask> getEbookDownloadList(Context context) {
        // Uses the same reading loop as getEbookDownloads, but over finished tasks only; the
        // download list screen builds its rows from this.
        Cursor cursor = DownloadManager.getInstance(context).queryFinished("ebook/eb");
        if (cursor == null) return null;
        List<DownloadTask> tasks = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            DownloadTask task = DownloadManager.readTask(context, cursor);
            tasks.add(task);
        }

        cursor.close();
        return tasks;
    }

    /**
     * 按类型数组查询电子书的下载信息
     */
    public static List<DownloadTask> getEbookDownloadsByTypes(Context context) {
        // The array holds one element, so this matches the same "ebook/eb" type as the single-type
        // query.
        String[] strings = new String[1];
        strings[0] = "ebook/eb";
        Cursor cursor = DownloadManager.getInstance(context)
                .queryByTypes(strings);
        if (cursor == null) return null;
        List<DownloadTask> tasks = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            DownloadTask task = DownloadManager.readTask(context, cursor);
            tasks.add(task);
        }

        cursor.close();
        return tasks;
    }

    public static void removeDownload(Context context, EBookDownloadItem item) {
        if (item == null) return;
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        // The file path comes from the item's task, so it has to be read before the task is
        // cleared below.
        downloadManager.delete(item.getDownloadId());
        SizeConverter.deleteFile(item.getFilePath());
        // Setting the id to 0 makes hasDownloaded false, and the update stores that so the book is
        // not shown as downloaded on the next load.
        item.getData().setDownloadId(0L);
        item.setTask(null);
        DatabaseManager.getInstance().getEBookDao().update(item.getData());
    }
}
