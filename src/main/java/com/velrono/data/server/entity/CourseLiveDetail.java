/*
 * Pairs a stage live with the local lesson records listed under it.
 */
package com.velrono.data.server.entity;

import com.velrono.data.db.entity.DBLesson;
import java.io.Serializable;
import java.util.List;

public class CourseLiveDetail implements Serializable {
    public List<DBLesson> mChildDBLessons;
    public StageLive mStageLive;
}
