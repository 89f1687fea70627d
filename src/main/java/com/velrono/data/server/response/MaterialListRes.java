/*
 * Response whose data field holds a list of Material entities.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.Material;
import java.util.List;

public class MaterialListRes extends BaseRes {
    public List<Material> data;
}
