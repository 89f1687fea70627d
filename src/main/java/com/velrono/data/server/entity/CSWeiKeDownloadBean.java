/*
 * Serializable record tying a download id, title and url to a lesson id and a task id.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CSWeiKeDownloadBean implements Serializable {
    public long csDownloadId;
    public String csDownloadTitle;
    public String csDownloadUrl;
    public int csLessonId;
    public int csTaskId;
}
