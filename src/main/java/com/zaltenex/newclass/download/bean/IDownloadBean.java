package com.zaltenex.newclass.download.bean;

/***
 * 暂存实体类的封装接口类
 */
public interface IDownloadBean {

    /**
     * id唯一标识
     */
    long getId();

    /**
     * 下载ID
     */
    long getDownloadId();

    /***
     * 文件名称
     */
    String getFileName();

    /**
     * 文件路径
     */
    String getFilePath();

    /**
     * 文件大小
     */
    long getFileSize();

    /**
     * 下载状态
     */
    int getState();

    /**
     * 下载进度
     */
    long getProgress();

    /**
     * 文件长度
     */
    long getFileLength();

    /**
     * 是否已暂存
     */
    boolean hasDownloaded();

    /**
     * 数据实体类是否可以下载
     */
    boolean canDownload();

    /**
     * 是否下载完成
     */
    boolean isDownloadComplete();

    /**
     * 下载是否完成
     */
    boolean isDownloadComplete(com.halzhang.android.download.DownloadManager manager);

    /**
     * 开始下载
     * @return 返回下载id
     */
    long startDownload();

    /**
     * 开始下载
     * @param folderName 保存文件的目录缓存文件夹
     * @return 返回下载id
     */
    long startDownload(String folderName);

    /**
     * 开始下载
     * @param folderName 保存文件的目录缓存文件夹
     * @return 返回下载id
     */
    long startDownload(com.halzhang.android.download.DownloadManager manager, String folderName);

    /**
     * 标题
     */
    String getTitle();
}
