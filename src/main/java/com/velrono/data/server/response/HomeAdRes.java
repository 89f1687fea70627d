/*
 * Response whose data is a list of NewBanner, the same type NewBannerRes lists.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.NewBanner;
import java.util.List;

public class HomeAdRes extends BaseRes {
    public List<NewBanner> data;
}
