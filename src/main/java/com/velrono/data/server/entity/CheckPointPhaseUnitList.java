/*
 * Serializable unit of a plan phase holding its tasks, progress counts and a lock check that
 * combines two flags with the opening time.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class CheckPointPhaseUnitList implements Serializable {

    public String short_name;// 短名称
    public String unit_type;
    public int plan_id;// 计划ID
    public int phase_id;// 阶段ID
    public int unit_id;// 单元ID
    public int weike_id;// 微课ID
    public List<PhaseUnitTask> tasks;// 单元下的小节
    public String name;// 单元名称
    public int sort;// 排序
    public int is_finished;// 是否完成
    public long start_time;//开放时间，只有大于当前时间的单元才是锁住的
    public int count;
    public int complete;
    public int lock;// 是否锁定， 1：锁定
    public int is_unlock;// 是否已解锁， 1：解锁

    // 已解锁则不锁定，否则开放时间未到时锁定
    public boolean isLocked() {
        // Both flags must be 1 to skip the time check; otherwise a unit whose start_time is at or
        // after the current millisecond is locked, e.g. lock 1, is_unlock 0 and a future
        // start_time gives true, while start_time 0 gives false.
        if (hasLock() && isUnLock()) {
            return false;
        }
        return (System.currentTimeMillis() <= start_time);
    }

    public boolean hasLock() {
        return lock == 1;
    }

    public boolean isUnLock() {
        return is_unlock == 1;
    }

    public static class PhaseUnitTask extends BaseCheckPointTaskDetail implements Serializable {

        public int lesson_id;
        public String pak_url;
        public int sort;
        public int is_unit_test;//是否单元测试
    }
}
