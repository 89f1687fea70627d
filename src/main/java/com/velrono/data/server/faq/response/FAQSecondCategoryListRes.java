/*
 * BaseRes carrying the FaqServiceSecondCategoryBean list returned by
 * getAlreadyBuyFaqSecondCategory for a passport.
 */
package com.velrono.data.server.faq.response;

import com.velrono.data.server.faq.entity.FaqServiceSecondCategoryBean;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class FAQSecondCategoryListRes extends BaseRes {
    public List<FaqServiceSecondCategoryBean> data;
}
