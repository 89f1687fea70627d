/*
 * BaseRes carrying the FAQKnowledge list that getKnowleageList returns for one chapter.
 */
package com.velrono.data.server.faq.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.faq.entity.FAQKnowledge;
import java.util.List;

public class FAQKnowledgeListRes extends BaseRes {
    public List<FAQKnowledge> data;
}
