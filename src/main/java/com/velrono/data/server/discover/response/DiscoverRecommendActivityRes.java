/*
 * BaseRes wrapper whose private data is a list of StudyCenterBannerBean, with a getter and setter;
 * data is null until set.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import java.util.List;

public class DiscoverRecommendActivityRes extends BaseRes {
    private List<StudyCenterBannerBean> data;

    public List<StudyCenterBannerBean> getData() {
        return data;
    }

    public void setData(List<StudyCenterBannerBean> data) {
        this.data = data;
    }
}
