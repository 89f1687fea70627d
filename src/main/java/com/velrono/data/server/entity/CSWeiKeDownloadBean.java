package com.velrono.data.server.entity;

import java.io.Serializable;

public class CSWeiKeDownloadBean implements Serializable {
    public int csDownloadId;
    public String csDownloadTitle;
    public String csDownloadUrl;
    public long csLessonId;
    public int csTaskId;
}
