/*
 * Study material list item from the server, adding category, audit and record fields to the base
 * BottomListItem.
 */
package com.velrono.data.server.entity;

import com.lorlanex.android.platform.model.BottomListItem;

public class Material extends BottomListItem {
    public int create_by;
    public long create_date;
    public String del_flag;
    public int first_category;
    public int id;
    public boolean is_new_record;
    public int second_category;
    public int update_by;
    public long update_date;
    public int year;
    public int category_id;


    /**
     * Two materials are equal when they are the same concrete class and share both id and name;
     * name is inherited from BottomListItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Material material = (Material) o;

        if (id != material.id) return false;
        return name.equals(material.name);

    }

}
