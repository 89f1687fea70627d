/*
 * A named product group whose entries each hold an object id and type, lesson counts, a playBack
 * code and inner grouping fields. isGroup marks the outer level, while innerIsGroup,
 * innerGroupName and innerGroupIndex describe grouping inside it.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class ProductGroupBean implements Serializable {
    public String groupName;
    public boolean isGroup;
    public List<ProductTypeBean> productList;

    public static class ProductTypeBean implements Serializable {
        public int finishLessonCount;
        public int innerGroupIndex;
        public String innerGroupName;
        public boolean innerIsGroup;
        public int lessonCount;
        public String name;
        public int objId;
        public int objType;
        public int playBack;
        public int secondCategory;
    }
}
