package com.velrono.data.server.faq;


public interface IFAQApi {
    Object getAlreadyBuyFaqSecondCategory(String p0);

}
