package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class TutorFeedbackRes extends BaseRes {
    public Object data;
}
