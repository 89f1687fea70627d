package com.zaltenex.newclass.order.model;

import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.order.JdIOURes;

/**
 * The instalment offers of one pay amount: the Huabei instalment description and the JD IOU
 * activity, fetched together.
 */
public class PayModel {

    private HBFQMoneyDescRes hbfqMoneyDescRes;
    private JdIOURes jdIOURes;

    public HBFQMoneyDescRes getHbfqMoneyDescRes() {
        return hbfqMoneyDescRes;
    }

    public void setHbfqMoneyDescRes(HBFQMoneyDescRes hbfqMoneyDescRes) {
        this.hbfqMoneyDescRes = hbfqMoneyDescRes;
    }

    public JdIOURes getJdIOURes() {
        return jdIOURes;
    }

    public void setJdIOURes(JdIOURes jdIOURes) {
        this.jdIOURes = jdIOURes;
    }
}
