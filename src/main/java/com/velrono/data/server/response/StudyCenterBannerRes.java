/*
 * Wraps the study-centre banner payload; Gson fills the private data field by reflection, matching
 * the JSON key to the field name.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.lorlanex.android.platform.server.BaseRes;

/**
 * 学习中心banner
 */
public class StudyCenterBannerRes extends BaseRes {
    private StudyCenterBannerBean data;

    public StudyCenterBannerBean getData() {
        return data;
    }

    public void setData(StudyCenterBannerBean data) {
        this.data = data;
    }
}
