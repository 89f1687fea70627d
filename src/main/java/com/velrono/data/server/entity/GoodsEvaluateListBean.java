package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsEvaluateListBean implements Serializable {
    public Object commentList;
    public int total;
}
