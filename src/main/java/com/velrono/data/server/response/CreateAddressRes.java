package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class CreateAddressRes extends BaseRes {
    public CreateAddressBean data;

    /** The id the server gave the new address. */
    public static class CreateAddressBean implements Serializable {
        public long id;
    }
}
