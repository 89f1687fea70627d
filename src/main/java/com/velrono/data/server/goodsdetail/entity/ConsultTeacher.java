/*
 * Serializable bean for a consulting teacher: avatar, name and QR-code URL strings, each behind a
 * plain getter and setter with no checks.
 */
package com.velrono.data.server.goodsdetail.entity;

import java.io.Serializable;

public class ConsultTeacher implements Serializable {
    private String avatar;
    private String name;
    private String qrCodeUrl;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
