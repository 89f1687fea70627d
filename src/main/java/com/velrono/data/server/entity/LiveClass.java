/*
 * Holds one live class as parsed from the server and converts it into the database entity
 * DBLiveClass. toDBLiveClass copies the stored fields, getAvailableIntId picks the first category
 * level above zero, and two nested comparators order classes by start time or by lesson index. Of
 * the joined fields below, only sign_status is copied into the database entity; id and lesson_idx
 * stay on this object.
 */
package com.velrono.data.server.entity;

import com.velrono.data.db.entity.DBLiveClass;
import com.lorlanex.android.platform.server.base.BaseEntity;

import java.io.Serializable;
import java.util.Comparator;

public class LiveClass extends BaseEntity implements Serializable {
    public static final int RESOURCE_BUY = 0;       // 购买
    public static final int RESOURCE_WHITE_LIST = 1; // 白名单
    public static final int RESOURCE_TRY = 2;       // 试听
    public long topid;
    public long sid;        // 直播班号
    public String cname;    // 班级名
    public int cls_id;      // 班id（只保存直播班）
    public int category_id; // 班id（绑定新的直播课）
    public int first_category;
    public int second_category;
    public long start_time; // 课程开始时间
    public long end_time;   // 课程结束时间
    public long goods_start_time;
    public long goods_end_time;
    public String out_line;     // 是否离线可用:0不可用,1:可用
    public int is_expired;      // 是否过期
    public int resource;        // 课程来源，取值为： 0- 购买 1- 白名单 2- 试听
    public long lastLessonId;   // 上次观看的课程id
    public int video;           // 是否是视频直播课：0-直播课，1-视频直播课

    // Joined attributes
    public String id;
    public String lesson_idx;  //课时
    public int sign_status;   // 学习与否
    /**
     * Local database key; zero or below means the class has no key yet.
     */
    public long dbId;

    public DBLiveClass toDBLiveClass() {
        // A positive dbId is kept as the entity's key, while zero or below is passed as null.
        DBLiveClass dbliveClass = new DBLiveClass(dbId > 0 ? dbId : null);
        dbliveClass.setCls_id(cls_id);
        dbliveClass.setCategory_id(category_id);
        dbliveClass.setCname(cname);
        dbliveClass.setFirst_category(first_category);
        dbliveClass.setSecond_category(second_category);
        dbliveClass.setTopid(topid);
        dbliveClass.setSid(sid);
        dbliveClass.setVideo(video);
        dbliveClass.setStart_time(start_time);
        dbliveClass.setEnd_time(end_time);
        dbliveClass.setGoods_start_time(goods_start_time);
        dbliveClass.setGoods_end_time(goods_end_time);
        dbliveClass.setOut_line(out_line);
        dbliveClass.setSign_status(sign_status);
        dbliveClass.setIs_expired(is_expired);
        dbliveClass.setResource(resource);
        dbliveClass.setLastLessonId(lastLessonId);
        return dbliveClass;
    }

    /**
     * Falls back from category_id to second_category to first_category and takes the first value
     * above zero. For example, category_id 0, second_category 12 and first_category 3 give 12, and
     * if all three are zero or below the result is 0.
     */
    public int getAvailableIntId() {
        int id = category_id;
        if (id <= 0) id = second_category;
        if (id <= 0) id = first_category;
        if (id <= 0) id = 0;
        return id;
    }

    /**
     * Orders ascending by start_time. It uses < and == instead of subtracting, so the difference
     * of two long timestamps never has to fit in the int result.
     */
    public static class LiveClassTimeComparator implements Comparator<LiveClass> {
        @Override
        public int compare(LiveClass c1, LiveClass c2) {
            if (c1.start_time < c2.start_time) {
                return -1;
            } else if (c1.start_time == c2.start_time) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Orders ascending by lesson_idx read as an integer, so "3" comes before "10", which plain
     * string order would reverse.
     */
    public static class LiveClassIdxComparator implements Comparator<LiveClass> {
        @Override
        public int compare(LiveClass c1, LiveClass c2) {
            return Integer.valueOf(c1.lesson_idx) - Integer.valueOf((c2.lesson_idx));
        }
    }
}
