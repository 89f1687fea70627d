package com.velrono.data.server.entity;

import java.io.Serializable;

public class SubscribeExamInfo implements Serializable {
    public String area_name;
    public int id;
    public String second_category;
    public String second_category_name;
}
