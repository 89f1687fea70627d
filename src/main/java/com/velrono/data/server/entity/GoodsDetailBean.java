package com.velrono.data.server.entity;

import java.io.Serializable;

public class GoodsDetailBean implements Serializable {
}
