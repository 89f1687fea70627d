/*
 * A titled list of special goods details.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class SpecialGoodsListTotalBean implements Serializable {
    public List<SpecialGoodsDetailBean> list;
    public String title;
}
