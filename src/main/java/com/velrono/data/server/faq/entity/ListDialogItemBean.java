/*
 * Bottom-list item pairing a display name, handed to the superclass constructor, with an int type
 * tag.
 */
package com.velrono.data.server.faq.entity;

import com.lorlanex.android.platform.model.BottomListItem;

public class ListDialogItemBean extends BottomListItem {

public int type;

    public ListDialogItemBean(int type, String name) {
        super(name);
        this.type = type;
    }
}
