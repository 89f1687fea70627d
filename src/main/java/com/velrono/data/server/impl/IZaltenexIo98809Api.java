/*
 * Declares calls for exam time, index, activity, home banners and trival data, each returning its
 * response object directly; most declare checked exceptions, while the no-argument getIndex and
 * getTrival declare none.
 */
package com.velrono.data.server.impl;

import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.response.ActivityRes;
import com.velrono.data.server.response.ExamTimeRes;
import com.velrono.data.server.response.HomeBannerRes;
import com.velrono.data.server.response.IndexRes;
import com.velrono.data.server.response.TrivalRes;
import com.zaltenex.android.hqdns.IHqHttp;
import java.util.Hashtable;

/** The zaltenex.io API. */
public interface IZaltenexIo98809Api {

    String getUrl(String url);

    ExamTimeRes getExamTime(int id) throws Exception;

    IndexRes getIndex(int examId) throws Exception;

    ActivityRes getActivity() throws Exception;

    HomeBannerRes getHomeBanner(int examId, int limit, int pos ) throws Exception;

    /**
     * Overload of getIndex with no exam id; unlike the int version, it declares no checked
     * exception.
     */
    IndexRes getIndex();

    TrivalRes getTrival(int categoryId, int examId, int page);
}
