package com.velrono.data.server.faq.response;

import com.lorlanex.android.platform.server.BaseRes;

public class FAQListRes extends BaseRes {
    public Object data;
}
