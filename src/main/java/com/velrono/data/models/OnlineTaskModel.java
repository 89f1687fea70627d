package com.velrono.data.models;

import java.io.Serializable;

public class OnlineTaskModel implements Serializable {
    public Object onlineTaskRes;
    public Object taskRes;
    public Object tokenRes;
    public Object udbTokenRes;
}
