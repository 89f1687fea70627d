/*
 * Response holding a Homework list in data, with answerTime, ids, paperType, paperVideo and
 * questionCollectResult beside it.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.Homework;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class HomeworkListRes extends BaseRes {
    public int answerTime;
    public List<Homework> data;
    public Collection<?> ids;
    public int paperType;
    public com.velrono.data.server.entity.PaperContent.PaperVideo paperVideo;
    /**
     * Same Long-to-Boolean map type as the data of QuestionCollectResultRes.
     */
    public HashMap<Long,Boolean> questionCollectResult;
}
