/*
 * A subscribed exam's id and area name, with its second category as a long and that category's
 * name.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class SubscribeExamInfo implements Serializable {
    public String area_name;
    public int id;
    public long second_category;
    public String second_category_name;
}
