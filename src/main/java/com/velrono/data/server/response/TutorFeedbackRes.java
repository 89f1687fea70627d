/*
 * Response whose data field holds one TutorStudentFeedback object.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.entity.TutorStudentFeedback;
import com.lorlanex.android.platform.server.BaseRes;

public class TutorFeedbackRes extends BaseRes {
    public TutorStudentFeedback data;
}
