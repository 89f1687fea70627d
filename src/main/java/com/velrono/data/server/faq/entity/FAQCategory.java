/*
 * Plain data holder for one category record: each field is a public mutable member with no logic,
 * and extending BottomListItem lets the object serve directly as a bottom-list item.
 */
package com.velrono.data.server.faq.entity;

import com.lorlanex.android.platform.model.BottomListItem;

public class FAQCategory extends BottomListItem {

    public int id;
    public int sch_id;
    public int parent_id;
    public String parent_ids;
    public String description;
    public int is_display;
    public long create_date;
    public int create_by;
    public long update_date;
    public int update_by;
    public String del_flag;
    public String pass_ratio;
    public int level;
    public int sort;
    public String ip;
    public String alias;
    public int type;
    public String sign_up_url;
    public boolean is_new_record;
}
