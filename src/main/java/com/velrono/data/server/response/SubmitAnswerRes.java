/*
 * Response whose data field holds a list of AnswerDetail entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.AnswerDetail;
import java.util.List;

public class SubmitAnswerRes extends BaseRes {
    public List<AnswerDetail> data;
}
