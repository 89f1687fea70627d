/*
 * Declares the question-and-answer (答疑) calls as rx Observables of parsed responses. They cover
 * lookups for categories, textbook materials, chapters and knowledge points, question lists and
 * details, and actions that return a bare BaseRes. FAQApiClient implements it, sending each
 * request only when its Observable is subscribed.
 */
package com.velrono.data.server.faq;

import com.velrono.data.server.faq.response.FAQCategoryListRes;
import com.velrono.data.server.faq.response.FAQChaperListRes;
import com.velrono.data.server.faq.response.FAQKnowledgeListRes;
import com.velrono.data.server.faq.response.FAQListRes;
import com.velrono.data.server.faq.response.FAQQuestionDetailInfoRes;
import com.velrono.data.server.faq.response.FAQSecondCategoryListRes;
import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.response.ExamMaterialListRes;
import com.velrono.data.server.response.MaterialListRes;

import java.util.Map;

import rx.Observable;

/**
 * 答疑API接口
 */
public interface IFAQApi {

    /**
     * 已购买答疑服务的二级分类
     *
     * @param passport 登录token
     */
    Observable<FAQSecondCategoryListRes> getAlreadyBuyFaqSecondCategory(String passport);

    /**
     * 二级分类（考试）下具备答疑服务的科目
     */
    Observable<FAQCategoryListRes> getFAQCategoryList(String zaltenex_token, int secondCategory);

    /**
     * 教材下的章节
     *
     * @param classId 教材id
     */
    Observable<FAQChaperListRes> getChapterList(int classId);

    /**
     * 章节下的知识点
     */
    Observable<FAQKnowledgeListRes> getKnowleageList(int chapterId);

    /**
     * Returns one question's detail as FAQQuestionDetailInfoRes; FAQApiClient sends the system
     * argument under the key uid.
     */
    Observable<FAQQuestionDetailInfoRes> getFAQQuestionDetailInfo(String system, long questionId);

    /**
     * 点赞回答
     */
    Observable<BaseRes> submitFAQLike(int type, long replyId, String zaltenex_token);

    /**
     * 收藏问题
     */
    Observable<BaseRes> submitFAQCollect(int type, long questionId, String zaltenex_token);

    /**
     * 采纳回答
     */
    Observable<BaseRes> submitAcceptReply(long questionId, long replyId, String zaltenex_token);

    /**
     * 投诉问题
     */
    Observable<BaseRes> complaintQuestion(String content, long questionId, String zaltenex_token);

    /**
     * 提交问题或追问，params 为表单字段
     */
    Observable<BaseRes> submitQuestion(Map<String, String> params);

    /**
     * 题目/试卷下的问题列表
     *
     * @param from 起始行
     * @param rows 行数
     */
    Observable<FAQListRes> getCSProFAQListData(long userId, long targetId, int targetType, int from, int rows);

    /**
     * 按分类或来源查问题，categoryId 与 sourceId 之一为 0
     */
    Observable<FAQListRes> getFAQListBySource(int subjectId, String keyword, int categoryId, long sourceId, int from, int rows, String zaltenex_token);

    /**
     * Pages questions by class id and subject id; from and rows page by offset as in
     * getCSProFAQListData, so from=0 and rows=20 gives the first twenty.
     */
    Observable<FAQListRes> getFAQListData(String zaltenex_token, long classId, int subjectId, int from, int rows);

    /**
     * Keyword search narrowed by class, subject, subject name and a start and end time;
     * FAQApiClient omits null strings from the request.
     */
    Observable<FAQListRes> getFAQListBySearchWord(String keyword, int classId, int subjectId, String subjectName, long startTime, long endTime, int from, int rows, String zaltenex_token);

    /**
     * CSPro variant of getFAQListBySource that also takes a class id; categoryId and sourceId are
     * passed as given.
     */
    Observable<FAQListRes> getCSProFAQListBySource(String keyword, int subjectId, int classId, int categoryId, long sourceId, int from, int rows, String zaltenex_token);

    /**
     * 考试下各科目的教材，按科目 id 分组
     */
    Observable<ExamMaterialListRes> getExamMaterialList(String zaltenex_token, int examId);

    /**
     * 科目下的教材
     */
    Observable<MaterialListRes> getCategoryMaterialList(String zaltenex_token, int categoryId);
}
