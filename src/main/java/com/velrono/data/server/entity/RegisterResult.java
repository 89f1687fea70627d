package com.velrono.data.server.entity;

import java.io.Serializable;

public class RegisterResult implements Serializable {
}
