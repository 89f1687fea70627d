/*
 * BaseRes whose public data holds a Serializable page of HomeDiscoverArticleItemBean plus an int
 * count.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import java.io.Serializable;
import java.util.List;

public class HomeDiscoverFollowListResponse extends BaseRes {
    public HomeDiscoverFollowListResponse.HomeDiscoverFollowList data;

    public static class HomeDiscoverFollowList implements Serializable {
        public List<HomeDiscoverArticleItemBean> list;
        /**
         * count is stored apart from list, so it need not equal list.size().
         */
        public int count;
    }
}
