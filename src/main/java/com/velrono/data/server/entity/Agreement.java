package com.velrono.data.server.entity;

import java.io.Serializable;

public class Agreement implements Serializable {
    public String aid;
    public long endTime;
    public String goodsName;
    public int second_category;
    public int status;
    public String title;

    /** Status 1 is signed, as the list shows it. */
    public boolean isSigned() {
        return status == 1;
    }
}
