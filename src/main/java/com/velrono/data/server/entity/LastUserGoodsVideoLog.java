package com.velrono.data.server.entity;

import java.io.Serializable;

/** The user's last watched lesson of a goods, as the server logged it. */
public class LastUserGoodsVideoLog implements Serializable {
    public int goodsId;
    public String goodsName;
    public int courseId;
    public int lessonId;
    public String lessonName;
    public long startTime;
}
