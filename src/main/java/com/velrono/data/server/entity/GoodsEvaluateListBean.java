/*
 * One list of reviews with a separate total count.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsEvaluateListBean implements Serializable {
    public List<EvaluateBean> commentList;
    public int total;
}
