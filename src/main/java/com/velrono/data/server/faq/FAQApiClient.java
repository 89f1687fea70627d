/*
 * Implements the question-and-answer (答疑) calls over an IHqHttp client, each returned as a lazily
 * run rx Observable. Every public method packs its arguments into an insertion-ordered map under
 * the server's parameter names. It then hands that map, a path and a response class to get or
 * post, and both of those funnel into request. request joins getUrl's base URL with the path,
 * merges the values over the common parameters from newParams, and performs the blocking HTTP
 * call. Nothing is sent by calling a method alone: callers must subscribe, and each subscription
 * sends the request again.
 */
package com.velrono.data.server.faq;

import androidx.annotation.NonNull;

import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.faq.response.FAQCategoryListRes;
import com.velrono.data.server.faq.response.FAQChaperListRes;
import com.velrono.data.server.faq.response.FAQKnowledgeListRes;
import com.velrono.data.server.faq.response.FAQListRes;
import com.velrono.data.server.faq.response.FAQQuestionDetailInfoRes;
import com.velrono.data.server.faq.response.FAQSecondCategoryListRes;
import com.velrono.data.server.response.ExamMaterialListRes;
import com.velrono.data.server.response.MaterialListRes;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 答疑
 * <p>
 * The code names no path for these calls: the paths below follow the sibling clients' paths
 * (ServerApiImpl's /mobile/v2 family on the KJ host) and are all kept in this one place.
 */
public class FAQApiClient extends AbstractServerApi implements IFAQApi {

    /**
     * Relative paths joined onto ApiConfig.KJ_BASE_URL by getUrl. Each constant is used by exactly
     * one public method, so moving an endpoint means changing only its constant.
     */
    private static final String PATH_ALREADY_BUY_SECOND_CATEGORY = "/mobile/v2/faq/getAlreadyBuySecondCategory";
    private static final String PATH_CATEGORY_LIST = "/mobile/v2/faq/getCategoryList";
    private static final String PATH_CHAPTER_LIST = "/mobile/v2/faq/getChapterList";
    private static final String PATH_KNOWLEDGE_LIST = "/mobile/v2/faq/getKnowledgeList";
    private static final String PATH_QUESTION_DETAIL = "/mobile/v2/faq/getQuestionDetail";
    /**
     * This path and the next three (collect, accept reply, complaint), together with the
     * submit-question path, are the only ones sent by POST; every other path goes by GET.
     */
    private static final String PATH_LIKE = "/mobile/v2/faq/like";
    private static final String PATH_COLLECT = "/mobile/v2/faq/collect";
    private static final String PATH_ACCEPT_REPLY = "/mobile/v2/faq/acceptReply";
    private static final String PATH_COMPLAINT = "/mobile/v2/faq/complaint";
    private static final String PATH_SUBMIT_QUESTION = "/mobile/v2/faq/submitQuestion";
    private static final String PATH_CSPRO_LIST = "/mobile/v2/faq/getCSProQuestionList";
    private static final String PATH_LIST_BY_SOURCE = "/mobile/v2/faq/getQuestionListBySource";
    private static final String PATH_LIST = "/mobile/v2/faq/getQuestionList";
    private static final String PATH_LIST_BY_SEARCH_WORD = "/mobile/v2/faq/searchQuestionList";
    private static final String PATH_CSPRO_LIST_BY_SOURCE = "/mobile/v2/faq/getCSProQuestionListBySource";
    private static final String PATH_EXAM_MATERIAL_LIST = "/mobile/v2/faq/getExamMaterialList";
    private static final String PATH_CATEGORY_MATERIAL_LIST = "/mobile/v2/faq/getCategoryMaterialList";

    /**
     * Hands the HTTP client, app id and version to AbstractServerApi; request reaches the client
     * only through the inherited httpClient field.
     */
    public FAQApiClient(IHqHttp httpClient, String appId, String version) {
        super(httpClient, appId, version);
    }

    /**
     * Plain concatenation with no separator added, so the leading slash of each path constant is
     * what divides host from path; PATH_LIKE, for example, yields KJ_BASE_URL followed by
     * /mobile/v2/faq/like.
     */
    public String getUrl(@NonNull String path) {
        return ApiConfig.KJ_BASE_URL + path;
    }

    /**
     * Sends the login token under the key passport, unlike the calls here that send it as
     * zaltenex_token.
     */
    @Override
    public Observable<FAQSecondCategoryListRes> getAlreadyBuyFaqSecondCategory(String passport) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("passport", passport);
        return get(PATH_ALREADY_BUY_SECOND_CATEGORY, values, FAQSecondCategoryListRes.class);
    }

    /**
     * The second category goes out as second_category; getExamMaterialList sends its examId under
     * this same key.
     */
    @Override
    public Observable<FAQCategoryListRes> getFAQCategoryList(String zaltenex_token, int secondCategory) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("zaltenex_token", zaltenex_token);
        values.put("second_category", secondCategory);
        return get(PATH_CATEGORY_LIST, values, FAQCategoryListRes.class);
    }

    /**
     * classId is sent as tech_id and no token is sent; getKnowleageList likewise sends only its
     * chapter_id.
     */
    @Override
    public Observable<FAQChaperListRes> getChapterList(int classId) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("tech_id", classId);
        return get(PATH_CHAPTER_LIST, values, FAQChaperListRes.class);
    }

    @Override
    public Observable<FAQKnowledgeListRes> getKnowleageList(int chapterId) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("chapter_id", chapterId);
        return get(PATH_KNOWLEDGE_LIST, values, FAQKnowledgeListRes.class);
    }

    /**
     * The system argument is sent under the key uid, not as a token; questionId, a long, is turned
     * into decimal text by request.
     */
    @Override
    public Observable<FAQQuestionDetailInfoRes> getFAQQuestionDetailInfo(String system, long questionId) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("uid", system);
        values.put("question_id", questionId);
        return get(PATH_QUESTION_DETAIL, values, FAQQuestionDetailInfoRes.class);
    }

    /**
     * POSTs type, reply_id and token. type is forwarded unchanged as its integer text, so the
     * codes it may take are set by callers and are not checked here.
     */
    @Override
    public Observable<BaseRes> submitFAQLike(int type, long replyId, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("type", type);
        values.put("reply_id", replyId);
        values.put("zaltenex_token", zaltenex_token);
        return post(PATH_LIKE, values, BaseRes.class);
    }

    /**
     * Same shape as submitFAQLike, but keyed by question_id instead of reply_id.
     */
    @Override
    public Observable<BaseRes> submitFAQCollect(int type, long questionId, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("type", type);
        values.put("question_id", questionId);
        values.put("zaltenex_token", zaltenex_token);
        return post(PATH_COLLECT, values, BaseRes.class);
    }

    /**
     * Identifies the answer by both question_id and reply_id, whereas submitFAQLike sends reply_id
     * alone.
     */
    @Override
    public Observable<BaseRes> submitAcceptReply(long questionId, long replyId, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("question_id", questionId);
        values.put("reply_id", replyId);
        values.put("zaltenex_token", zaltenex_token);
        return post(PATH_ACCEPT_REPLY, values, BaseRes.class);
    }

    /**
     * content is sent as given; a null content is dropped by request rather than sent as the text
     * "null".
     */
    @Override
    public Observable<BaseRes> complaintQuestion(String content, long questionId, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("content", content);
        values.put("question_id", questionId);
        values.put("zaltenex_token", zaltenex_token);
        return post(PATH_COMPLAINT, values, BaseRes.class);
    }

    /**
     * Copies the form fields into a new map so a Map<String,String> fits request's
     * Map<String,Object>. A null params map throws NullPointerException right here, before any
     * Observable exists, instead of reaching onError. Entries with a null key or value are later
     * dropped by request.
     */
    @Override
    public Observable<BaseRes> submitQuestion(Map<String, String> params) {
        return post(PATH_SUBMIT_QUESTION, new LinkedHashMap<String, Object>(params), BaseRes.class);
    }

    /**
     * Pages by offset, with userId sent as uid: from is the starting row and rows the page size.
     * For example, from=20 and rows=10 asks for rows 20 to 29, the third page of ten.
     */
    @Override
    public Observable<FAQListRes> getCSProFAQListData(long userId, long targetId, int targetType, int from, int rows) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("uid", userId);
        values.put("target_id", targetId);
        values.put("target_type", targetType);
        values.put("from", from);
        values.put("rows", rows);
        return get(PATH_CSPRO_LIST, values, FAQListRes.class);
    }

    /**
     * categoryId and sourceId are both always sent, a 0 included, because request filters only
     * null values; a null keyword is left out.
     */
    @Override
    public Observable<FAQListRes> getFAQListBySource(int subjectId, String keyword, int categoryId, long sourceId, int from, int rows, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("subject_id", subjectId);
        values.put("keyword", keyword);
        values.put("category_id", categoryId);
        values.put("source_id", sourceId);
        values.put("from", from);
        values.put("rows", rows);
        values.put("zaltenex_token", zaltenex_token);
        return get(PATH_LIST_BY_SOURCE, values, FAQListRes.class);
    }

    /**
     * classId is a long here, while the search and CSPro list methods take an int class id; both
     * become decimal text in the request.
     */
    @Override
    public Observable<FAQListRes> getFAQListData(String zaltenex_token, long classId, int subjectId, int from, int rows) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("zaltenex_token", zaltenex_token);
        values.put("class_id", classId);
        values.put("subject_id", subjectId);
        values.put("from", from);
        values.put("rows", rows);
        return get(PATH_LIST, values, FAQListRes.class);
    }

    /**
     * startTime and endTime are forwarded as raw longs with no unit or range check; a null keyword
     * or subjectName is simply omitted.
     */
    @Override
    public Observable<FAQListRes> getFAQListBySearchWord(String keyword, int classId, int subjectId, String subjectName, long startTime, long endTime, int from, int rows, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("keyword", keyword);
        values.put("class_id", classId);
        values.put("subject_id", subjectId);
        values.put("subject_name", subjectName);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("from", from);
        values.put("rows", rows);
        values.put("zaltenex_token", zaltenex_token);
        return get(PATH_LIST_BY_SEARCH_WORD, values, FAQListRes.class);
    }

    /**
     * Same parameters as getFAQListBySource plus class_id, sent to the CSPro path.
     */
    @Override
    public Observable<FAQListRes> getCSProFAQListBySource(String keyword, int subjectId, int classId, int categoryId, long sourceId, int from, int rows, String zaltenex_token) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("keyword", keyword);
        values.put("subject_id", subjectId);
        values.put("class_id", classId);
        values.put("category_id", categoryId);
        values.put("source_id", sourceId);
        values.put("from", from);
        values.put("rows", rows);
        values.put("zaltenex_token", zaltenex_token);
        return get(PATH_CSPRO_LIST_BY_SOURCE, values, FAQListRes.class);
    }

    /**
     * The argument is named examId, but it goes out under the key second_category.
     */
    @Override
    public Observable<ExamMaterialListRes> getExamMaterialList(String zaltenex_token, int examId) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("zaltenex_token", zaltenex_token);
        values.put("second_category", examId);
        return get(PATH_EXAM_MATERIAL_LIST, values, ExamMaterialListRes.class);
    }

    /**
     * Returns MaterialListRes, not ExamMaterialListRes; the two material calls differ in both
     * their key and their response type.
     */
    @Override
    public Observable<MaterialListRes> getCategoryMaterialList(String zaltenex_token, int categoryId) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("zaltenex_token", zaltenex_token);
        values.put("category_id", categoryId);
        return get(PATH_CATEGORY_MATERIAL_LIST, values, MaterialListRes.class);
    }

    /**
     * get and post differ only in the flag they pass to request; parameter building and error
     * handling are shared.
     */
    private <T> Observable<T> get(String path, Map<String, Object> values, Class<T> cls) {
        return request(false, path, values, cls);
    }

    private <T> Observable<T> post(String path, Map<String, Object> values, Class<T> cls) {
        return request(true, path, values, cls);
    }

    /**
     * Sends the request on subscription, on the subscribing thread: the common parameters plus the
     * given values (a null value is left out); the parsed response goes to onNext, any exception
     * to onError.
     */
    private <T> Observable<T> request(final boolean post, final String path, final Map<String, Object> values, final Class<T> cls) {
        // Observable.create defers this body until subscribe and runs it again for each
        // subscriber, so a second subscription sends a second HTTP request.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    String url = getUrl(path);
                    // Starts from newParams so the common parameters go with every request; a
                    // caller value with the same key overwrites the common one because it is put
                    // afterwards. Hashtable keeps no insertion order, so the callers'
                    // LinkedHashMap order does not reach the HTTP client.
                    Hashtable<String, String> params = newParams();
                    for (Map.Entry<String, Object> entry : values.entrySet()) {
                        // Hashtable.put throws NullPointerException on a null key or value, so
                        // null entries are skipped; a null keyword, for example, is omitted
                        // instead of failing the whole request.
                        if (entry.getKey() != null && entry.getValue() != null) {
                            // String.valueOf turns ints and longs into decimal text, so a
                            // questionId of 123L becomes "123".
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // Blocks the subscribing thread until the response is parsed into cls; to keep
                    // it off a given thread, callers apply subscribeOn themselves.
                    T response = post ? httpClient.post(url, params, cls) : httpClient.get(url, params, cls);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Exceptions from getUrl, newParams or the HTTP call end here, so onNext and
                    // onCompleted are not called for them. An exception thrown by the subscriber's
                    // own onNext also lands here and is then passed to onError.
                    subscriber.onError(e);
                }
            }
        });
    }
}
