package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;

public class CategoryRes extends BaseRes {
    public List data;
}
