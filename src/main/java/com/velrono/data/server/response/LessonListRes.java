package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.Lesson;
import java.util.List;

public class LessonListRes extends BaseRes {
    public List<Lesson> data;
}
