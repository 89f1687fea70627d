/*
 * Serializable service entry of a goods item, the element type of
 * GoodsPinTuanChildGoods.serviceList, with an integer agreementId plus aid, content and name
 * strings. All four sit behind plain getters and setters with no checks, so null strings pass
 * straight through.
 */
package com.velrono.data.server.goodsdetail.entity;

import java.io.Serializable;

public class GoodsServiceInfo implements Serializable {
    private int agreementId;
    private String aid;
    private String content;
    private String name;

    public int getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(int agreementId) {
        this.agreementId = agreementId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
