/*
 * Response whose data is one OnlineTask: a cname string, an int lastLessonId and two long ids, sid
 * and topid.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class OnlineTaskRes extends BaseRes {
    public OnlineTaskRes.OnlineTask data;

    public static class OnlineTask implements Serializable {
        public String cname;
        public int lastLessonId;
        public long sid;
        public long topid;
    }
}
