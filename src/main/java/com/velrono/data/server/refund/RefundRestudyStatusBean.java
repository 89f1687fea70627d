package com.velrono.data.server.refund;

import java.io.Serializable;

public class RefundRestudyStatusBean implements Serializable {
    public String reFund;
    public String reStudy;
    public int serviceType;
}
