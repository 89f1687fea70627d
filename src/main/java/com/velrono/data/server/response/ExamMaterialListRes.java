/*
 * Reads a reply whose data object maps numeric keys, which Gson converts to Integer, to Material
 * lists.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.entity.Material;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.HashMap;
import java.util.List;

public class ExamMaterialListRes extends BaseRes {
    public HashMap<Integer, List<Material>> data;
}
