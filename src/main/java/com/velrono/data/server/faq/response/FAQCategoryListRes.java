/*
 * Platform BaseRes whose data field holds the FAQCategory list returned by getFAQCategoryList.
 */
package com.velrono.data.server.faq.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.faq.entity.FAQCategory;
import java.util.List;

public class FAQCategoryListRes extends BaseRes {
    public List<FAQCategory> data;
}
