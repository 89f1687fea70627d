/*
 * Response whose data is a list of DBLesson database entities.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.db.entity.DBLesson;
import java.util.List;

public class LessonListRes extends BaseRes {
    public List<DBLesson> data;
}
