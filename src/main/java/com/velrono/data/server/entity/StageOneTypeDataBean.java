/*
 * A category id and name with one StageTypeData for its products.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StageOneTypeDataBean implements Serializable {
    public int categoryId;
    public String name;
    public StageDataBean.StageTypeData productsInfo;
}
