/*
 * One category's daily study length, read from the schedule JSON in CSProStudyScheduleBean.
 */
package com.velrono.data.server.cspro.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DailyStudySettingBean implements Serializable {

    @Expose
    private int categoryId;
    @Expose
    private int dailyStudyLength;

    /**
     * The class has no no-argument constructor, so Gson builds instances without running this one
     * and fills both fields straight from JSON. A missing length stays 0, which isHasSchedule
     * treats as no schedule.
     */
    public DailyStudySettingBean(int categoryId, int dailyStudyLength) {
        this.categoryId = categoryId;
        this.dailyStudyLength = dailyStudyLength;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getDailyStudyLength() {
        return dailyStudyLength;
    }

    public void setDailyStudyLength(int dailyStudyLength) {
        this.dailyStudyLength = dailyStudyLength;
    }
}
