/*
 * BaseRes whose public data holds a Serializable page: a list of HomeDiscoverArticleItemBean and a
 * long systime.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import java.io.Serializable;
import java.util.List;

public class HomeDiscoverArticleResponse extends BaseRes {
    public HomeDiscoverArticleResponse.HomeDiscoverArticleList data;

    public static class HomeDiscoverArticleList implements Serializable {
        public List<HomeDiscoverArticleItemBean> list;
        /**
         * Same type as the systime argument that the recommend and square calls in IDiscoverApi
         * take.
         */
        public long systime;
    }
}
