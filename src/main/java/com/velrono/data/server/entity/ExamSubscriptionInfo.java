/*
 * Holds a subscribed exam's id and second-category name, with exam_k_area_map, an Integer-keyed
 * map of strings.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class ExamSubscriptionInfo implements Serializable {
    public java.util.Map<Integer, String> exam_k_area_map;
    public int id;
    public String second_category_name;
}
