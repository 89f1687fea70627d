/*
 * A material group's id, name, description, public flag as an int, and second category.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class MaterialGroupBean implements Serializable {
    public String description;
    public Integer id;
    public int isPublic;
    public String name;
    public int secondCategory;
}
