package com.velrono.data.models;

import com.velrono.data.server.response.OnlineTaskRes;
import com.velrono.data.server.response.UdbTokenRes;

import java.io.Serializable;

/** The live info of an online task together with the udb token needed to enter it. */
public class OnlineTaskModel implements Serializable {
    public OnlineTaskRes onlineTaskRes;
    public UdbTokenRes udbTokenRes;
}
