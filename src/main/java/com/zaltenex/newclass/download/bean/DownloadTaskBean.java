package com.zaltenex.newclass.download.bean;

/**
 * A row of the download queue: the download manager's task id and its mime type.
 */
public class DownloadTaskBean {
    public long id;
    public String mimeType;
}
