/*
 * A FlowListItemBean subclass carrying an int id and a name. It is Serializable and has plain
 * getters and setters, with no other logic.
 */
package com.velrono.data.server.discover.entity;

import com.velrono.data.server.entity.FlowListItemBean;
import java.io.Serializable;

public class GoodsArea extends FlowListItemBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
