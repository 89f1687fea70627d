/*
 * Serializable pair of CourseLiveDetail entries and a map from Integer keys to CourseRecordDetail
 * lists.
 */
package com.velrono.data.models;

import com.velrono.data.server.entity.CourseLiveDetail;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LiveDetailResult implements Serializable {
    public List<CourseLiveDetail> list;
    public Map<Integer,List<CourseRecordDetail>> recordMap;
}
