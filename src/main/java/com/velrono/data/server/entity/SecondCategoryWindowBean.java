/*
 * A second category's id and name, with the id of its first category.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class SecondCategoryWindowBean implements Serializable {
    public int firstCategoryId;
    public int secondCategoryId;
    public String secondCategoryName;
}
