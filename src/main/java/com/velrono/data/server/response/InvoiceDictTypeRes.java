package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class InvoiceDictTypeRes extends BaseRes {
    public List<InvoiceDictType> data;

    /** One invoice content type the order may be invoiced under. */
    public static class InvoiceDictType {
        public int id;
        public String name;
    }
}
