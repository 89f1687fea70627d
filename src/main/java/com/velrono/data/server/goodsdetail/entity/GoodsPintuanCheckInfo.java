/*
 * Holds four values behind plain accessors. Two are booleans named for Tuan availability and
 * kaiXinTuan, one is a message string, and one is a flag for showing error tips.
 */
package com.velrono.data.server.goodsdetail.entity;

import java.io.Serializable;

public class GoodsPintuanCheckInfo implements Serializable {
    private boolean canTuanAvailable;
    private boolean kaiXinTuan;
    private String message;
    /**
     * Field and accessors keep the spelling sholdShowErrorTips, and Java serialization matches
     * fields by name, so stored data must use that same spelling.
     */
    private boolean sholdShowErrorTips;

    public boolean isCanTuanAvailable() {
        return canTuanAvailable;
    }

    public void setCanTuanAvailable(boolean canTuanAvailable) {
        this.canTuanAvailable = canTuanAvailable;
    }

    public boolean isKaiXinTuan() {
        return kaiXinTuan;
    }

    public void setKaiXinTuan(boolean kaiXinTuan) {
        this.kaiXinTuan = kaiXinTuan;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSholdShowErrorTips() {
        return sholdShowErrorTips;
    }

    public void setSholdShowErrorTips(boolean sholdShowErrorTips) {
        this.sholdShowErrorTips = sholdShowErrorTips;
    }
}
