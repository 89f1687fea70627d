/*
 * The last watched lesson of a goods, with its course and categories, an isCourseLive flag and a
 * live product id.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class ShowLastUserGoodsVideoLogBean implements Serializable {
    public int category;
    public int courseId;
    public String courseName;
    public int goodsId;
    public String goodsName;
    public boolean isCourseLive;
    public int lessonId;
    public String lessonName;
    public int liveProductId;
    public int secondCategory;
}
