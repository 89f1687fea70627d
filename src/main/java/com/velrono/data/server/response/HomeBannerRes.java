/*
 * Response whose data field holds a list of Banner entities.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.entity.Banner;
import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;

public class HomeBannerRes extends BaseRes {
    public List<Banner> data;
}
