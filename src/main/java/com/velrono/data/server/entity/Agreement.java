package com.velrono.data.server.entity;

import java.io.Serializable;

public class Agreement implements Serializable {
    public String aid;
    public int endTime;
    public String goodsName;
    public int second_category;
    public int status;
    public String title;
    private boolean signed;

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
