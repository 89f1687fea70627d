/*
 * Wraps one saved DBMaterialDetailInfo row as a download item and binds it to a download task
 * found by the row's safe download id. State, file path, length and progress come from that task
 * when there is one, and fall back to null or zero otherwise. The two startDownload variants
 * enqueue the row's download url into the material/pdfepub directory. They differ in which manager
 * they use and how the file is named.
 */
package com.zaltenex.newclass.ui.material;

import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;

public class MaterialDownloadItem extends AbstractDownloadBean<DBMaterialDetailInfo> {

    public boolean checked;
    public DBMaterialDetailInfo materialInfo;

    public com.halzhang.android.download.DownloadManager downloadManager;

    public MaterialDownloadItem(DBMaterialDetailInfo data, com.halzhang.android.download.DownloadManager downLoadManager) {
        super(data);
        materialInfo = data;
        downloadManager = downLoadManager;
        // The task is looked up once here; within this class only
        // isDownloadComplete(DownloadManager) looks it up again.
        if (downloadManager != null) {
            task = downloadManager.getTask(getDownloadId());
        }
    }

    @Override
    public int getState() {
        // Without a task the result depends only on hasDownloaded, i.e. whether the row's safe
        // download id is above zero; with a task, its status and reason code go through
        // mapDownloadState.
        if (null == task) {
            if (hasDownloaded()) {
                return 3;
            } else {
                return 0;
            }
        } else {
            return mapDownloadState(task.status, task.reasonCode);
        }
    }

    @Override
    public long getId() {
        return data.getId();
    }

    @Override
    public long getDownloadId() {
        return data.getSafeDownloadID();
    }

    @Override
    public String getFilePath() {
        return task != null ? task.filePath : null;
    }

    @Override
    public long getFileLength() {
        return task != null ? task.fileLength : 0;
    }

    @Override
    public long getProgress() {
        return task != null ? task.downloadedLength : 0;
    }

    @Override
    public String getFileName() {
        return data.getMaterialName();
    }


    @Override
    public boolean isDownloadComplete(com.halzhang.android.download.DownloadManager downloadManager) {
        if (downloadManager != null) {
            // Also replaces the cached task, so later getState, getFilePath and getProgress calls
            // see the refreshed one.
            task = downloadManager.getTask(data.getSafeDownloadID());
        }
        return task != null && com.halzhang.android.download.DownloadUtils.isStatusSuccess(task.status);
    }

    @Override
    public boolean isDownloadComplete() {
        return false;
    }

    @Override
    public long startDownload(com.halzhang.android.download.DownloadManager downloadManager, String userId) {

        // Returns 0 without enqueueing when no manager is given. Unlike the other variant, it
        // keeps the file name taken from the material name unchanged and passes an extra trailing
        // argument 2.
        if (downloadManager == null) {
            return 0;
        }

        long downloadId = downloadManager.enqueue(
                data.getMaterialDownloadUrl(),                               //下载链接密钥
                "material/pdfepub",                                          //外部存储目录
                org.apache.commons.io.FilenameUtils.getName(data.getMaterialName()),           //文件名称
                userId,                                                          //userId
                data.getMaterialName(),                                          //课件名称
                MaterialDetailListActivity.class.getName(),                  //来源界面
                2);

        return downloadId;
    }

    @Override
    public long startDownload(String userId) {

        String fileName = org.apache.commons.io.FilenameUtils.getName(materialInfo.getMaterialName());
        // epub 文件改存为 .eb 后缀
        if (fileName.endsWith("epub") && fileName.lastIndexOf(".") >= 0) {
            String suffix = fileName.substring(0, fileName.lastIndexOf("."));
            fileName = suffix + ".eb";
        }

        long downloadId = downloadManager.enqueue(
                materialInfo.getMaterialDownloadUrl(),                       //下载链接密钥
                "material/pdfepub",                                          //外部存储目录
                fileName,                                                    //文件名称
                userId,                                                  //userId
                materialInfo.getMaterialName(),                              //课件名称
                MaterialDownloadManagerListActivity.class.getName());

        return downloadId;
    }

    @Override
    public boolean hasDownloaded() {
        return getDownloadId() > 0;
    }
}
