/*
 * Response whose data is one VideoTag: a list of TipInfo entries plus one VideoSize holding h and
 * w as strings.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class VideoTagRes extends BaseRes {
    public VideoTag data;

    public static class TipInfo implements Serializable {
        public String data;
        /**
         * Boxed Integer, so it can be null, unlike the int fields isShow, te and ts.
         */
        public Integer id;
        public int isShow;
        public int te;
        public int ts;
        public String x;
        public String y;
    }

    public static class VideoSize implements Serializable {
        public String h;
        public String w;
    }

    public static class VideoTag implements Serializable {
        public List<VideoTagRes.TipInfo> tips;
        public VideoTagRes.VideoSize video;
    }
}
