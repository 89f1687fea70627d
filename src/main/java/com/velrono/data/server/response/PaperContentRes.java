/*
 * Response whose data field holds one PaperContent object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.PaperContent;

public class PaperContentRes extends BaseRes {
    public PaperContent data;
}
