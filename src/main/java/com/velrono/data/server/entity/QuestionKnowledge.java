/*
 * A knowledge point's id and name with its category, first-category and second-category ids.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class QuestionKnowledge implements Serializable {
    public int category_id;
    public int first_category;
    public int id;
    public String name;
    public int second_category;
}
