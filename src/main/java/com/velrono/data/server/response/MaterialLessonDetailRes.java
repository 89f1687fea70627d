/*
 * Response whose data is one lesson, a DBLesson subclass that also carries its material.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.MaterialDetailBean;

public class MaterialLessonDetailRes extends BaseRes {
    public LessonMaterial data;

    /** A lesson with the material attached to it. */
    public static class LessonMaterial extends DBLesson {
        /**
         * All other lesson fields are inherited from DBLesson.
         */
        public MaterialDetailBean material;
    }
}
