/*
 * BaseRes carrying the top-level FAQChapter nodes returned by getChapterList; their children sit
 * in childList.
 */
package com.velrono.data.server.faq.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.faq.entity.FAQChapter;
import java.util.List;

public class FAQChaperListRes extends BaseRes {
    public List<FAQChapter> data;
}
