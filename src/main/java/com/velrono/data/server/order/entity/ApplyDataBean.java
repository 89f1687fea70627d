/*
 * Node of an option tree for a picker view: an id, a name and child nodes of the same type;
 * getPickerViewText returns the name, so the picker shows each node by its name.
 */
package com.velrono.data.server.order.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class ApplyDataBean implements Serializable, IPickerViewData {
    /**
     * Same type as this class, so nesting has no fixed depth; it stays null until set, which a
     * leaf may leave as is.
     */
    private List<ApplyDataBean> child;
    private int id;
    private String name;

    public List<ApplyDataBean> getChild() {
        return child;
    }

    public void setChild(List<ApplyDataBean> child) {
        this.child = child;
    }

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

    @Override
    public String getPickerViewText() {
        return name;
    }
}
