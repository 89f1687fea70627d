/*
 * Bottom-list item that holds a category's public fields and defines equality on its identifying
 * fields.
 */
package com.velrono.data.server.faq.entity;

import com.lorlanex.android.platform.model.BottomListItem;

public class FAQExamCategory extends BottomListItem {


    public int id;
    public int parent_id;
    public String parent_ids;
    public String description;
    public long create_date;
    public long update_date;
    public String del_flag;
    public int level;
    public int sort;
    public boolean is_new_record;

    /**
     * Equal only for the exact same class with matching id and inherited name; all other fields
     * are ignored, and a null name on this object makes the call throw NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FAQExamCategory that = (FAQExamCategory) o;
        if (id != that.id) return false;
        return name.equals(that.name);
    }

}
