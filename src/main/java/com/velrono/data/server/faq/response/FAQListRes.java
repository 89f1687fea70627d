package com.velrono.data.server.faq.response;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class FAQListRes extends BaseRes {
    public FAQListData data;

    /** One page of questions and the number of questions in all. */
    public static class FAQListData {
        public List<FAQQuestion> list;
        public int total;
    }
}
