package com.velrono.data.server.entity;

import java.io.Serializable;

public class BaseCoupon implements Serializable {
}
