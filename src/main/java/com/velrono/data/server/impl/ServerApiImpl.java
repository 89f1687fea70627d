/*
 * Turns typed service calls into plain requests against a single server. Each request method joins
 * a fixed path onto the base address through getUrl. It fills a string Hashtable that starts from
 * the inherited newParams(), then hands path, table and a response class to hqHttp.get or
 * hqHttp.post, whose result it returns unchanged. Values mostly go in through putNonNull, which
 * drops nulls and turns numbers into decimal text, so a boxed argument left null simply disappears
 * from the request. The only shared state is the hqHttp client captured at construction, and no
 * call depends on another having run first. Exceptions are never caught here, and two methods
 * return null without sending anything.
 */
package com.velrono.data.server.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.cspro.response.CSProLiveProductRes;
import com.velrono.data.server.cspro.response.CSProPaperSubmitResultRes;
import com.velrono.data.server.cspro.response.CSProSubmitAnswerRes;
import com.velrono.data.server.cspro.response.CSProTodayLiveRes;
import com.velrono.data.server.discover.response.GoodsAreaRes;
import com.velrono.data.server.entity.GoodsBuyerCountRes;
import com.velrono.data.server.entity.ReceiptSubmitBean;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.goodsdetail.response.GoodsAllScheduleRes;
import com.velrono.data.server.goodsdetail.response.GoodsPintuanChildGoodsRes;
import com.velrono.data.server.goodsdetail.response.GoodsRelativeRes;
import com.velrono.data.server.response.AgreementDetailRes;
import com.velrono.data.server.response.AgreementListRes;
import com.velrono.data.server.response.AgreementSignRes;
import com.velrono.data.server.response.AlreadySignUpCategoryRes;
import com.velrono.data.server.response.AppCategoryRes;
import com.velrono.data.server.response.AppListRes;
import com.velrono.data.server.response.AppVersionTypeRes;
import com.velrono.data.server.response.ArticleRes;
import com.velrono.data.server.response.AvailableCouponListRes;
import com.velrono.data.server.response.BooleanRes;
import com.velrono.data.server.response.CSCategoryPhaseListBeanRes;
import com.velrono.data.server.response.CSCategoryTotalBeanListRes;
import com.velrono.data.server.response.CSChapterKnowledgeListDownloadListRes;
import com.velrono.data.server.response.CSLastLearnTaskBeanRes;
import com.velrono.data.server.response.CSUnitCheckPointListRes;
import com.velrono.data.server.response.CSWeiKeChapterListRes;
import com.velrono.data.server.response.CSWeiKeKnowledgeCollectionListRes;
import com.velrono.data.server.response.CSWeiKePartTaskListRes;
import com.velrono.data.server.response.CSWeiKeTaskInfoRes;
import com.velrono.data.server.response.CartGroupInfoRes;
import com.velrono.data.server.response.CartGroupPriceRes;
import com.velrono.data.server.response.CategoryGroupRes;
import com.velrono.data.server.response.CategoryRes;
import com.velrono.data.server.response.CheckAuthorityRes;
import com.velrono.data.server.response.CheckPointDetailRes;
import com.velrono.data.server.response.CheckPointLessonWeiKeTaskRes;
import com.velrono.data.server.response.CheckPointPhaseUnitListRes;
import com.velrono.data.server.response.CloudStudyReportBeanListRes;
import com.velrono.data.server.response.CourseFrgRecentTaskRes;
import com.velrono.data.server.response.CourseQrCodeRes;
import com.velrono.data.server.response.CourseRes;
import com.velrono.data.server.response.CourseServiceBeanRes;
import com.velrono.data.server.response.CreateAddressRes;
import com.velrono.data.server.response.CreateOrderRes;
import com.velrono.data.server.response.DateCalendarPrivateTaskRes;
import com.velrono.data.server.response.DayTotalTasksRes;
import com.velrono.data.server.response.DiscoverCourseRes;
import com.velrono.data.server.response.EBookListRes;
import com.velrono.data.server.response.EvaluateListRes;
import com.velrono.data.server.response.ExamSubscriptionInfoRes;
import com.velrono.data.server.response.FreeGoodsOrderBeanRes;
import com.velrono.data.server.response.GetVideoLogRes;
import com.velrono.data.server.response.GiftCouponBeanRes;
import com.velrono.data.server.response.GoodsDetailInfoRes;
import com.velrono.data.server.response.GoodsDetailRes;
import com.velrono.data.server.response.GoodsEvaluateListRes;
import com.velrono.data.server.response.GoodsGroupDetailRes;
import com.velrono.data.server.response.GoodsGroupMultiSpecificationBeanRes;
import com.velrono.data.server.response.GoodsGroupProductListRes;
import com.velrono.data.server.response.GoodsGroupRes;
import com.velrono.data.server.response.GoodsGroupsRes;
import com.velrono.data.server.response.GoodsListRes;
import com.velrono.data.server.response.GoodsUserBuyListRes;
import com.velrono.data.server.response.HomeAdRes;
import com.velrono.data.server.response.HomeLiveListRes;
import com.velrono.data.server.response.HomePageActivityRes;
import com.velrono.data.server.response.HomeSpecialTopicRes;
import com.velrono.data.server.response.HomeworkErrorRes;
import com.velrono.data.server.response.HomeworkIdsRes;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.InnerMaterialRes;
import com.velrono.data.server.response.InvoiceDictTypeRes;
import com.velrono.data.server.response.KnowledgeDetailRes;
import com.velrono.data.server.response.LastLearnUnitTaskRes;
import com.velrono.data.server.response.LastUserGoodsVideoLogRes;
import com.velrono.data.server.response.LessonAllListRes;
import com.velrono.data.server.response.LessonDetailRes;
import com.velrono.data.server.response.LessonListRes;
import com.velrono.data.server.response.LiveClassRes;
import com.velrono.data.server.response.MaterialDetailListRes;
import com.velrono.data.server.response.MaterialGroupBeanListRes;
import com.velrono.data.server.response.MaterialLessonDetailRes;
import com.velrono.data.server.response.NewBannerRes;
import com.velrono.data.server.response.NewLessonListRes;
import com.velrono.data.server.response.OnlineTaskRes;
import com.velrono.data.server.response.OrderDetailRes;
import com.velrono.data.server.response.OrderInfoRes;
import com.velrono.data.server.response.PaperAnswerInfoRes;
import com.velrono.data.server.response.PaperContentRes;
import com.velrono.data.server.response.PaperQuestionAnswerDetailListRes;
import com.velrono.data.server.response.PatternProductListRes;
import com.velrono.data.server.response.PatternStudyListRes;
import com.velrono.data.server.response.PayUrlRes;
import com.velrono.data.server.response.PhaseDetailRes;
import com.velrono.data.server.response.PhaseRes;
import com.velrono.data.server.response.PreListenListRes;
import com.velrono.data.server.response.PrivateSchoolInfoRes;
import com.velrono.data.server.response.PrivateSchoolTaskRes;
import com.velrono.data.server.response.PrivateSchoolTeacherRes;
import com.velrono.data.server.response.ProductGroupBeanListRes;
import com.velrono.data.server.response.ProductSpecTypeBeanListRes;
import com.velrono.data.server.response.QuestionAddRes;
import com.velrono.data.server.response.QuestionAnswerDetailRes;
import com.velrono.data.server.response.QuestionCollectResultRes;
import com.velrono.data.server.response.QuestionDetailRes;
import com.velrono.data.server.response.QuestionListRes;
import com.velrono.data.server.response.ReceiptDetailBeanRes;
import com.velrono.data.server.response.RecentLiveListRes;
import com.velrono.data.server.response.RecentTaskRes;
import com.velrono.data.server.response.RecordSynPlayLogListRes;
import com.velrono.data.server.response.SaveTaskRes;
import com.velrono.data.server.response.SaveVideoLogRes;
import com.velrono.data.server.response.SearchGoodsCategoryRes;
import com.velrono.data.server.response.SearchHotKeywordRes;
import com.velrono.data.server.response.ServiceQQListRes;
import com.velrono.data.server.response.ShareInfoRes;
import com.velrono.data.server.response.ShareKeyRes;
import com.velrono.data.server.response.SpecialGoodsListRes;
import com.velrono.data.server.response.StageDataBeanRes;
import com.velrono.data.server.response.StageOneTypeDataBeanRes;
import com.velrono.data.server.response.StudyGoodsCategoryListRes;
import com.velrono.data.server.response.StudyPlanRes;
import com.velrono.data.server.response.StudyReportBeanRes;
import com.velrono.data.server.response.SubmitAnswerRes;
import com.velrono.data.server.response.SubmitEvaluateRes;
import com.velrono.data.server.response.SubmitResultRes;
import com.velrono.data.server.response.SubmitSubscribeExamRes;
import com.velrono.data.server.response.SubscribeExamInfoRes;
import com.velrono.data.server.response.TabScheduleLiveDetailListRes;
import com.velrono.data.server.response.TaskFinishBatchUploadRes;
import com.velrono.data.server.response.TodayTotalTaskRes;
import com.velrono.data.server.response.TutorFeedbackRes;
import com.velrono.data.server.response.UdbTokenRes;
import com.velrono.data.server.response.UserAddressDetailListRes;
import com.velrono.data.server.response.UserAnnounceRes;
import com.velrono.data.server.response.UserCouponBeanListRes;
import com.velrono.data.server.response.UserFeatureRes;
import com.velrono.data.server.response.UserInfoRes;
import com.velrono.data.server.response.UserIntentionRes;
import com.velrono.data.server.response.UserOrderBeanListRes;
import com.velrono.data.server.response.UserSignStatusRes;
import com.velrono.data.server.response.VideoLogBatchUploadRes;
import com.velrono.data.server.response.VideoTagRes;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.Hashtable;

import retrofit2.http.Field;
import retrofit2.http.Query;

public class ServerApiImpl extends AbstractServerApi implements IKjApi {

    /**
     * Instance initializers run after the superclass constructor returns, so this copies whatever
     * httpClient holds once super(...) has finished. A later reassignment of httpClient would not
     * be seen here. Every request below goes through this copy.
     */
    private final IHqHttp hqHttp = httpClient;

    /**
     * Passes the client, ip and domain straight to AbstractServerApi and sets up nothing else
     * itself. hqHttp is filled from httpClient right after this super call completes.
     */
    public ServerApiImpl(IHqHttp httpServer, String ip, String domain) {
        super(httpServer, ip, domain);
    }

    /**
     * Builds each request address by plain concatenation, with no separator added and no encoding.
     * The path passed in must therefore carry its own leading slash, as each path in this class
     * does. For example, getUrl("/mobile/v2/user/info") yields KJ_BASE_URL directly followed by
     * /mobile/v2/user/info. Changing that one constant moves all of these calls at once.
     */
    @Override
    public String getUrl(@NonNull String uri) {
        return ApiConfig.KJ_BASE_URL + uri;
    }

    /**
     * Central helper for optional parameters. A null value leaves the key out entirely instead of
     * sending the text "null", and anything else is stored as String.valueOf(value). Primitive
     * arguments arrive boxed and so are never null, which means their keys are always sent, even
     * when the number is 0. Examples: a null Integer task_id adds nothing, a long 42 becomes "42"
     * and a double 99.5 becomes "99.5".
     */
    private void putNonNull(Hashtable<String, String> params, String key, Object value) {
        // Hashtable rejects null values with NullPointerException, so this early return is what
        // lets callers pass null for optional keys.
        if (value == null) {
            return;
        }
        // String.valueOf returns a String argument unchanged, so text passes through as given,
        // while numbers become plain digits with no grouping.
        params.put(key, String.valueOf(value));
    }

    /**
     * Uses params.put directly rather than putNonNull, so a null token reaches Hashtable.put and
     * throws NullPointerException before any request is made. Callers must pass a token. caid is
     * an int and goes out as its decimal text.
     */
    @Override
    public GetVideoLogRes getVideoLog(@Query("caid") int caid, @Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/videolog/get");

        Hashtable<String, String> params = newParams();
        params.put("caid", String.valueOf(caid));
        params.put("zaltenex_token", token);

        return hqHttp.get(url, params, GetVideoLogRes.class);
    }

    /**
     * Same direct put as getVideoLog: a null token throws NullPointerException from Hashtable.put.
     * The table holds only what newParams supplied plus the token.
     */
    @Override
    public CourseRes getCourse(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/courses/lists");

        Hashtable<String, String> params = newParams();
        params.put("zaltenex_token", token);

        return hqHttp.get(url, params, CourseRes.class);
    }

