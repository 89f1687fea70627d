package com.velrono.data.server.entity;

import java.io.Serializable;

public class BaseCheckPointTaskDetail implements Serializable {
}
