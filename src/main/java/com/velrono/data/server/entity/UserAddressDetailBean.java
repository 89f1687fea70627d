/*
 * A user address: contact name and mobile, province, city and county ids, region and street text,
 * a status and a default flag.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class UserAddressDetailBean implements Serializable {
    public String address;
    public String addressDetail;
    public int cityId;
    public int countyId;
    public long id;
    public String mobile;
    public String name;
    public int provinceId;
    public int status;
    /**
     * The JSON key default is a Java keyword, so this annotation is what lets Gson map it onto
     * defaultValue.
     */
    @com.google.gson.annotations.SerializedName("default")
    private boolean defaultValue;

    public boolean isDefault() {
        return defaultValue;
    }

    public void setDefault(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The region (addressDetail) then the street (address), joined as OrderDetail.AddressBean joins them. */
    public String getFullAddress() {
        // If either part is null, string concatenation writes the text null in its place.
        return addressDetail + address;
    }
}