    /**
     * Token-only request with a direct put, so the token must not be null.
     */
    @Override
    public UdbTokenRes getUdbToken(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/user/get_udb_token");

        Hashtable<String, String> params = newParams();
        params.put("zaltenex_token", token);

        return hqHttp.get(url, params, UdbTokenRes.class);
    }

    /**
     * Token-only request with a direct put. Its response type, LiveClassRes, is shared with
     * getLiveTable.
     */
    @Override
    public LiveClassRes getLiveClass(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/onlinecourse/lists");

        Hashtable<String, String> params = newParams();
        params.put("zaltenex_token", token);

        return hqHttp.get(url, params, LiveClassRes.class);
    }

    /**
     * Paged timetable request for one cls_id. from and rows go out as decimal text, e.g. from 0
     * and rows 20 become "0" and "20". All four values use params.put, so a null token throws. The
     * three numeric values are primitives and cannot be null.
     */
    @Override
    public LiveClassRes getLiveTable(@Query("cls_id") long cls_id, @Query("from") long from, @Query("rows") int rows, @Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/onlinecourse/timetables");

        Hashtable<String, String> params = newParams();
        params.put("cls_id", String.valueOf(cls_id));
        params.put("from", String.valueOf(from));
        params.put("rows", String.valueOf(rows));
        params.put("zaltenex_token", token);

        return hqHttp.get(url, params, LiveClassRes.class);
    }

    /**
     * The only request here that passes null instead of a parameter table. No newParams() table is
     * built for this call, and no token is sent.
     */
    @Override
    public CategoryRes getCategory() throws Exception {
        String url = getUrl("/mobile/v2/categories/all_lists");

        return hqHttp.get(url, null, CategoryRes.class);
    }

    /**
     * Needs no token. gid is an int, so the key is always present.
     */
    @Override
    public GoodsDetailRes getGoodDetail(@Query("gid") int gid) throws Exception {
        String url = getUrl("/mobile/v2/goods/details");

        Hashtable<String, String> params = newParams();
        params.put("gid", String.valueOf(gid));

        return hqHttp.get(url, params, GoodsDetailRes.class);
    }

    /**
     * From here on most methods switch to putNonNull, so a null token is left out instead of
     * throwing. cid, a primitive long, is always sent.
     */
    @Override
    public LessonListRes getLessonsList(@Query("cid") long cid, @Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/lessons/lists");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "cid", cid);
        putNonNull(params, "zaltenex_token", token);

        return hqHttp.get(url, params, LessonListRes.class);
    }

    /**
     * lids is passed through as one string, in whatever joined form the caller built. A null lids
     * or token drops that key. The reply is parsed into the same LessonListRes as getLessonsList.
     */
    @Override
    public LessonListRes getLessonsDetailList(@Query("lids") String lids, @Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/lessons/details_lsit");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "lids", lids);
        putNonNull(params, "zaltenex_token", token);

        return hqHttp.get(url, params, LessonListRes.class);
    }

    /**
     * cid is an int here, unlike the long cid of getLessonsList. No token is sent.
     */
    @Override
    public PreListenListRes getPreListenList(@Query("cid") int cid) throws Exception {
        String url = getUrl("/mobile/v2/lessons/prelisentlists");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "cid", cid);

