/*
 * Holds one course record with schedule, category, expiry and resource data, and can nest other
 * courses through children with a level for tree display. Sorting a list of these orders it by
 * second_category alone through compareTo, and isExpired reduces the numeric expiry flag to a
 * boolean.
 */
package com.velrono.data.server.entity;

import androidx.annotation.NonNull;

import com.lorlanex.android.platform.server.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class Course extends BaseEntity implements Serializable, Comparable<Course> {
    public static final int TYPE_RECOED = 0;
    public static final int TYPE_LIVE_HISTORY = 1;//历史公开课直播
    /**
     * 资源类型 0:购买课， 1：是白名单，2：可试听，4：在售商品
     */
    public static final int RESOURCE_BUY = 0;
    public static final int RESOURCE_WHITE_LIST = 1;
    public static final int RESOURCE_TRY = 2;
    public static final int RESOURCE_NOT_BUY = 4;
    public Course course;
    public int course_id;//课程id
    public int sign_status;
    public String name;//课程名称
    public int class_type;
    public int sub_classid;//排课id,发送签到的时候使用
    public int is_expired;//是否过期, 1:过期了,  0:没过期
    public long start_time;//直播开始时间
    public long end_time;//直播结束时间
    public int type;
    public double show_priority;
    public int category_id;
    public int first_category;
    public int second_category;
    public String second_category_name;
    public String category_name;
    public int resource;
    public String teacher_name;
    /**
     * children and level are plain holders, and nothing here keeps level in step with the depth of
     * children, so code that builds the tree must set both.
     */
    public List<Course> children;
    public int level;
    public boolean isChecked;

    /**
     * Only the value 1 counts as expired, so any other value, including the default 0, reads as
     * not expired.
     */
    public boolean isExpired() {
        return is_expired == 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Course> getChildren() {
        return children;
    }

    public void setChildren(List<Course> children) {
        this.children = children;
    }

    /**
     * Compares on second_category only, so two courses in the same second category compare as 0
     * whatever their names or times; for example 3 against 5 gives -1. Ties keep their input order
     * under a stable sort such as Collections.sort.
     */
    @Override
    public int compareTo(@NonNull Course course) {
        if (this.second_category > course.second_category) {
            return 1;
        } else if (this.second_category == course.second_category) {
            return 0;
        } else {
            return -1;
        }
    }
}
