package com.velrono.data.server.entity;

import java.io.Serializable;

public class CSWeiKeTaskInfoBean implements Serializable {
    public String part;
    public String task;

    public static class CSWeiKeTaskDetailLesson implements Serializable {
        public String hdVideoUrl;
        public Integer lessonId;
        public String mPakUrl;
        public String mdVideoUrl;
        public String sdVideoUrl;
    }
}