        return hqHttp.get(url, params, PreListenListRes.class);
    }

    /**
     * Paged goods listing without a token. scaid, from and rows are ints and always sent; from 20
     * with rows 10 go out as "20" and "10".
     */
    @Override
    public GoodsListRes getGoodsList(@Query("scaid") int scaid, @Query("from") int from, @Query("rows") int rows) throws Exception {
        String url = getUrl("/mobile/v2/goods/lists");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "scaid", scaid);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);

        return hqHttp.get(url, params, GoodsListRes.class);
    }

    /**
     * task_id is a boxed Integer, so passing null omits it and the request carries only token and
     * lid. lid is a primitive long and is always present. The four-argument overload below sends
     * the same keys plus s.
     */
    @Override
    public LessonDetailRes getLessonDetail(@Query("zaltenex_token") String token, @Query("lid") long lid, @Query("task_id") Integer task_id) throws Exception {
        String url = getUrl("/mobile/v2/lessons/details");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "lid", lid);
        putNonNull(params, "task_id", task_id);

        return hqHttp.get(url, params, LessonDetailRes.class);
    }

    /**
     * Same path and keys as the three-argument overload, plus s. With both task_id and s null, the
     * two overloads send identical tables.
     */
    @Override
    public LessonDetailRes getLessonDetail(@Query("zaltenex_token") String token, @Query("lid") long lid, @Query("task_id") Integer task_id, @Query("s") Integer s) throws Exception {
        String url = getUrl("/mobile/v2/lessons/details");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "lid", lid);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "s", s);

        return hqHttp.get(url, params, LessonDetailRes.class);
    }

    /**
     * Reports one playback record through hqHttp.get. Eleven of the twelve values are primitives
     * and so always sent, even when 0. Only classes, a String, can be dropped by passing null.
     * Positions and lengths are longs passed unchanged, e.g. a position of 90000 goes out as
     * "90000".
     */
    @Override
    public SaveVideoLogRes saveVideoLog(@Query("zaltenex_token") String token, @Query("lid") int lid,
                                        @Query("len") long len, @Query("type") int type,
                                        @Query("tutor_type") int tutor_type, @Query("position") long position,
                                        @Query("start_time") long start_time, @Query("video_src") int video_src,
                                        @Query("opt_type") int opt_type, @Query("gid") int gid,
                                        @Query("start_position") long start_position, @Query("classes") String classes)
            throws Exception {
        String url = getUrl("/mobile/v2/videolog/save");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "lid", lid);
        putNonNull(params, "len", len);
        putNonNull(params, "type", type);
        putNonNull(params, "tutor_type", tutor_type);
        putNonNull(params, "position", position);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "video_src", video_src);
        putNonNull(params, "opt_type", opt_type);
        putNonNull(params, "gid", gid);
        putNonNull(params, "start_position", start_position);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, SaveVideoLogRes.class);
    }

    /**
     * cid and lid are ints and always sent. The reply is parsed only as the generic BaseRes, so
     * there is no typed payload to read back.
     */
    @Override
    public BaseRes saveDownloadVideoLog(@Query("zaltenex_token") String token, @Query("cid") int cid,
                                        @Query("lid") int lid) throws Exception {
        String url = getUrl("/mobile/v2/videolog/download");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "cid", cid);
        putNonNull(params, "lid", lid);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * Token-only request. putNonNull drops a null token rather than throwing.
     */
    @Override
    public UserInfoRes getUserInfo(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/user/info");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserInfoRes.class);
    }

    //获取系统公告
    @Override
    public UserAnnounceRes getUserAnnounce(@Query("zaltenex_token") String token) throws Exception {
        // The token is the only value added. A null token leaves the table with just the newParams
        // content.
        String url = getUrl("/mobile/v2/user/announce");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserAnnounceRes.class);
    }

    /**
     * Creates a question through hqHttp.post. This six-argument form sends no images key at all;
     * the seven-argument overload below is identical apart from images. title, content_text and
     * device are each left out when null, while caid and cid are always present.
     */
    @Override
    public QuestionAddRes addQuestion(@Field("zaltenex_token") String token, @Field("caid") int caid,
                                      @Field("cid") int cid, @Field("title") String title,
                                      @Field("content_text") String content_text, @Field("device") String device) throws Exception {
        String url = getUrl("/mobile/v2/question/add");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "caid", caid);
        putNonNull(params, "cid", cid);
        putNonNull(params, "title", title);
        putNonNull(params, "content_text", content_text);
        putNonNull(params, "device", device);

        return hqHttp.post(url, params, QuestionAddRes.class);
    }

    /**
     * images is a single string. A null images makes this table identical to the six-argument
     * overload's.
     */
    @Override
    public QuestionAddRes addQuestion(@Field("zaltenex_token") String token, @Field("caid") int caid,
                                      @Field("cid") int cid, @Field("title") String title,
                                      @Field("content_text") String content_text, @Field("images") String images,
                                      @Field("device") String device) throws Exception {
        String url = getUrl("/mobile/v2/question/add");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "caid", caid);
        putNonNull(params, "cid", cid);
        putNonNull(params, "title", title);
        putNonNull(params, "content_text", content_text);
        putNonNull(params, "images", images);
        putNonNull(params, "device", device);

        return hqHttp.post(url, params, QuestionAddRes.class);
    }

    /**
     * qid is a long and always present. No token is sent.
     */
    @Override
    public QuestionDetailRes getQuestionDetail(@Query("qid") long qid) throws Exception {
        String url = getUrl("/mobile/v2/question/details");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "qid", qid);
        return hqHttp.get(url, params, QuestionDetailRes.class);
    }

    /**
     * category_id carries no annotation, unlike the other parameters, but is still sent under
     * category_id. All four numeric values are primitives and always present, so a status or
     * category_id of 0 is sent as "0".
     */
    @Override
    public QuestionListRes getQuestionList(@Query("zaltenex_token") String token, @Query("page") int page,
                                           @Query("size") int size, @Query("status") int status, int category_id) throws Exception {
        String url = getUrl("/mobile/v2/question/lists");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "page", page);
        putNonNull(params, "size", size);
        putNonNull(params, "status", status);
        putNonNull(params, "category_id", category_id);

        return hqHttp.get(url, params, QuestionListRes.class);
    }

    /**
     * lesson_ids is one pre-joined string. A null value sends the request with no lesson_ids key.
     */
    @Override
    public HomeworkIdsRes getHomeworkIdByLessonIds(@Query("lesson_ids") String lesson_ids) throws Exception {
        String url = getUrl("/mobile/v2/homework/get_homework_by_lesson_ids");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "lesson_ids", lesson_ids);
        return hqHttp.get(url, params, HomeworkIdsRes.class);
    }

    /**
     * lesson_id is a long and always sent. paragraphs_ids is a string that can be dropped by
     * passing null.
     */
    @Override
    public HomeworkIdsRes getHomeworkIdByParagraphIds(@Query("lesson_id") long lesson_id, @Query("paragraphs_ids") String paragraphs_ids) throws Exception {
        String url = getUrl("/mobile/v2/homework/get_paragraphs_homework_by_lesson_ids_and_paragraphs_ids");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "lesson_id", lesson_id);
        putNonNull(params, "paragraphs_ids", paragraphs_ids);
        return hqHttp.get(url, params, HomeworkIdsRes.class);
    }

    /**
     * question_ids is one pre-joined string. The qbox variant getPaperQuestionListByIds returns
     * the same HomeworkListRes type from another path.
     */
    @Override
    public HomeworkListRes getHomeworkListByIds(@Query("zaltenex_token") String token, @Query("question_ids") String question_ids) throws Exception {
        String url = getUrl("/mobile/v2/homework/get_question_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "question_ids", question_ids);
        return hqHttp.get(url, params, HomeworkListRes.class);
    }

    /**
     * Posts a full answer set. Every numeric key is sent, including a paragraph_id of 0. By
     * contrast, the eight-argument overload leaves paragraph_id and goods_id out when they are not
     * positive. The course key is spelled courseId while the others use underscores, exactly as
     * the literals here.
     */
    @Override
    public SubmitAnswerRes submitHomework(@Field("zaltenex_token") String token, @Field("courseId") long courseId,
                                          @Field("lesson_id") long lesson_id, @Field("paragraph_id") long paragraph_id,
                                          @Field("start_time") long start_time, @Field("end_time") long end_time,
                                          @Field("json_answer_list") String json_answer_list) throws Exception {
        String url = getUrl("/mobile/v2/homework/submit_home_work");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "courseId", courseId);
        putNonNull(params, "lesson_id", lesson_id);
        putNonNull(params, "paragraph_id", paragraph_id);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "json_answer_list", json_answer_list);

        return hqHttp.post(url, params, SubmitAnswerRes.class);
    }

    /**
     * Same path as the seven-argument form, with two optional keys. Example: goods_id 0 and
     * paragraphId 0 send only token, courseId, lesson_id, start_time, end_time and
     * json_answer_list. goods_id 12 and paragraphId 5 add goods_id=12 and paragraph_id=5. The
     * parameters are camel case, but the keys sent stay lesson_id, start_time and end_time.
     */
    @Override
    public SubmitAnswerRes submitHomework(String token, int goods_id, long courseId, long lessonId,
                                          long paragraphId, long startTime, long endTime, String json_answer_list) throws Exception {
        String url = getUrl("/mobile/v2/homework/submit_home_work");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        // A goods_id of zero or below counts as absent and is not sent.
        if (goods_id > 0) {
            putNonNull(params, "goods_id", goods_id);
        }
        putNonNull(params, "courseId", courseId);
        putNonNull(params, "lesson_id", lessonId);
        // Only a positive paragraphId reaches the request. Negative values are dropped the same
        // way as 0.
        if (paragraphId > 0) {
            putNonNull(params, "paragraph_id", paragraphId);
        }
        putNonNull(params, "start_time", startTime);
        putNonNull(params, "end_time", endTime);
        putNonNull(params, "json_answer_list", json_answer_list);

        return hqHttp.post(url, params, SubmitAnswerRes.class);
    }

    /**
     * Reuses the homework submission path with a different key set. It sends no courseId or
     * lesson_id, and adds resource_id, type, need_feedback and category_id instead. The reply is
     * parsed as CSProSubmitAnswerRes. Only token and json_answer_list can be dropped by being
     * null.
     */
    @Override
    public CSProSubmitAnswerRes submitCSProHomework(String token, int categoryId, long resource_id, long start_time,
                                                    long end_time, int type, String json_answer_list, int need_feedback) throws Exception {
        String url = getUrl("/mobile/v2/homework/submit_home_work");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "json_answer_list", json_answer_list);
        putNonNull(params, "resource_id", resource_id);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "type", type);
        putNonNull(params, "need_feedback", need_feedback);
        // is_al is fixed at 1, so callers cannot send another value. The CSPro paper submissions
        // further down fix the same flag.
        putNonNull(params, "is_al", 1);
        // categoryId is sent under the underscore key category_id.
        putNonNull(params, "category_id", categoryId);
        return hqHttp.post(url, params, CSProSubmitAnswerRes.class);
    }

    /**
     * token and cid only. cid is a long and always sent.
     */
    @Override
    public LessonAllListRes getLessonAllList(@Query("zaltenex_token") String token, @Query("cid") long cid) throws Exception {
        String url = getUrl("/mobile/v2/lessons/all_lists");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "cid", cid);

        return hqHttp.get(url, params, LessonAllListRes.class);
    }

    /**
     * Same two keys as getLessonAllList against a different path, parsed into the same
     * LessonAllListRes type.
     */
    @Override
    public LessonAllListRes getLessonAllListDetail(@Query("zaltenex_token") String token, @Query("cid") long cid) throws Exception {
        String url = getUrl("/mobile/v2/lessons/all_list_detail");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "cid", cid);

        return hqHttp.get(url, params, LessonAllListRes.class);
    }

    /**
     * lesson_id is a boxed Long, so null omits it and only the token is sent.
     */
    @Override
    public HomeworkErrorRes getHomeworkError(@Query("zaltenex_token") String token, @Query("lesson_id") Long lesson_id) throws Exception {
        String url = getUrl("/mobile/v2/homework/get_err_question_list");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "lesson_id", lesson_id);

        return hqHttp.get(url, params, HomeworkErrorRes.class);
    }

    /**
     * date is passed through as text, in whatever format the caller chose. A null date or classes
     * drops that key, while caid is always present.
     */
    @Override
    public PrivateSchoolTaskRes getTasks(@Query("zaltenex_token") String token, @Query("caid") int caid,
                                         @Query("date") String date, @Query("classes") String classes) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_tasks");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "caid", caid);
        putNonNull(params, "date", date);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, PrivateSchoolTaskRes.class);
    }

    /**
     * classes is a string and can be omitted. caid, an int, is always sent.
     */
    @Override
    public PhaseRes getPhases(@Query("zaltenex_token") String token, @Query("caid") int caid,
                              @Query("classes") String classes) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_phases");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "caid", caid);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, PhaseRes.class);
    }

    /**
     * Shares its name with the two-argument getPhaseDetail further down. That overload calls a
     * different path and returns CheckPointDetailRes; the two are told apart only by their
     * parameter lists.
     */
    @Override
    public PhaseDetailRes getPhaseDetail(@Query("zaltenex_token") String token, @Query("caid") int caid,
                                         @Query("phase_id") int phase_id, @Query("classes") String classes) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_pase_detail");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "caid", caid);
        putNonNull(params, "phase_id", phase_id);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, PhaseDetailRes.class);
    }

    /**
     * time_line is a boxed Long, so passing null leaves it out. page_size is an int and always
     * sent.
     */
    @Override
    public TutorFeedbackRes getTutorFeedback(@Query("zaltenex_token") String token, @Query("page_size") int page_size,
                                             @Query("time_line") Long time_line, @Query("classes") String classes) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_feedback");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "page_size", page_size);
        putNonNull(params, "time_line", time_line);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, TutorFeedbackRes.class);
    }

    /**
     * task_id, knowledge_id and lesson_id are all ints and always present, so a 0 for any of them
     * is sent as "0".
     */
    @Override
    public KnowledgeDetailRes getMClass(@Query("zaltenex_token") String token, @Query("task_id") int task_id,
                                        @Query("knowledge_id") int knowledge_id,
                                        @Query("lesson_id") int lesson_id) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_m_class");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "knowledge_id", knowledge_id);
        putNonNull(params, "lesson_id", lesson_id);

        return hqHttp.get(url, params, KnowledgeDetailRes.class);
    }

    /**
     * Token-only request. Despite the method name, the reply is parsed as PrivateSchoolInfoRes.
     */
    @Override
    public PrivateSchoolInfoRes getSecondCategory(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_second_category");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);

        return hqHttp.get(url, params, PrivateSchoolInfoRes.class);
    }

    /**
     * second_category is an int and always sent. classes drops out when null.
     */
    @Override
    public TodayTotalTaskRes getTodayTotalTasks(@Query("zaltenex_token") String token, @Query("second_category") int second_category,
                                                @Query("classes") String classes) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_today_total_tasks");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "second_category", second_category);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, TodayTotalTaskRes.class);
    }

    /**
     * token and classes only; either can be dropped by null.
     */
    @Override
    public PrivateSchoolTeacherRes getTeacherInfo(@Query("zaltenex_token") String token,
                                                  @Query("classes") String classes) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_teacher_info");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "classes", classes);

        return hqHttp.get(url, params, PrivateSchoolTeacherRes.class);
    }

    /**
     * date is text and days an int; for example, days 7 goes out as "7".
     */
    @Override
    public DayTotalTasksRes getDayTotalTasks(@Query("zaltenex_token") String token, @Query("date") String date,
                                             @Query("days") int days) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_total_tasks");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "date", date);
        putNonNull(params, "days", days);

        return hqHttp.get(url, params, DayTotalTasksRes.class);
    }

    /**
     * Sent through hqHttp.post. task_id is always present.
     */
    @Override
    public SaveTaskRes saveTask(@Field("zaltenex_token") String token, @Field("task_id") int task_id) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/save_task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        return hqHttp.post(url, params, SaveTaskRes.class);
    }

    //私塾 直播\录播点击上报
    @Override
    public SaveTaskRes saveVideoTask(@Field("zaltenex_token") String token, @Field("task_id") int task_id,
                                     @Field("lid") int lid, @Field("result") int result,
                                     @Field("position") int position, @Field("classes") int classes) throws Exception {
        // All five numeric values are primitives, so each is sent even when 0. classes is an int
        // here, whereas the read calls above take classes as a string.
        String url = getUrl("/mobile/v2/taskwork/save_video_task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "lid", lid);
        putNonNull(params, "result", result);
        putNonNull(params, "position", position);
        putNonNull(params, "classes", classes);

        return hqHttp.post(url, params, SaveTaskRes.class);
    }

    /**
     * token and task_id only, through hqHttp.get.
     */
    @Override
    public OnlineTaskRes getOnlineTask(@Query("zaltenex_token") String token, @Query("task_id") int task_id) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/get_online_task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        return hqHttp.get(url, params, OnlineTaskRes.class);
    }

    /**
     * Paged listing with no goods filter. Compare getGoodsAgreementList, which adds goods_id on
     * the same path.
     */
    @Override
    public AgreementListRes getAgreementList(@Query("zaltenex_token") String token,
                                             @Query("from") int from,
                                             @Query("rows") int rows) throws Exception {
        String url = getUrl("/mobile/v2/agreement/lists");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, AgreementListRes.class);
    }

    /**
     * Same path as getAgreementList, with goods_id added. goods_id is an int and always sent, so
     * the two calls differ only by that key.
     */
    @Override
    public AgreementListRes getGoodsAgreementList(String token, int goods_id, int from, int rows) throws Exception {
        String url = getUrl("/mobile/v2/agreement/lists");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "goods_id", goods_id);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, AgreementListRes.class);
    }

    /**
     * Posts the signing form. The aid argument is sent under id, whereas getAgreementDetail sends
     * its number under aid. Each text field is dropped when null, so a caller leaving email null
     * sends no email key at all.
     */
    @Override
    public AgreementSignRes signAgreement(@Field("zaltenex_token") String token, @Field("name") String name,
                                          @Field("idcard") String idcard, @Field("address") String address,
                                          @Field("phone") String phone, @Field("email") String email,
                                          @Field("id") String aid) throws Exception {
        String url = getUrl("/mobile/v2/agreement/sign");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "name", name);
        putNonNull(params, "idcard", idcard);
        putNonNull(params, "address", address);
        putNonNull(params, "phone", phone);
        putNonNull(params, "email", email);
        putNonNull(params, "id", aid);
        return hqHttp.post(url, params, AgreementSignRes.class);
    }

    /**
     * aid is an int and always present here.
     */
    @Override
    public AgreementDetailRes getAgreementDetail(@Query("zaltenex_token") String token,
                                                 @Query("aid") int aid) throws Exception {
        String url = getUrl("/mobile/v2/agreement/detail");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "aid", aid);
        return hqHttp.get(url, params, AgreementDetailRes.class);
    }

    /**
     * fgpid and sgpid are strings; either can be omitted by passing null. No token is sent.
     */
    @Override
    public GoodsGroupsRes getGoodsGroups(@Query("fgpid") String fgpid, @Query("sgpid") String sgpid) throws Exception {
        String url = getUrl("/mobile/v2/goods/groups");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "fgpid", fgpid);
        putNonNull(params, "sgpid", sgpid);
        return hqHttp.get(url, params, GoodsGroupsRes.class);
    }

    /**
     * Token-only request. The reply is parsed as UserFeatureRes.
     */
    @Override
    public UserFeatureRes getUserFeature(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/user/function_switch");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserFeatureRes.class);
    }

    /**
     * The whole batch travels as one request string and is posted. A null request leaves only the
     * token in the table.
     */
    @Override
    public VideoLogBatchUploadRes batchUploadVideoLog(@Field("zaltenex_token") String token, @Field("request") String request) throws Exception {
        String url = getUrl("/mobile/v2/videolog/batch_upload");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "request", request);
        return hqHttp.post(url, params, VideoLogBatchUploadRes.class);
    }

    /**
     * lid only, with no token.
     */
    @Override
    public VideoTagRes getVideoTag(@Query("lid") int lid) throws Exception {
        String url = getUrl("/mobile/v2/lessons/get_supplement");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "lid", lid);
        return hqHttp.get(url, params, VideoTagRes.class);
    }

    /**
     * Token-only request.
     */
    @Override
    public EBookListRes getEBookList(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/books/lists");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, EBookListRes.class);
    }

    /**
     * No token. All four values are ints and always present, so type 0 is sent as "0".
     */
    @Override
    public ArticleRes getArticlesList(@Query("scaid") int scaid, @Query("from") int from, @Query("rows") int rows, @Query("type") int type) throws Exception {
        String url = getUrl("/mobile/v2/article/lists");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "scaid", scaid);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "type", type);
        return hqHttp.get(url, params, ArticleRes.class);
    }

    /**
     * scaid only, with no token.
     */
    @Override
    public ServiceQQListRes getServiceQQList(@Query("scaid") int scaid) throws Exception {
        String url = getUrl("/mobile/v2/article/qqlist");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "scaid", scaid);
        return hqHttp.get(url, params, ServiceQQListRes.class);
    }

    // ==============================================泛学========================================================= //

    //获取最近学习
    @Override
    public CourseFrgRecentTaskRes getCourseFrgRecentTaskList(@Query("zaltenex_token") String token) throws Exception {
        // Paths from here on sit under /uc rather than /mobile/v2. They still go through the same
        // getUrl base.
        String url = getUrl("/uc/task/last_task_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, CourseFrgRecentTaskRes.class);
    }

    //获取快速学习
    @Override
    public AlreadySignUpCategoryRes getCourseFrgQuickLearnList(@Query("zaltenex_token") String token) throws Exception {
        // Token-only request. The reply is parsed as AlreadySignUpCategoryRes.
        String url = getUrl("/uc/task/categorys");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, AlreadySignUpCategoryRes.class);
    }

    //获取班级学习计划
    @Override
    public PatternStudyListRes getPatternStudyActivityList(@Query("zaltenex_token") String token, @Query("id") int id) throws Exception {
        // id is an int and always sent alongside the token.
        String url = getUrl("/uc/task/category_models");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "id", id);
        return hqHttp.get(url, params, PatternStudyListRes.class);
    }

    //获取班级学习计划最近任务
    @Override
    public StageDataBeanRes getStageStudyActivityList(@Query("zaltenex_token") String token, @Query("id") int id, @Query("productIds") String productIds) throws Exception {
        // productIds is a single pre-joined string, and null drops it. id is always present.
        String url = getUrl("/uc/task/tasks_by_section");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "id", id);
        putNonNull(params, "productIds", productIds);
        return hqHttp.get(url, params, StageDataBeanRes.class);
    }

    /**
     * category_id and productIds lack annotations but are still sent. The five numeric values are
     * always present; productIds is sent only when it is non-null.
     */
    @Override
    public RecentTaskRes getRecentTask(@Query("zaltenex_token") String token, @Query("from") int from,
                                       @Query("rows") int rows, @Query("status") int status, @Query("type") int type, int category_id, String productIds) throws Exception {
        String url = getUrl("/uc/task/lists");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "status", status);
        putNonNull(params, "type", type);
        putNonNull(params, "category_id", category_id);
        putNonNull(params, "productIds", productIds);
        return hqHttp.get(url, params, RecentTaskRes.class);
    }

    /**
     * token and an int id, both read through hqHttp.get.
     */
    @Override
    public InnerMaterialRes getInnerMaterial(@Query("zaltenex_token") String token, @Query("id") int id) throws Exception {
        String url = getUrl("/uc/task/material");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "id", id);
        return hqHttp.get(url, params, InnerMaterialRes.class);
    }

    /**
     * Paged request. from and rows are always present.
     */
    @Override
    public StudyPlanRes getStudyPlan(@Query("zaltenex_token") String token, @Query("from") int from, @Query("rows") int rows) throws Exception {
        String url = getUrl("/uc/task/studyplan");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, StudyPlanRes.class);
    }

    /**
     * Token-only request. The reply is parsed as AppVersionTypeRes.
     */
    @Override
    public AppVersionTypeRes getIsNewVersion(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/uc/task/is_new_version");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, AppVersionTypeRes.class);
    }

    /**
     * Token-only request. The reply is parsed as UserSignStatusRes.
     */
    @Override
    public UserSignStatusRes getUserSignStatus(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/uc/task/check_xieyi");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserSignStatusRes.class);
    }

    /**
     * opt_type is an int and always present, so 0 is a value the server receives rather than a
     * missing key.
     */
    @Override
    public CheckPointPhaseUnitListRes getPhaseUnitList(@Query("zaltenex_token") String token,
                                                       @Query("phase_id") int phase_id,
                                                       @Query("opt_type") int opt_type) throws Exception {
        String url = getUrl("/uc/study_plan/unit_task_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "phase_id", phase_id);
        putNonNull(params, "opt_type", opt_type);
        return hqHttp.get(url, params, CheckPointPhaseUnitListRes.class);
    }

    /**
     * Despite sharing the name with the four-argument getPhaseDetail, this overload uses the
     * /uc/study_plan/task path and returns CheckPointDetailRes.
     */
    @Override
    public CheckPointDetailRes getPhaseDetail(@Query("zaltenex_token") String token, @Query("task_id") int task_id) throws Exception {
        String url = getUrl("/uc/study_plan/task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        return hqHttp.get(url, params, CheckPointDetailRes.class);
    }

    /**
     * task_id and lesson_id are ints and always sent.
     */
    @Override
    public CheckPointLessonWeiKeTaskRes getCheckPointLessonWeiKe(@Query("zaltenex_token") String token, @Query("task_id") int task_id, @Query("lesson_id") int lesson_id) throws Exception {
        String url = getUrl("/uc/study_plan/weiCourseAndHomeWorkByCourseLessonId");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "lesson_id", lesson_id);
        return hqHttp.get(url, params, CheckPointLessonWeiKeTaskRes.class);
    }

    /**
     * The argument order is category_id, class_id, token, unlike most calls here, which take the
     * token first. class_id is a string and can be dropped.
     */
    @Override
    public LastLearnUnitTaskRes getLastlearnUnitTask(@Query("category_id") int category_id,
                                                     @Query("class_id") String class_id,
                                                     @Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/uc/study_plan/last_task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "category_id", category_id);
        putNonNull(params, "class_id", class_id);
        return hqHttp.get(url, params, LastLearnUnitTaskRes.class);
    }

    /**
     * First of the /qbox_api/v1 paths. paper_id is an int and always sent.
     */
    @Override
    public PaperContentRes getPaperContent(@Query("paper_id") int paper_id,
                                           @Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/qbox_api/v1/paper/get_paper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_id", paper_id);
        return hqHttp.get(url, params, PaperContentRes.class);
    }

    /**
     * Same response type as getHomeworkListByIds, fetched from the qbox question path instead.
     */
    @Override
    public HomeworkListRes getPaperQuestionListByIds(@Query("zaltenex_token") String token, @Query("question_ids") String question_ids) throws Exception {
        String url = getUrl("/qbox_api/v1/question/get_question_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "question_ids", question_ids);
        return hqHttp.get(url, params, HomeworkListRes.class);
    }

    /**
     * paper_ids carries one int. obj_type and source are also ints, so all three are always
     * present.
     */
    @Override
    public PaperAnswerInfoRes getPaperAnswerInfo(@Query("paper_ids") int paper_ids,
                                                 @Query("zaltenex_token") String token,
                                                 @Query("obj_type") int obj_type,
                                                 @Query("source") int source) throws Exception {
        String url = getUrl("/qbox_api/v1/record/get_paper_user_answer");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_ids", paper_ids);
        putNonNull(params, "obj_type", obj_type);
        putNonNull(params, "source", source);
        return hqHttp.get(url, params, PaperAnswerInfoRes.class);
    }

    /**
     * need_feedback comes from the caller here. The paper_id overload below fixes it at 1.
     */
    @Override
    public PaperQuestionAnswerDetailListRes getPaperQuestionAnswerDetail(@Query("user_answer_id") long user_answer_id, @Query("question_ids") String question_ids,
                                                                         @Query("zaltenex_token") String token, int need_feedback) throws Exception {
        String url = getUrl("/qbox_api/v1/record/get_paper_answer_detail");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "user_answer_id", user_answer_id);
        putNonNull(params, "question_ids", question_ids);
        putNonNull(params, "need_feedback", need_feedback);
        return hqHttp.get(url, params, PaperQuestionAnswerDetailListRes.class);
    }

    /**
     * The answer detail of the user's latest record of a paper (no record id known). The path is
     * the record-id form's; paper_id and the two flags stand in for user_answer_id.
     */
    @Override
    public PaperQuestionAnswerDetailListRes getPaperQuestionAnswerDetail(int paper_id, String token, int question_type_cloud, int if_subject, String question_ids) throws Exception {
        // need_feedback is fixed at 1 here, while the user_answer_id overload takes it from the
        // caller. question_type_cloud and if_subject are ints and always present.
        String url = getUrl("/qbox_api/v1/record/get_paper_answer_detail");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_id", paper_id);
        putNonNull(params, "question_type_cloud", question_type_cloud);
        putNonNull(params, "if_subject", if_subject);
        putNonNull(params, "question_ids", question_ids);
        putNonNull(params, "need_feedback", 1);
        return hqHttp.get(url, params, PaperQuestionAnswerDetailListRes.class);
    }

    /**
     * Posts a finished paper. is_submit and is_al are fixed at 1, so callers cannot send any other
     * value for them, and categoryId goes out as category_id. The consolidation variant below
     * sends the identical table plus a fixed source.
     */
    @Override
    public CSProPaperSubmitResultRes submitCSProPaperHomework(@Field("zaltenex_token") String token, int categoryId,
                                                              @Field("paper_id") int paper_id,
                                                              @Field("paper_type") int paper_type,
                                                              @Field("start_time") long start_time, @Field("end_time") long end_time,
                                                              @Field("json_answer_list") String json_answer_list,
                                                              @Field("need_feedback") int feedback) throws Exception {
        String url = getUrl("/qbox_api/v1/paper/submit_paper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_id", paper_id);
        putNonNull(params, "paper_type", paper_type);
        putNonNull(params, "is_submit", 1);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "json_answer_list", json_answer_list);
        putNonNull(params, "need_feedback", feedback);
        putNonNull(params, "is_al", 1);
        putNonNull(params, "category_id", categoryId);
        return hqHttp.post(url, params, CSProPaperSubmitResultRes.class);
    }

    /**
     * Identical to submitCSProPaperHomework except for the fixed source value 202, which the
     * caller cannot change.
     */
    @Override
    public CSProPaperSubmitResultRes submitCSProConsolidationHomework(String token, int categoryId,
                                                                      int paper_id,
                                                                      int paper_type,
                                                                      long start_time, long end_time,
                                                                      String json_answer_list,
                                                                      int need_feedback) throws Exception {
        String url = getUrl("/qbox_api/v1/paper/submit_paper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_id", paper_id);
        putNonNull(params, "paper_type", paper_type);
        putNonNull(params, "is_submit", 1);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "json_answer_list", json_answer_list);
        putNonNull(params, "need_feedback", need_feedback);
        putNonNull(params, "is_al", 1);
        putNonNull(params, "category_id", categoryId);
        putNonNull(params, "source", 202);
        return hqHttp.post(url, params, CSProPaperSubmitResultRes.class);
    }

    /**
     * Unlike the CSPro variants, is_submit comes from the caller, and no is_al, need_feedback or
     * category_id is sent.
     */
    @Override
    public SubmitResultRes submitPaperHomework(@Field("zaltenex_token") String token,
                                               @Field("paper_id") int paper_id,
                                               @Field("paper_type") int paper_type,
                                               @Field("is_submit") int is_submit,
                                               @Field("start_time") long start_time,
                                               @Field("end_time") long end_time,
                                               @Field("json_answer_list") String json_answer_list) throws Exception {
        String url = getUrl("/qbox_api/v1/paper/submit_paper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_id", paper_id);
        putNonNull(params, "paper_type", paper_type);
        putNonNull(params, "is_submit", is_submit);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "json_answer_list", json_answer_list);
        return hqHttp.post(url, params, SubmitResultRes.class);
    }

    /**
     * Adds product_id and goods_id, both ints and always sent, even when 0. Otherwise the table
     * matches the seven-argument overload.
     */
    @Override
    public SubmitResultRes submitPaperHomework(@Field("zaltenex_token") String token,
                                               @Field("paper_id") int paper_id,
                                               @Field("paper_type") int paper_type,
                                               @Field("is_submit") int is_submit,
                                               @Field("product_id") int product_id,
                                               @Field("goods_id") int goods_id,
                                               @Field("start_time") long start_time,
                                               @Field("end_time") long end_time,
                                               @Field("json_answer_list") String json_answer_list) throws Exception {
        String url = getUrl("/qbox_api/v1/paper/submit_paper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "paper_id", paper_id);
        putNonNull(params, "paper_type", paper_type);
        putNonNull(params, "product_id", product_id);
        putNonNull(params, "goods_id", goods_id);
        putNonNull(params, "is_submit", is_submit);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "json_answer_list", json_answer_list);
        return hqHttp.post(url, params, SubmitResultRes.class);
    }

    /**
     * The categoryId argument is a string and goes out as class_id. start_time and end_time are
     * longs passed unchanged, so the server receives whatever unit the caller uses.
     */
    @Override
    public DateCalendarPrivateTaskRes getCalendarTasksByTimeRange(@Field("zaltenex_token") String token,
                                                                  @Field("second_category") int second_category,
                                                                  @Field("class_id") String categoryId,
                                                                  @Field("start_time") long start_time,
                                                                  @Field("end_time") long end_time,
                                                                  @Field("type") int type) throws Exception {
        String url = getUrl("/uc/study_plan/tasks_by_time");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "second_category", second_category);
        putNonNull(params, "class_id", categoryId);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "type", type);
        return hqHttp.get(url, params, DateCalendarPrivateTaskRes.class);
    }

    /**
     * The batch travels as one req string through hqHttp.get. A null req drops the key.
     */
    @Override
    public TaskFinishBatchUploadRes batchUploadTaskFinishLog(@Field("zaltenex_token") String token, @Field("req") String req) throws Exception {
        String url = getUrl("/mobile/v2/taskwork/batch_save_task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "req", req);
        return hqHttp.get(url, params, TaskFinishBatchUploadRes.class);
    }

    /**
     * group_id is an int and always sent. The token drops out when null.
     */
    @Override
    public GoodsGroupDetailRes getGoodsGroupDetail(int group_id, String zaltenex_token) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGoodsGroupDetails");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "group_id", group_id);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        return hqHttp.get(url, params, GoodsGroupDetailRes.class);
    }

    /**
     * Same two keys as getGoodsGroupDetail against another path, parsed as
     * GoodsGroupProductListRes.
     */
    @Override
    public GoodsGroupProductListRes getGoodsGroupProductSchedule(int group_id, String zaltenex_token) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGoodsGroupProductListById");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "group_id", group_id);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        return hqHttp.get(url, params, GoodsGroupProductListRes.class);
    }

    /**
     * group_id only, with no token.
     */
    @Override
    public GoodsAllScheduleRes getAllScheduleSortByGoods(int group_id) throws Exception {
        String url = getUrl("/mobile/v2/goods/getAllGoodsGroupProductListById");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "group_id", group_id);
        return hqHttp.get(url, params, GoodsAllScheduleRes.class);
    }

    /**
     * cid is an int here. No token is sent.
     */
    @Override
    public NewLessonListRes getLessonListByCourseId(@Query("cid") int cid) throws Exception {
        String url = getUrl("/mobile/v2/lessons/all_list_by_course_id");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "cid", cid);
        return hqHttp.get(url, params, NewLessonListRes.class);
    }

    /**
     * Token-only request. The reply is parsed as DiscoverCourseRes.
     */
    @Override
    public DiscoverCourseRes getDiscoverCourseData(@Query("zaltenex_token") String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/findCoursesInfo");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, DiscoverCourseRes.class);
    }

    /**
     * Unlike the objType variant below, this one adds the token. lesson_type is a boxed Integer,
     * so null leaves it out. For example, lesson_type null, second_category 3, from 0 and rows 10
     * send second_category, from, rows and the token.
     */
    @Override
    public GoodsGroupRes getGoodsGroupData(@Query("zaltenex_token") String token,
                                           @Query("second_category") int second_category,
                                           @Query("lesson_type") Integer lesson_type,
                                           @Query("from") int from, @Query("rows") int rows) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGoodsGroupList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "second_category", second_category);
        // putNonNull would drop a null lesson_type anyway; this guard makes that outcome explicit.
        if (lesson_type != null) {
            putNonNull(params, "lesson_type", lesson_type);
        }
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, GoodsGroupRes.class);
    }

    // Variant with objType; the token argument is not sent
    @Override
    public GoodsGroupRes getGoodsGroupData(String token, int objType, int second_category,
                                           Integer lesson_type, int from, int rows) throws Exception {
        // objType is an int and always present. With lesson_type null, the table holds objType,
        // second_category, from and rows only.
        String url = getUrl("/mobile/v2/goods/getGoodsGroupList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "objType", objType);
        putNonNull(params, "second_category", second_category);
        if (lesson_type != null) {
            putNonNull(params, "lesson_type", lesson_type);
        }
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, GoodsGroupRes.class);
    }

    /**
     * gpid is an int and always sent. The token drops out when null.
     */
    @Override
    public GoodsGroupMultiSpecificationBeanRes getGoodsMultiSpecificationInfo(int gpid, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/groups_goods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gpid", gpid);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, GoodsGroupMultiSpecificationBeanRes.class);
    }

    /**
     * Calls the cart createOrder path through hqHttp.get and parses the reply as
     * FreeGoodsOrderBeanRes. goodsId and terminalType are strings that can be dropped by null;
     * groupId is an int and always sent. The one-argument overload below hits a different path and
     * returns GoodsBuyerCountRes.
     */
    @Override
    public FreeGoodsOrderBeanRes getGoodsBuyerCount(String goodsId, String terminalType, String zaltenex_token, int groupId) throws Exception {
        String url = getUrl("/qbox_api/v1/cart/createOrder");

        Hashtable<String, String> params = newParams();
        putNonNull(params, "goodsId", goodsId);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        putNonNull(params, "terminalType", terminalType);
        putNonNull(params, "groupId", groupId);

        return hqHttp.get(url, params, FreeGoodsOrderBeanRes.class);
    }

    /**
     * group_id is taken as a string here, so a null leaves the request without it.
     */
    @Override
    public GoodsBuyerCountRes getGoodsBuyerCount(@Query("group_id") String group_id) throws Exception {
        String url = getUrl("/mobile/v2/goods/getBoughtCountByGroupId");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "group_id", group_id);
        return hqHttp.get(url, params, GoodsBuyerCountRes.class);
    }

    /**
     * cid is an int and always sent.
     */
    @Override
    public TabScheduleLiveDetailListRes getTabScheduleCourseLiveDetail(int cid, String token) throws Exception {
        String url = getUrl("/mobile/v2/lessons/live_product_by_course_id");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "cid", cid);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, TabScheduleLiveDetailListRes.class);
    }

    /**
     * Two paging values and two int filters, type and valid, are always present; only the token
     * can be dropped.
     */
    @Override
    public GoodsUserBuyListRes getGoodsUserBuyList(int from, int rows, String token, int type, int valid) throws Exception {
        String url = getUrl("/uc/goods/listUserBuyGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "type", type);
        putNonNull(params, "valid", valid);
        return hqHttp.get(url, params, GoodsUserBuyListRes.class);
    }

    /**
     * orderId (a long) and buyType (an int) are always sent, even as 0. goodsId keeps its
     * camel-case key.
     */
    @Override
    public StudyGoodsCategoryListRes getStudyGoodsCategoryList(int goodsId, String token,
                                                               long orderId, int buyType) throws Exception {
        String url = getUrl("/mobile/v2/goods/listBuyProductByGid");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "goodsId", goodsId);
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "buyType", buyType);
        return hqHttp.get(url, params, StudyGoodsCategoryListRes.class);
    }

    /**
     * Posts a comment with a rating. The good_id argument is sent as goods_id. All numbers are
     * primitives and always present, while content, obj_name and the token drop out when null. The
     * ten-argument overload further down sends the same keys plus teacher_star.
     */
    @Override
    public SubmitEvaluateRes submitEvaluate(int obj_id, int obj_type, long goods_group_id, int good_id,
                                            long product_id, String content, int star, String obj_name,
                                            String zaltenex_token) throws Exception {
        String url = getUrl("/mobile/v2/goods/submitComment");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "obj_id", obj_id);
        putNonNull(params, "obj_type", obj_type);
        putNonNull(params, "obj_name", obj_name);
        putNonNull(params, "goods_group_id", goods_group_id);
        putNonNull(params, "goods_id", good_id);
        putNonNull(params, "product_id", product_id);
        putNonNull(params, "content", content);
        putNonNull(params, "star", star);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        return hqHttp.post(url, params, SubmitEvaluateRes.class);
    }

    /**
     * All five numeric filters are ints and always present. The token can be dropped.
     */
    @Override
    public EvaluateListRes getEvaluateList(int obj_id, int obj_type, int query_type, int from, int rows, String zaltenex_token) throws Exception {
        String url = getUrl("/mobile/v2/goods/listGoodsComments");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "obj_id", obj_id);
        putNonNull(params, "obj_type", obj_type);
        putNonNull(params, "query_type", query_type);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        return hqHttp.get(url, params, EvaluateListRes.class);
    }

    /**
     * productIds is one pre-joined string, and null drops it.
     */
    @Override
    public PatternProductListRes getPatternProductList(int id, String productIds, String zaltenex_token) throws Exception {
        String url = getUrl("/uc/task/category_models_by_uid");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", id);
        putNonNull(params, "productIds", productIds);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        return hqHttp.get(url, params, PatternProductListRes.class);
    }

    /**
     * good_id goes out as goods_id and secondCategoryId as second_category, while buyType keeps
     * its own spelling. order_id is a long and is sent even when 0.
     */
    @Override
    public CourseServiceBeanRes getCourseServiceBean(int good_id, int secondCategoryId, long order_id,
                                                     int buyType, String zaltenex_token) throws Exception {
        //获取课程服务信息
        String url = getUrl("/mobile/v2/goods/courseServicesByGoodsId");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "goods_id", good_id);
        putNonNull(params, "second_category", secondCategoryId);
        putNonNull(params, "order_id", order_id);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        putNonNull(params, "buyType", buyType);
        return hqHttp.get(url, params, CourseServiceBeanRes.class);
    }

    /**
     * gid is a long here, unlike most int gid parameters in this class. All three numbers are
     * always sent.
     */
    @Override
    public StageOneTypeDataBeanRes getOneTypeProductInfo(int id, int type, long gid, String zaltenex_token) throws Exception {
        String url = getUrl("/uc/task/getNewProductInfoById");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", id);
        putNonNull(params, "type", type);
        putNonNull(params, "gid", gid);
        putNonNull(params, "zaltenex_token", zaltenex_token);
        return hqHttp.get(url, params, StageOneTypeDataBeanRes.class);
    }

    /**
     * Builds a table from newParams but adds nothing to it, so only the newParams content goes
     * out.
     */
    @Override
    public SearchHotKeywordRes getSearchHotKeywords() throws Exception {
        String url = getUrl("/mobile/v2/goods/getSearchHotKeywords");
        Hashtable<String, String> params = newParams();
        return hqHttp.get(url, params, SearchHotKeywordRes.class);
    }

    /**
     * keyword is the only value added, and there is no token. A null keyword sends an empty search
     * table.
     */
    @Override
    public SearchGoodsCategoryRes search(String keyword) throws Exception {
        String url = getUrl("/mobile/v2/goods/searchGoodsGroupsAndCategoryList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "keyword", keyword);
        return hqHttp.get(url, params, SearchGoodsCategoryRes.class);
    }

    /**
     * terminal is a string and can be dropped; status and secondCategoryId are ints and always
     * present.
     */
    @Override
    public NewBannerRes getBannerList(String terminal, int status, int secondCategoryId) throws Exception {
        String url = getUrl("/mobile/v2/goods/getBannarList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "terminal", terminal);
        putNonNull(params, "status", status);
        putNonNull(params, "secondCategoryId", secondCategoryId);
        return hqHttp.get(url, params, NewBannerRes.class);
    }

    /**
     * Goes through hqHttp.get. second_category_id is sent under the shorter key second_category.
     */
    @Override
    public BooleanRes saveUserIntention(String token, int second_category_id) throws Exception {
        String url = getUrl("/mobile/v2/user/userIntention");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "second_category", second_category_id);
        putNonNull(params, "zaltenex_token", token);

        return hqHttp.get(url, params, BooleanRes.class);
    }

    /**
     * Token-only request. The reply is parsed as UserIntentionRes.
     */
    @Override
    public UserIntentionRes getUserIntention(String token) throws Exception {
        String url = getUrl("/mobile/v2/user/getUserSortID");
        Hashtable<String, String> params = newParams();

        putNonNull(params, "zaltenex_token", token);

        return hqHttp.get(url, params, UserIntentionRes.class);
    }

    /**
     * Adds nothing to the newParams table, and no token is sent.
     */
    @Override
    public AppCategoryRes getAppCategoryList() throws Exception {
        String url = getUrl("/mobile/v2/goods/getAppCategoryList");
        Hashtable<String, String> params = newParams();
        return hqHttp.get(url, params, AppCategoryRes.class);
    }

    /**
     * weiKeId is sent under weike_id.
     */
    @Override
    public CSWeiKeChapterListRes getWeiKeChapterInfoById(String token, int weiKeId) throws Exception {
        String url = getUrl("/uc/v2/study_plan/weike_course");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "weike_id", weiKeId);
        return hqHttp.get(url, params, CSWeiKeChapterListRes.class);
    }

    /**
     * Token-only request under the /uc/v2 paths.
     */
    @Override
    public CSCategoryTotalBeanListRes getCSCategoryTotalBeanList(String token) throws Exception {
        String url = getUrl("/uc/v2/study_plan/categorys");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, CSCategoryTotalBeanListRes.class);
    }

    /**
     * The classes argument is sent under the key class_id. category_id is always present.
     */
    @Override
    public CSCategoryPhaseListBeanRes getCSPhaseListBeanByCategoryId(String token, String classes, int category_id) throws Exception {
        String url = getUrl("/uc/v2/study_plan/unit_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "class_id", classes);
        putNonNull(params, "category_id", category_id);
        return hqHttp.get(url, params, CSCategoryPhaseListBeanRes.class);
    }

    /**
     * unit_id is an int and always sent.
     */
    @Override
    public CSUnitCheckPointListRes getCSUnitCheckPointListByUnitId(String token, int unit_id) throws Exception {
        String url = getUrl("/uc/v2/study_plan/tasks_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "unit_id", unit_id);
        return hqHttp.get(url, params, CSUnitCheckPointListRes.class);
    }

    /**
     * part_id is an int and always sent.
     */
    @Override
    public CSWeiKePartTaskListRes getCSWeiKePartTaskListByPartId(String token, int part_id) throws Exception {
        String url = getUrl("/uc/v2/study_plan/part_task_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "part_id", part_id);
        return hqHttp.get(url, params, CSWeiKePartTaskListRes.class);
    }

    /**
     * content_type is sent under the key finished, not content_type. part_id and task_id are
     * always present.
     */
    @Override
    public CSWeiKeTaskInfoRes getCSWeiKeTaskDetailByPartAndTaskId(String token, int part_id, int task_id,
                                                                  int content_type) throws Exception {
        String url = getUrl("/uc/v2/study_plan/weike_task_info");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "part_id", part_id);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "finished", content_type);
        return hqHttp.get(url, params, CSWeiKeTaskInfoRes.class);
    }

    /**
     * weike_id is an int and always sent.
     */
    @Override
    public CSWeiKeKnowledgeCollectionListRes getCSWeiKeKnowledgeCollectionList(String token, int weike_id) throws Exception {
        String url = getUrl("/uc/v2/study_plan/collection_task_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "weike_id", weike_id);
        return hqHttp.get(url, params, CSWeiKeKnowledgeCollectionListRes.class);
    }

    /**
     * Key names differ from parameter names: weikeId goes out as weike_id, taskIds as knowledge_id
     * and type as opt_type. taskIds is one string, so several ids must already be joined by the
     * caller. A null taskIds drops knowledge_id.
     */
    @Override
    public BaseRes collectionWeiKeTaskList(String token, int weikeId, int type, String taskIds) throws Exception {
        String url = getUrl("/uc/v2/study_plan/collection");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "weike_id", weikeId);
        putNonNull(params, "knowledge_id", taskIds);
        putNonNull(params, "opt_type", type);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * chapter_id is an int and always sent.
     */
    @Override
    public CSChapterKnowledgeListDownloadListRes getChapterKnowledgeDownloadList(String token, int chapter_id) throws Exception {
        String url = getUrl("/uc/v2/study_plan/chapter_task_list");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "chapter_id", chapter_id);
        return hqHttp.get(url, params, CSChapterKnowledgeListDownloadListRes.class);
    }


    /**
     * All four ids are ints and always sent. A caller without a phase or unit still has to send
     * some number, such as 0, for it.
     */
    @Override
    public CSLastLearnTaskBeanRes getCSLastLearnTask(String token, int secondCategoryId, int categoryId, int phaseId, int unitId) throws Exception {
        String url = getUrl("/uc/v2/study_plan/last_task");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "second_category_id", secondCategoryId);
        putNonNull(params, "category_id", categoryId);
        putNonNull(params, "phase_id", phaseId);
        putNonNull(params, "unit_id", unitId);
        return hqHttp.get(url, params, CSLastLearnTaskBeanRes.class);
    }

    /**
     * The knowledge_id argument is sent under the key task_id.
     */
    @Override
    public BaseRes uploadWeiKeKnowledgeFinishState(int knowledge_id, String token) throws Exception {
        String url = getUrl("/uc/v2/study_plan/finished");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", knowledge_id);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * No token. gid, from and rows are always present.
     */
    @Override
    public GoodsEvaluateListRes getGoodsEvaluateList(int gid, int from, int rows) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGoodsGroupComments");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, GoodsEvaluateListRes.class);
    }

    /**
     * Token-only request. The reply is parsed as RecentLiveListRes.
     */
    @Override
    public RecentLiveListRes getRecentLiveList(String token) throws Exception {
        String url = getUrl("/mobile/v2/lessons/getLiveList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, RecentLiveListRes.class);
    }

    /**
     * product_id and goods_id are ints and always sent.
     */
    @Override
    public RecordSynPlayLogListRes getProductRecordSynPlayLogList(int product_id, int goods_id, String token) throws Exception {
        String url = getUrl("/mobile/v2/videolog/getUserLessonLength");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "product_id", product_id);
        putNonNull(params, "goods_id", goods_id);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, RecordSynPlayLogListRes.class);
    }

    /**
     * order_id goes out as orderId and type as buyType. cancelTopGoods sends exactly the same four
     * keys to its own path, so the pair differs only by path.
     */
    @Override
    public BaseRes setTopGoods(int gid, long order_id, int type, String token) throws Exception {
        //设置课程置顶
        String url = getUrl("/mobile/v2/goods/setTopGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "orderId", order_id);
        putNonNull(params, "buyType", type);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * Uses the same key mapping as setTopGoods. Calling both with identical arguments reaches two
     * different paths.
     */
    @Override
    public BaseRes cancelTopGoods(int gid, long order_id, int type, String token) throws Exception {
        //取消课程置顶
        String url = getUrl("/mobile/v2/goods/cancelTopGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "orderId", order_id);
        putNonNull(params, "buyType", type);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * shareKey is the only value, and there is no token.
     */
    @Override
    public ShareInfoRes getShareInfo(String shareKey) throws Exception {
        String url = getUrl("/live/live/get_share_info");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "shareKey", shareKey);
        return hqHttp.get(url, params, ShareInfoRes.class);
    }

    /**
     * class_id is an int and always sent.
     */
    @Override
    public CheckAuthorityRes checkAuthority(int class_id, String token) throws Exception {
        String url = getUrl("/live/live/check_authority");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "class_id", class_id);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, CheckAuthorityRes.class);
    }

    /**
     * Same path and keys as the nine-argument submitEvaluate, with teacher_star appended.
     * teacher_star is an int, so it is sent even when 0.
     */
    @Override
    public SubmitEvaluateRes submitEvaluate(int obj_id, int obj_type, long goods_group_id, int good_id,
                                            long product_id, String content, int star, String obj_name,
                                            String zaltenex_token, int teacher_star) throws Exception {
        String url = getUrl("/mobile/v2/goods/submitComment");
        Hashtable<String, String> params = newParams();
        //对象id
        putNonNull(params, "obj_id", obj_id);
        //对象类型
        putNonNull(params, "obj_type", obj_type);
        //对象名称
        putNonNull(params, "obj_name", obj_name);
        putNonNull(params, "goods_group_id", goods_group_id);
        putNonNull(params, "goods_id", good_id);
        putNonNull(params, "product_id", product_id);
        //评论内容
        putNonNull(params, "content", content);
        //商品评分
        putNonNull(params, "star", star);
        putNonNull(params, "zaltenex_token", zaltenex_token);

        //老师评分
        putNonNull(params, "teacher_star", teacher_star);
        return hqHttp.post(url, params, SubmitEvaluateRes.class);
    }

    /**
     * gid, orderId, categoryId and buyType are all primitives and always sent. The token can be
     * dropped.
     */
    @Override
    public ProductGroupBeanListRes getProductGroupBeanByCategoryId(int gid, int categoryId, long orderId, int buyType, String token) throws Exception {
        String url = getUrl("/uc/goods/categoryGroupInfo");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "categoryId", categoryId);
        putNonNull(params, "buyType", buyType);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, ProductGroupBeanListRes.class);
    }

    /**
     * gid and the token only.
     */
    @Override
    public StudyReportBeanRes getStudyReportByGoodsId(int gid, String token) throws Exception {
        String url = getUrl("/uc/goods/userStudyReportByGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, StudyReportBeanRes.class);
    }

    /**
     * goodsId, categoryId and type are ints and always present.
     */
    @Override
    public ProductSpecTypeBeanListRes getGoodsProductSpecDetailByType(int goodsId, int categoryId,
                                                                      int type, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGoodsProductByCategory");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "goodsId", goodsId);
        putNonNull(params, "categoryId", categoryId);
        putNonNull(params, "type", type);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, ProductSpecTypeBeanListRes.class);
    }

    /**
     * queryType, from and rows are always present.
     */
    @Override
    public MaterialGroupBeanListRes getMaterialGroupBeanList(int queryType, int from, int rows, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/listUserMaterialGroups");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "queryType", queryType);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, MaterialGroupBeanListRes.class);
    }

    /**
     * groupId is a long and always sent.
     */
    @Override
    public MaterialDetailListRes getMaterialDetailList(long groupId, int type, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/listUserMaterialByGroupId");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "groupId", groupId);
        putNonNull(params, "type", type);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, MaterialDetailListRes.class);
    }

    /**
     * Hits the same path as getLessonDetail but sends only token and lid, never task_id or s. The
     * reply is parsed as MaterialLessonDetailRes instead of LessonDetailRes.
     */
    @Override
    public MaterialLessonDetailRes getLessonDetailWithMaterial(int lessonId, String token) throws Exception {
        String url = getUrl("/mobile/v2/lessons/details");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "lid", lessonId);
        return hqHttp.get(url, params, MaterialLessonDetailRes.class);
    }

    /**
     * Token-only request under /public/address.
     */
    @Override
    public UserAddressDetailListRes getUserAddressDetailList(String token) throws Exception {
        String url = getUrl("/public/address/getAddressList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserAddressDetailListRes.class);
    }

    /**
     * Reads the invoice fields straight from receiptSubmitBean, so a null bean throws
     * NullPointerException before any request. The first five fields are sent for every invoice,
     * each dropped when null, and the request goes through hqHttp.get.
     */
    @Override
    public BaseRes submitReceipt(String token, ReceiptSubmitBean receiptSubmitBean) throws Exception {
        String url = getUrl("/uc/order/submitInvoice");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "order_id", receiptSubmitBean.orderId);
        putNonNull(params, "title_type", receiptSubmitBean.titleType);
        putNonNull(params, "customer_name", receiptSubmitBean.customerName);
        putNonNull(params, "category_type", receiptSubmitBean.categoryType);
        putNonNull(params, "customer_email", receiptSubmitBean.customerEmail);
        // Tax, address and bank details are only sent for company invoices
        if (receiptSubmitBean.isCompanyReceipt()) {
            putNonNull(params, "customer_tax", receiptSubmitBean.customerTax);
            putNonNull(params, "customer_address", receiptSubmitBean.customerAddress);
            putNonNull(params, "customer_tel", receiptSubmitBean.customerTel);
            putNonNull(params, "customer_bank", receiptSubmitBean.customerBank);
            putNonNull(params, "bank_number", receiptSubmitBean.bankNumber);
        }
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * orderId is a long and always sent.
     */
    @Override
    public ReceiptDetailBeanRes getReceiptDetailInfo(long orderId, String token) throws Exception {
        String url = getUrl("/uc/order/invoiceDetail");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "orderId", orderId);
        return hqHttp.get(url, params, ReceiptDetailBeanRes.class);
    }

    /**
     * Sends the bean's id first, then the same address fields as addUserAddressDetail; the id is
     * the only difference between the two tables. A null bean throws NullPointerException at the
     * first field read.
     */
    @Override
    public BaseRes changeUserAddressDetail(UserAddressDetailBean userAddressDetailBean, String token) throws Exception {
        String url = getUrl("/public/address/changeAddress");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "id", userAddressDetailBean.id);
        putNonNull(params, "name", userAddressDetailBean.name);
        putNonNull(params, "address", userAddressDetailBean.address);
        putNonNull(params, "address_detail", userAddressDetailBean.addressDetail);
        putNonNull(params, "provinceId", userAddressDetailBean.provinceId);
        putNonNull(params, "cityId", userAddressDetailBean.cityId);
        putNonNull(params, "countyId", userAddressDetailBean.countyId);
        putNonNull(params, "mobile", userAddressDetailBean.mobile);
        putNonNull(params, "status", userAddressDetailBean.status);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * Builds the create request from the bean without any id. An id already set on the bean is
     * ignored here; changeUserAddressDetail is the call that sends it.
     */
    @Override
    public CreateAddressRes addUserAddressDetail(UserAddressDetailBean userAddressDetailBean, String token) throws Exception {
        String url = getUrl("/public/address/createAddress");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "name", userAddressDetailBean.name);
        putNonNull(params, "address", userAddressDetailBean.address);
        putNonNull(params, "address_detail", userAddressDetailBean.addressDetail);
        putNonNull(params, "provinceId", userAddressDetailBean.provinceId);
        putNonNull(params, "cityId", userAddressDetailBean.cityId);
        putNonNull(params, "countyId", userAddressDetailBean.countyId);
        putNonNull(params, "mobile", userAddressDetailBean.mobile);
        putNonNull(params, "status", userAddressDetailBean.status);
        return hqHttp.get(url, params, CreateAddressRes.class);
    }

    /**
     * id is a long and always sent.
     */
    @Override
    public BaseRes deleteUserAddress(long id, String token) throws Exception {
        String url = getUrl("/public/address/deleteAddress");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", id);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * Same two keys as deleteAddress against the default-address path.
     */
    @Override
    public BaseRes setDefaultAddress(long id, String token) throws Exception {
        String url = getUrl("/public/address/setDefaultAddress");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", id);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * state, from and rows are always present.
     */
    @Override
    public UserOrderBeanListRes getUserOrderBeanListByType(int state, int from, int rows, String token) throws Exception {
        String url = getUrl("/uc/order/userOrderList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "state", state);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserOrderBeanListRes.class);
    }

    /**
     * Same four-key mapping as setTopGoods, sent to the hide path.
     */
    @Override
    public BaseRes setHideGoods(int gid, long orderId, int buyType, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/setHideGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "buyType", buyType);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * Counterpart of setHideGoods with identical keys and a different path.
     */
    @Override
    public BaseRes cancelHideGoods(int gid, long orderId, int buyType, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/cancelHideGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "buyType", buyType);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * orderId is a long and always sent.
     */
    @Override
    public OrderDetailRes getOrderDetail(String token, long orderId) throws Exception {
        String url = getUrl("/uc/order/orderDetail");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, OrderDetailRes.class);
    }

    /**
     * state, from and rows are always present.
     */
    @Override
    public UserCouponBeanListRes getUserCouponList(int state, int from, int rows, String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/getUserCouponList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "state", state);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, UserCouponBeanListRes.class);
    }

    /**
     * goodsId goes out under the lower-case key goodsid. Example: groupId 0, activityId 8 and
     * pintuanId 0 give goodsid, the token and activity_id=8. With all three ids positive,
     * group_id, activity_id and pintuan_id are all added.
     */
    @Override
    public BaseRes addToCart(String token, String goodsId, int groupId, int activityId, long pintuanId) throws Exception {
        String url = getUrl("/mobile/v2/cart/addToCart");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "goodsid", goodsId);
        putNonNull(params, "zaltenex_token", token);
        // Each of the three optional ids is sent only when greater than 0. Negative values are
        // dropped the same way as 0.
        if (groupId > 0) {
            putNonNull(params, "group_id", groupId);
        }
        if (activityId > 0) {
            putNonNull(params, "activity_id", activityId);
        }
        if (pintuanId > 0) {
            putNonNull(params, "pintuan_id", pintuanId);
        }
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * goodsId is a string here and groupId an int. The keys use underscores, unlike addToCart's
     * goodsid.
     */
    @Override
    public CartGroupInfoRes getCartGroupGoodsList(String token, int groupId, String goodsId) throws Exception {
        String url = getUrl("/mobile/v2/cart/getCartGroupGoodsList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "goods_id", goodsId);
        putNonNull(params, "group_id", groupId);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, CartGroupInfoRes.class);
    }

    /**
     * The groupId argument goes out as cartIds. Example: addressId 0, coupons "" and groupId "3,5"
     * send cartIds=3,5 and the token only. addressId 77 with coupons "ABC" adds addrId=77 and
     * couponCode=ABC.
     */
    @Override
    public CartGroupPriceRes getCartGroupTotalPrice(String token, long addressId, String available_coupons, String groupId) throws Exception {
        String url = getUrl("/mobile/v2/cart/getCartGroupTotalPrice");
        Hashtable<String, String> params = newParams();
        if (addressId > 0) {
            putNonNull(params, "addrId", addressId);
        }
        // Both null and an empty string skip couponCode, so callers need not normalize empty
        // coupons.
        if (available_coupons != null && available_coupons.length() > 0) {
            putNonNull(params, "couponCode", available_coupons);
        }
        putNonNull(params, "cartIds", groupId);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, CartGroupPriceRes.class);
    }

    /**
     * Posts a new order. groupId is always sent, and groupIds goes out as cartIds. Example:
     * couponCode "C1", consumeTotal 59.9 and consigneeId 0 send code=C1, useBalance=59.9, groupId,
     * cartIds and the token, but no consigneeId.
     */
    @Override
    public CreateOrderRes createOrder(String token, int groupId, String groupIds, double consumeTotal, String couponCode, long consigneeId) throws Exception {
        String url = getUrl("/mobile/v2/trade/createOrder");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "groupId", groupId);
        putNonNull(params, "cartIds", groupIds);
        // TextUtils.isEmpty is true for both null and an empty string. In those cases neither code
        // nor useBalance is sent, so consumeTotal is used only together with a coupon code.
        if (!TextUtils.isEmpty(couponCode)) {
            putNonNull(params, "code", couponCode);
            putNonNull(params, "useBalance", consumeTotal);
        }
        // consigneeId is sent only when positive; 0 means no consignee key.
        if (consigneeId > 0) {
            putNonNull(params, "consigneeId", consigneeId);
        }

        return hqHttp.post(url, params, CreateOrderRes.class);
    }

    /**
     * consumeTotal is a double and goes out under amount through String.valueOf, so whole numbers
     * carry a trailing .0; for example, 100.0 becomes "100.0".
     */
    @Override
    public AvailableCouponListRes getCouponByGoods(String token, String goodsIds, double consumeTotal,
                                                   String terminalType) throws Exception {
        String url = getUrl("/mobile/v2/goods/getCouponByGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "goodsIds", goodsIds);
        putNonNull(params, "amount", consumeTotal);
        putNonNull(params, "terminalType", terminalType);
        return hqHttp.get(url, params, AvailableCouponListRes.class);
    }

    /**
     * orderCode is a string and drops out when null.
     */
    @Override
    public OrderInfoRes getOrderInfo(String token, String orderCode) throws Exception {
        String url = getUrl("/mobile/v2/trade/orderInfo");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "orderCode", orderCode);
        return hqHttp.get(url, params, OrderInfoRes.class);
    }

    /**
     * Posts payment parameters for one order: orderId as id, payType as chId, and consumeTotal as
     * money in double text form such as "88.5". wxAppId drops out when null.
     */
    @Override
    public PayUrlRes getPayUrl(String token, long orderId, String payType, int isLoan, double consumeTotal,
                               String wxAppId) throws Exception {
        String url = getUrl("/mobile/v2/trade/pay");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "id", orderId);
        putNonNull(params, "chId", payType);
        putNonNull(params, "money", consumeTotal);
        putNonNull(params, "wxAppId", wxAppId);
        // isHbFq is added only when isLoan is greater than 0. With isLoan 0 the key is absent
        // rather than sent as 0.
        if (isLoan > 0) {
            putNonNull(params, "isHbFq", isLoan);
        }
        return hqHttp.post(url, params, PayUrlRes.class);
    }

    /**
     * orderId is a long and always sent.
     */
    @Override
    public BaseRes cancelOrder(String token, long orderId) throws Exception {
        String url = getUrl("/uc/order/cancelOrder");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "orderId", orderId);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * type only, with no token.
     */
    @Override
    public GiftCouponBeanRes getGiftCouponByType(int type) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGiftCoupon");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "type", type);
        return hqHttp.get(url, params, GiftCouponBeanRes.class);
    }

    /**
     * couponId goes out as coupon_id, the same key batchPullCoupons uses for a joined string.
     */
    @Override
    public BaseRes pullSurpriseCoupon(int couponId, String token) throws Exception {
        String url = getUrl("/sales/v1/coupon/pullCoupons");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "coupon_id", couponId);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * orderId goes out as order_id and addressId as id.
     */
    @Override
    public BaseRes changeDeliveryAddress(String token, long orderId, long addressId) throws Exception {
        String url = getUrl("/uc/order/changeDeliveryAddress");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "order_id", orderId);
        putNonNull(params, "id", addressId);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * category_id is sent as categoryId, with no token.
     */
    @Override
    public NewBannerRes getChannelBanners(int category_id) throws Exception {
        String url = getUrl("/mobile/v2/goods/getBanner");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "categoryId", category_id);
        return hqHttp.get(url, params, NewBannerRes.class);
    }

    /**
     * Token-only request under /web/v1.
     */
    @Override
    public SubscribeExamInfoRes getUserSubscribeExamInfo(String token) throws Exception {
        String url = getUrl("/web/v1/examkeeper/getUserExamKeeper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, SubscribeExamInfoRes.class);
    }

    /**
     * hqUid and examId are longs and area is an int, so all three are always sent.
     */
    @Override
    public SubmitSubscribeExamRes subscribeExam(String token, long hqUid, long examId, int area) throws Exception {
        String url = getUrl("/web/v1/examkeeper/bookExamKeeperByExamId");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "examId", examId);
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "area", area);
        putNonNull(params, "hqUid", hqUid);
        return hqHttp.get(url, params, SubmitSubscribeExamRes.class);
    }

    /**
     * id is an int and always sent.
     */
    @Override
    public BaseRes cancelSubscribeExam(String token, int id) throws Exception {
        String url = getUrl("/web/v1/examkeeper/cancelBookExamKeeper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", id);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * secondCategoryId is a long here and goes out as second_category. No token is sent.
     */
    @Override
    public ExamSubscriptionInfoRes getExamSubscriptionInfo(long secondCategoryId) throws Exception {
        String url = getUrl("/web/v1/examkeeper/getExamKeeperList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "second_category", secondCategoryId);
        return hqHttp.get(url, params, ExamSubscriptionInfoRes.class);
    }

    /**
     * goodId goes out as gid. orderId and buyType are always present.
     */
    @Override
    public GoodsDetailInfoRes getGoodsDetailByGoodsOrderId(int goodId, long orderId, int buyType, String token) throws Exception {
        String url = getUrl("/uc/goods/getGoodsInfo");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", goodId);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "buyType", buyType);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, GoodsDetailInfoRes.class);
    }

    /**
     * Adds nothing to the newParams table, and no token is sent.
     */
    @Override
    public CategoryGroupRes getGroupCategory() throws Exception {
        String url = getUrl("/mobile/v2/categories/get_group_category");
        Hashtable<String, String> params = newParams();
        return hqHttp.get(url, params, CategoryGroupRes.class);
    }

    /**
     * Besides platform, the request carries two fixed values, chid and type=json. page, count and
     * filter are converted with String.valueOf before putNonNull, which then stores the same text,
     * so page 2 and count 20 send "2" and "20". platform is the only value that can be dropped by
     * null.
     */
    @Override
    public AppListRes getAppList(String platform, int filter, int page, int count) throws Exception {
        String url = getUrl("/release/app/appList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "platform", platform);
        putNonNull(params, "chid", "MobileApp_my");
        putNonNull(params, "page", String.valueOf(page));
        putNonNull(params, "count", String.valueOf(count));
        putNonNull(params, "type", "json");
        putNonNull(params, "filter", String.valueOf(filter));
        return hqHttp.get(url, params, AppListRes.class);
    }

    /**
     * questionIds is one joined string sent as question_ids.
     */
    @Override
    public QuestionAnswerDetailRes getQuestionAnswerDetail(String token, String questionIds) throws Exception {
        String url = getUrl("/qbox_api/v1/question/get_question_last_answer");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "question_ids", questionIds);
        return hqHttp.get(url, params, QuestionAnswerDetailRes.class);
    }

    /**
     * secondCategoryId is an int and always sent.
     */
    @Override
    public HomePageActivityRes getHomePageActivity(String token, int secondCategoryId) throws Exception {
        String url = getUrl("/mobile/v2/user/activity_popup");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "secondCategoryId", secondCategoryId);
        return hqHttp.get(url, params, HomePageActivityRes.class);
    }

    /**
     * isMinipro is turned into text before putNonNull, so it is always sent; for example, 1 goes
     * out as "1". The four string values and the token each drop out when null.
     */
    @Override
    public ShareKeyRes getShareKey(String token, String shareType, String shareFrom, String bAppid, String bPlatform, int isMinipro) throws Exception {
        String url = getUrl("/mobile/v2/stats/saveShareData");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "shareType", shareType);
        putNonNull(params, "shareFrom", shareFrom);
        putNonNull(params, "bAppid", bAppid);
        putNonNull(params, "bPlatform", bPlatform);
        putNonNull(params, "isMinipro", String.valueOf(isMinipro));
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, ShareKeyRes.class);
    }

    /**
     * gid and the token only.
     */
    @Override
    public CloudStudyReportBeanListRes getCloudStudyReportList(int gid, String token) throws Exception {
        String url = getUrl("/uc/goods/userTutorStudyReportByGoods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", gid);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, CloudStudyReportBeanListRes.class);
    }

    /**
     * questionId is a long and always sent. source, sourceId, errorType and errorDetail are
     * strings passed through as given, each dropped when null.
     */
    @Override
    public BaseRes rectifyQuestion(String token, long questionId, String source, String sourceId,
                                   String errorType, String errorDetail) throws Exception {
        String url = getUrl("/qbox_api/v1/record/error_coreect");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "question_id", questionId);
        putNonNull(params, "source", source);
        putNonNull(params, "source_id", sourceId);
        putNonNull(params, "error_type", errorType);
        putNonNull(params, "error_detail", errorDetail);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * No token. All three values are ints and always present.
     */
    @Override
    public HomeLiveListRes getHomeLiveList(int secondCategoryId, int from, int rows) throws Exception {
        String url = getUrl("/live/live/getLiveList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "secondCategoryId", secondCategoryId);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, HomeLiveListRes.class);
    }

    /**
     * Seven int filters, all always present, so callers must pass a number for each, e.g. from 0
     * and rows 5.
     */
    @Override
    public HomeAdRes getHomeAd(int terminal, int status, int type, int adType, int from, int rows, int secondCategoryId) throws Exception {
        String url = getUrl("/mobile/v2/goods/getAdBannerList");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "terminal", terminal);
        putNonNull(params, "status", status);
        putNonNull(params, "type", type);
        putNonNull(params, "adType", adType);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "secondCategoryId", secondCategoryId);
        return hqHttp.get(url, params, HomeAdRes.class);
    }

    /**
     * secondCategory keeps its camel-case key. from and rows are always sent.
     */
    @Override
    public HomeSpecialTopicRes getHomeSpecialTopic(int secondCategory, int from, int rows) throws Exception {
        String url = getUrl("/mobile/v2/goods/getSupremeGoodsGroup");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "secondCategory", secondCategory);
        return hqHttp.get(url, params, HomeSpecialTopicRes.class);
    }

    /**
     * terminalType is a string and goes out as terminal_type. Only it can be dropped by null.
     */
    @Override
    public GoodsGroupRes getHomeHotGoods(int secondCategory, int from, int rows, String terminalType) throws Exception {
        String url = getUrl("/mobile/v2/goods/getHotGoodsGroup");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "terminal_type", terminalType);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        putNonNull(params, "secondCategory", secondCategory);
        return hqHttp.get(url, params, GoodsGroupRes.class);
    }

    /**
     * id, from and rows are always present, while the token can be dropped.
     */
    @Override
    public SpecialGoodsListRes getSpecialGoodsList(int id, String token, int from, int rows) throws Exception {
        String url = getUrl("/mobile/v2/goods/getSupremeGoodsGroupDetails");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", id);
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "from", from);
        putNonNull(params, "rows", rows);
        return hqHttp.get(url, params, SpecialGoodsListRes.class);
    }

    /**
     * Token-only request. The reply is parsed as LastUserGoodsVideoLogRes.
     */
    @Override
    public LastUserGoodsVideoLogRes getUserLastGoodsPlayVideoLog(String token) throws Exception {
        String url = getUrl("/mobile/v2/goods/getLatestUserVideoLog");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, LastUserGoodsVideoLogRes.class);
    }

    /**
     * couponIdStr is a single pre-joined string sent under coupon_id, the key pullSurpriseCoupon
     * uses for one int id.
     */
    @Override
    public BaseRes batchPullCoupons(String couponIdStr, String token) throws Exception {
        String url = getUrl("/sales/v1/coupon/batchPullCoupons");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "coupon_id", couponIdStr);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * orderId is sent under id. terminalType drops out when null.
     */
    @Override
    public BaseRes reportPaySuccess(String token, long orderId, String terminalType) throws Exception {
        String url = getUrl("/mobile/v2/trade/rPaySuccess");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "id", orderId);
        putNonNull(params, "terminalType", terminalType);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * terminalType is an int here, sent as terminal_type; getHomeHotGoods sends the same key from
     * a String.
     */
    @Override
    public CourseQrCodeRes getCourseQrCode(int secondCategoryId, int terminalType) throws Exception {
        String url = getUrl("/mobile/v2/courses/getCourseQrcode");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "second_category", secondCategoryId);
        putNonNull(params, "terminal_type", terminalType);
        return hqHttp.get(url, params, CourseQrCodeRes.class);
    }

    /**
     * product_id goes out as productId and terminal_type as type.
     */
    @Override
    public MaterialDetailListRes getProductMaterialDetailList(int product_id, int terminal_type, String token) throws Exception {
        String url = getUrl("/mobile/v2/lessons/listProductMaterial");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "productId", product_id);
        putNonNull(params, "type", terminal_type);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, MaterialDetailListRes.class);
    }

    /**
     * terminalType is fixed to one literal that the caller cannot change.
     */
    @Override
    public GoodsRelativeRes getGoodsRelative(String token, int goodsId) throws Exception {
        String url = getUrl("/mobile/v2/goods/getGoodsExtraDetail");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gid", goodsId);
        putNonNull(params, "zaltenex_token", token);
        // Written with params.put directly; the value is a literal and never null, so no check is
        // needed.
        params.put("terminalType", "terminal_app_android");
        return hqHttp.get(url, params, GoodsRelativeRes.class);
    }

    /**
     * courseId goes out as course_id.
     */
    @Override
    public GoodsPintuanChildGoodsRes getGoodsPinTuanGroupGoods(String token, int courseId) throws Exception {
        String url = getUrl("/mobile/v2/pintuan/list_goods");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "course_id", courseId);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, GoodsPintuanChildGoodsRes.class);
    }

    /**
     * is_al and question_id are always present.
     */
    @Override
    public BaseRes collectQuestion(String token, int is_al, long question_id, boolean isCollected) throws Exception {
        String url = getUrl("/qbox_api/v1/record/add_myfavorite");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "is_al", is_al);
        putNonNull(params, "question_id", question_id);
        // is_collect is the inverse of isCollected: true sends 0 and false sends 1.
        putNonNull(params, "is_collect", isCollected ? 0 : 1);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, BaseRes.class);
    }

    /**
     * questionIds is one joined string. isAl is sent as is_al and is always present.
     */
    @Override
    public QuestionCollectResultRes getQuestionCollectResult(String token, String questionIds, int isAl) throws Exception {
        String url = getUrl("/qbox_api/v1/record/is_collect");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "is_al", isAl);
        putNonNull(params, "question_ids", questionIds);
        putNonNull(params, "zaltenex_token", token);
        return hqHttp.get(url, params, QuestionCollectResultRes.class);
    }

    /**
     * invoice_group is fixed at 1. orderId goes out as order_id.
     */
    @Override
    public InvoiceDictTypeRes getInvoiceDictType(String token, long orderId) throws Exception {
        String url = getUrl("/uc/order/getInvoiceDictByType");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "order_id", orderId);
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "invoice_group", 1);
        return hqHttp.get(url, params, InvoiceDictTypeRes.class);
    }

    /**
     * orderId, gid, categoryId and buyType are primitives and always sent.
     */
    @Override
    public CSProLiveProductRes getCSProLiveProduct(String token, int gid, long orderId, int categoryId, int buyType) throws Exception {
        String url = getUrl("/uc/goods/getLiveTimeTable");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "gid", gid);
        putNonNull(params, "categoryId", categoryId);
        putNonNull(params, "buyType", buyType);
        return hqHttp.get(url, params, CSProLiveProductRes.class);
    }

    /**
     * Same five keys as getCSProLiveProduct, sent to the today path and parsed as
     * CSProTodayLiveRes.
     */
    @Override
    public CSProTodayLiveRes getCSProTodayLive(String token, int gid, long orderId, int categoryId, int buyType) throws Exception {
        String url = getUrl("/uc/goods/getTodayLive");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "orderId", orderId);
        putNonNull(params, "gid", gid);
        putNonNull(params, "categoryId", categoryId);
        putNonNull(params, "buyType", buyType);
        return hqHttp.get(url, params, CSProTodayLiveRes.class);
    }

    /**
     * The gid argument is sent under gpid, the key getGoodsMultiSpecificationInfo also uses.
     */
    @Override
    public GoodsAreaRes getGoodsAreaList(int gid) throws Exception {
        String url = getUrl("/mobile/v2/goods/groups_goods_area");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "gpid", gid);
        return hqHttp.get(url, params, GoodsAreaRes.class);
    }

    // Not implemented here; always returns null
    @Override
    public SubmitAnswerRes submitTaskHomework(@Field("zaltenex_token") String token, @Field("task_id") int task_id, @Field("group_id") int group_id, @Field("task_type") int task_type, @Field("answerList") String answerList, @Field("course_id") Long course_id, @Field("lesson_id") Long lesson_id, @Field("paragraph_id") Long paragraph_id, @Field("m_class_id") Long m_class_id) {
        // No parameters are built and hqHttp is never called, so callers must check for null
        // before reading a result.
        return null;
    }

    /**
     * Like submitTaskHomework, this returns null at once without building parameters or calling
     * hqHttp. Any caller must treat null as the normal result.
     */
    @Override
    public String submitTaskHomeworkString(@Field("zaltenex_token") String token, @Field("task_id") int task_id, @Field("group_id") int group_id, @Field("task_type") int task_type, @Field("answerList") String answerList, @Field("course_id") Long course_id, @Field("lesson_id") Long lesson_id, @Field("paragraph_id") Long paragraph_id, @Field("m_class_id") Long m_class_id) {
        return null;
    }

    /** No path for this call is in the tree; it is named after the taskwork endpoints. */
    @Override
    public com.velrono.data.server.response.SubmitYunsishuAnswerRes submitPaperQuestion(String passport, int task_id, int group_id, int is_submit, String json_answer_list, int paper_id, int paper_type, long start_time, long end_time, int part_id) throws Exception {
        // The passport argument is sent under zaltenex_token. The other eight numeric values are
        // primitives and always present, including a part_id of 0. Only the token and
        // json_answer_list can be dropped by null. The request is posted and parsed as
        // SubmitYunsishuAnswerRes.
        String url = getUrl("/mobile/v2/taskwork/submit_paper");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", passport);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "group_id", group_id);
        putNonNull(params, "is_submit", is_submit);
        putNonNull(params, "json_answer_list", json_answer_list);
        putNonNull(params, "paper_id", paper_id);
        putNonNull(params, "paper_type", paper_type);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        putNonNull(params, "part_id", part_id);
        return hqHttp.post(url, params, com.velrono.data.server.response.SubmitYunsishuAnswerRes.class);
    }

    /** No path for this call is in the tree; it is named after the taskwork endpoints. A null paragraph or class id is left out. */
    @Override
    public com.velrono.data.server.response.SubmitYunsishuAnswerRes submitYunSiShuHomework(String token, int task_id, int group_id, int is_submit, String json_answer_list, int course_id, int lesson_id, Long paragraph_id, Long m_class_id, int is_last_paragraph, int is_resubmit, long start_time, long end_time) throws Exception {
        // course_id and lesson_id are ints here and always sent, as are is_last_paragraph and
        // is_resubmit. The request is posted and parsed as SubmitYunsishuAnswerRes, the same type
        // submitPaperQuestion returns.
        String url = getUrl("/mobile/v2/taskwork/submit_homework");
        Hashtable<String, String> params = newParams();
        putNonNull(params, "zaltenex_token", token);
        putNonNull(params, "task_id", task_id);
        putNonNull(params, "group_id", group_id);
        putNonNull(params, "is_submit", is_submit);
        putNonNull(params, "json_answer_list", json_answer_list);
        putNonNull(params, "course_id", course_id);
        putNonNull(params, "lesson_id", lesson_id);
        putNonNull(params, "paragraph_id", paragraph_id);
        putNonNull(params, "m_class_id", m_class_id);
        putNonNull(params, "is_last_paragraph", is_last_paragraph);
        putNonNull(params, "is_resubmit", is_resubmit);
        putNonNull(params, "start_time", start_time);
        putNonNull(params, "end_time", end_time);
        return hqHttp.post(url, params, com.velrono.data.server.response.SubmitYunsishuAnswerRes.class);
    }
}
