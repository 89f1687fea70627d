package com.zaltenex.newclass.order.delivery.model;

import com.lorlanex.android.platform.model.BottomListItem;

/**
 * A phone number offered in the bottom list; its shown name is the number itself.
 */
public class PhoneNumberItem extends BottomListItem {

    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.name = phoneNumber;
    }
}
