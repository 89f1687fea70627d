/*
 * Response whose data holds one LessonDetail from the models package.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class LessonDetailRes extends BaseRes {
    public com.velrono.data.models.LessonDetail data;
}
