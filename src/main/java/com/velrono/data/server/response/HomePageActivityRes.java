/*
 * Response whose data holds one NewBanner, where HomeAdRes holds a list.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.NewBanner;

public class HomePageActivityRes extends BaseRes {
    public NewBanner data;
}
