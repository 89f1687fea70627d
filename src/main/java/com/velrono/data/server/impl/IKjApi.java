/*
 * Declares the server calls that the app makes as plain method calls. Each method takes its
 * request values as arguments (int or long ids, from/rows or page/size paging pairs, answer lists
 * packed into one String, or beans such as UserAddressDetailBean) and returns a typed response,
 * several of which are the BaseRes subclasses in goodsdetail.response. The interface holds no
 * state, so any ordering between calls is left to callers and implementations. Nearly every call
 * declares throws Exception, so callers must catch or propagate failures. The token's position
 * varies from first to last, and many methods take several same-typed arguments in a row, so only
 * position keeps those arguments apart.
 */
package com.velrono.data.server.impl;

import android.text.TextUtils;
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

/** The KJ API: one call per server endpoint, each returning the parsed response. */
public interface IKjApi {

    /**
     * Maps a uri String to a String. This method and the two submitTaskHomework variants are the
     * only members that declare no checked exception, so callers need no try block for them.
     */
    String getUrl(String uri);

    /**
     * The int caid comes before the token here. In other calls the token comes first, so check
     * each signature; swapping two String arguments still compiles.
     */
    GetVideoLogRes getVideoLog(int caid, String token) throws Exception;

    CourseRes getCourse(String token) throws Exception;

    UdbTokenRes getUdbToken(String token) throws Exception;

    LiveClassRes getLiveClass(String token) throws Exception;

    /**
     * Returns the same LiveClassRes as getLiveClass, but paged. Here from is a long while rows is
     * an int, unlike the int from/rows pairs used elsewhere.
     */
    LiveClassRes getLiveTable(long cls_id, long from, int rows, String token) throws Exception;

    CategoryRes getCategory() throws Exception;

    /**
     * Takes only the int goods id and no token, as do getCategory, getPreListenList and
     * getGoodsList.
     */
    GoodsDetailRes getGoodDetail(int gid) throws Exception;

    /**
     * Returns the same LessonListRes as getLessonsDetailList, but is keyed by a single long cid
     * instead of the String lids, with the token last in both.
     */
    LessonListRes getLessonsList(long cid, String token) throws Exception;

    LessonListRes getLessonsDetailList(String lids, String token) throws Exception;

    PreListenListRes getPreListenList(int cid) throws Exception;

    GoodsListRes getGoodsList(int scaid, int from, int rows) throws Exception;

    /**
     * task_id is a boxed Integer, so passing null compiles; the overload below adds a second boxed
     * Integer s, which is also nullable.
     */
    LessonDetailRes getLessonDetail(String token, long lid, Integer task_id) throws Exception;

    LessonDetailRes getLessonDetail(String token, long lid, Integer task_id, Integer s) throws Exception;

    /**
     * Takes twelve positional arguments, many of them int or long side by side (len, position,
     * start_time, start_position). Swapping two of the same type compiles and sends the wrong
     * values, so keep the declared order.
     */
    SaveVideoLogRes saveVideoLog(String token, int lid, long len, int type, int tutor_type, long position, long start_time, int video_src, int opt_type, int gid, long start_position, String classes) throws Exception;

    BaseRes saveDownloadVideoLog(String token, int cid, int lid) throws Exception;

    UserInfoRes getUserInfo(String token) throws Exception;

    UserAnnounceRes getUserAnnounce(String token) throws Exception;

    QuestionAddRes addQuestion(String token, int caid, int cid, String title, String content_text, String device) throws Exception;

    /**
     * Inserts a String images between content_text and device. Because the neighbouring arguments
     * are also Strings, this overload is told apart from the one above only by argument count
     * (seven versus six).
     */
    QuestionAddRes addQuestion(String token, int caid, int cid, String title, String content_text, String images, String device) throws Exception;

    QuestionDetailRes getQuestionDetail(long qid) throws Exception;

    /**
     * Pages by page and size rather than from/rows, and filters by int status and category_id.
     */
    QuestionListRes getQuestionList(String token, int page, int size, int status, int category_id) throws Exception;

    /**
     * All lesson ids go in one String; the paragraph variant below pairs a long lesson_id with a
     * String of paragraph ids.
     */
    HomeworkIdsRes getHomeworkIdByLessonIds(String lesson_ids) throws Exception;

    HomeworkIdsRes getHomeworkIdByParagraphIds(long lesson_id, String paragraphs_ids) throws Exception;

    /**
     * getPaperQuestionListByIds has the same parameter types and return type, so only the method
     * name selects between the two.
     */
    HomeworkListRes getHomeworkListByIds(String token, String question_ids) throws Exception;

    SubmitAnswerRes submitHomework(String token, long courseId, long lesson_id, long paragraph_id, long start_time, long end_time, String json_answer_list) throws Exception;

    /**
     * Inserts an int goods_id right after the token. A call with eight arguments picks this
     * overload, and a call with seven picks the one above; both return SubmitAnswerRes.
     */
    SubmitAnswerRes submitHomework(String token, int goods_id, long courseId, long lessonId, long paragraphId, long startTime, long endTime, String json_answer_list) throws Exception;

    /**
     * Returns CSProSubmitAnswerRes rather than SubmitAnswerRes. need_feedback is an int, not a
     * boolean, and the answers travel as the String json_answer_list.
     */
    CSProSubmitAnswerRes submitCSProHomework(String token, int categoryId, long resource_id, long start_time, long end_time, int type, String json_answer_list, int need_feedback) throws Exception;

    LessonAllListRes getLessonAllList(String token, long cid) throws Exception;

    /**
     * Has exactly the signature and return type of getLessonAllList, so the name alone selects
     * which call is made.
     */
    LessonAllListRes getLessonAllListDetail(String token, long cid) throws Exception;

    /**
     * lesson_id is a boxed Long here, so passing null compiles.
     */
    HomeworkErrorRes getHomeworkError(String token, Long lesson_id) throws Exception;

    /**
     * getTasks, getPhases, getPhaseDetail, getTutorFeedback, getTodayTotalTasks and getTeacherInfo
     * all end with a String classes argument; the date is passed as a String.
     */
    PrivateSchoolTaskRes getTasks(String token, int caid, String date, String classes) throws Exception;

    PhaseRes getPhases(String token, int caid, String classes) throws Exception;

    /**
     * Shares its name with the two-argument getPhaseDetail further down, which returns
     * CheckPointDetailRes. The argument count alone decides which of the two is called.
     */
    PhaseDetailRes getPhaseDetail(String token, int caid, int phase_id, String classes) throws Exception;

    /**
     * time_line is a boxed Long and may be passed as null, while page_size is a primitive int.
     */
    TutorFeedbackRes getTutorFeedback(String token, int page_size, Long time_line, String classes) throws Exception;

    /**
     * The three ids after the token are all ints, so they must follow the order task_id,
     * knowledge_id, lesson_id.
     */
    KnowledgeDetailRes getMClass(String token, int task_id, int knowledge_id, int lesson_id) throws Exception;

    PrivateSchoolInfoRes getSecondCategory(String token) throws Exception;

    TodayTotalTaskRes getTodayTotalTasks(String token, int second_category, String classes) throws Exception;

    PrivateSchoolTeacherRes getTeacherInfo(String token, String classes) throws Exception;

    DayTotalTasksRes getDayTotalTasks(String token, String date, int days) throws Exception;

    SaveTaskRes saveTask(String token, int task_id) throws Exception;

    /**
     * Returns the same SaveTaskRes as saveTask but adds lid, result, position and classes. Here
     * classes is an int, unlike the String classes in the private-school calls.
     */
    SaveTaskRes saveVideoTask(String token, int task_id, int lid, int result, int position, int classes) throws Exception;

    OnlineTaskRes getOnlineTask(String token, int task_id) throws Exception;

    AgreementListRes getAgreementList(String token, int from, int rows) throws Exception;

    /**
     * Returns the same AgreementListRes as getAgreementList, with an int goods_id inserted before
     * the same from/rows pair.
     */
    AgreementListRes getGoodsAgreementList(String token, int goods_id, int from, int rows) throws Exception;

    /**
     * All seven arguments are Strings, including aid, whereas getAgreementDetail takes aid as an
     * int, so only position keeps these values apart.
     */
    AgreementSignRes signAgreement(String token, String name, String idcard, String address, String phone, String email, String aid) throws Exception;

    AgreementDetailRes getAgreementDetail(String token, int aid) throws Exception;

    /**
     * Both group ids are passed as Strings, with no token.
     */
    GoodsGroupsRes getGoodsGroups(String fgpid, String sgpid) throws Exception;

    UserFeatureRes getUserFeature(String token) throws Exception;

    /**
     * The whole batch travels as the single String request.
     */
    VideoLogBatchUploadRes batchUploadVideoLog(String token, String request) throws Exception;

    VideoTagRes getVideoTag(int lid) throws Exception;

    EBookListRes getEBookList(String token) throws Exception;

    /**
     * Pages with from and rows plus a trailing int type; scaid is the same int key that
     * getGoodsList and getServiceQQList take.
     */
    ArticleRes getArticlesList(int scaid, int from, int rows, int type) throws Exception;

    ServiceQQListRes getServiceQQList(int scaid) throws Exception;

    CourseFrgRecentTaskRes getCourseFrgRecentTaskList(String token) throws Exception;

    AlreadySignUpCategoryRes getCourseFrgQuickLearnList(String token) throws Exception;

    PatternStudyListRes getPatternStudyActivityList(String token, int id) throws Exception;

    /**
     * Adds a String productIds to the int id that getPatternStudyActivityList takes;
     * getPatternProductList uses the same id and productIds pair.
     */
    StageDataBeanRes getStageStudyActivityList(String token, int id, String productIds) throws Exception;

    /**
     * Takes seven arguments: a from/rows pair, three adjacent int filters (status, type,
     * category_id) and a String productIds. The adjacent ints can be swapped without a compile
     * error.
     */
    RecentTaskRes getRecentTask(String token, int from, int rows, int status, int type, int category_id, String productIds) throws Exception;

    InnerMaterialRes getInnerMaterial(String token, int id) throws Exception;

    StudyPlanRes getStudyPlan(String token, int from, int rows) throws Exception;

    AppVersionTypeRes getIsNewVersion(String token) throws Exception;

    UserSignStatusRes getUserSignStatus(String token) throws Exception;

    CheckPointPhaseUnitListRes getPhaseUnitList(String token, int phase_id, int opt_type) throws Exception;

    /**
     * Shares its name with the four-argument getPhaseDetail above but returns CheckPointDetailRes.
     */
    CheckPointDetailRes getPhaseDetail(String token, int task_id) throws Exception;

    CheckPointLessonWeiKeTaskRes getCheckPointLessonWeiKe(String token, int task_id, int lesson_id) throws Exception;

    /**
     * The token comes last here, with class_id as a String and category_id as an int.
     */
    LastLearnUnitTaskRes getLastlearnUnitTask(int category_id, String class_id, String token) throws Exception;

    PaperContentRes getPaperContent(int paper_id, String token) throws Exception;

    /**
     * Matches getHomeworkListByIds in both parameters and return type.
     */
    HomeworkListRes getPaperQuestionListByIds(String token, String question_ids) throws Exception;

    /**
     * paper_ids is a single int; the token sits between it and the int obj_type and source.
     */
    PaperAnswerInfoRes getPaperAnswerInfo(int paper_ids, String token, int obj_type, int source) throws Exception;

    /**
     * This overload keys on a long user_answer_id with the token third. The next one keys on an
     * int paper_id with the token second and question_ids last, and both return
     * PaperQuestionAnswerDetailListRes.
     */
    PaperQuestionAnswerDetailListRes getPaperQuestionAnswerDetail(long user_answer_id, String question_ids, String token, int need_feedback) throws Exception;

    PaperQuestionAnswerDetailListRes getPaperQuestionAnswerDetail(int paper_id, String token, int question_type_cloud, int if_subject, String question_ids) throws Exception;

    CSProPaperSubmitResultRes submitCSProPaperHomework(String token, int categoryId, int paper_id, int paper_type, long start_time, long end_time, String json_answer_list, int feedback) throws Exception;

    /**
     * Has the same parameter types and CSProPaperSubmitResultRes result as
     * submitCSProPaperHomework, so only the name picks which call is sent.
     */
    CSProPaperSubmitResultRes submitCSProConsolidationHomework(String token, int categoryId, int paper_id, int paper_type, long start_time, long end_time, String json_answer_list, int need_feedback) throws Exception;

    SubmitResultRes submitPaperHomework(String token, int paper_id, int paper_type, int is_submit, long start_time, long end_time, String json_answer_list) throws Exception;

    /**
     * Inserts int product_id and goods_id after is_submit, which makes nine arguments against
     * seven in the overload above.
     */
    SubmitResultRes submitPaperHomework(String token, int paper_id, int paper_type, int is_submit, int product_id, int goods_id, long start_time, long end_time, String json_answer_list) throws Exception;

    /**
     * categoryId is a String here while second_category is an int; the time range is a pair of
     * longs, followed by an int type.
     */
    DateCalendarPrivateTaskRes getCalendarTasksByTimeRange(String token, int second_category, String categoryId, long start_time, long end_time, int type) throws Exception;

    /**
     * As in batchUploadVideoLog, the whole batch travels as one String, here named req.
     */
    TaskFinishBatchUploadRes batchUploadTaskFinishLog(String token, String req) throws Exception;

    /**
     * The token is named zaltenex_token and passed last in this call and the next one.
     */
    GoodsGroupDetailRes getGoodsGroupDetail(int group_id, String zaltenex_token) throws Exception;

    GoodsGroupProductListRes getGoodsGroupProductSchedule(int group_id, String zaltenex_token) throws Exception;

    /**
     * Takes only an int group_id and no token.
     */
    GoodsAllScheduleRes getAllScheduleSortByGoods(int group_id) throws Exception;

    NewLessonListRes getLessonListByCourseId(int cid) throws Exception;

    DiscoverCourseRes getDiscoverCourseData(String token) throws Exception;

    GoodsGroupRes getGoodsGroupData(String token, int second_category, Integer lesson_type, int from, int rows) throws Exception;

    /**
     * Inserts an int objType before second_category, so a six-argument call picks this overload
     * and a five-argument call the one above. lesson_type is a boxed Integer in both and may be
     * null.
     */
    GoodsGroupRes getGoodsGroupData(String token, int objType, int second_category, Integer lesson_type, int from, int rows) throws Exception;

    GoodsGroupMultiSpecificationBeanRes getGoodsMultiSpecificationInfo(int gpid, String token) throws Exception;

    /**
     * This four-argument form returns FreeGoodsOrderBeanRes, takes goodsId as a String and groupId
     * as an int, and has the token third. The one-argument form below takes group_id as a String
     * and returns GoodsBuyerCountRes.
     */
    FreeGoodsOrderBeanRes getGoodsBuyerCount(String goodsId, String terminalType, String zaltenex_token, int groupId) throws Exception;

    GoodsBuyerCountRes getGoodsBuyerCount(String group_id) throws Exception;

    TabScheduleLiveDetailListRes getTabScheduleCourseLiveDetail(int cid, String token) throws Exception;

    /**
     * The from/rows pair comes before the token, with the int type and valid filters after it.
     */
    GoodsUserBuyListRes getGoodsUserBuyList(int from, int rows, String token, int type, int valid) throws Exception;

    /**
     * orderId is a long and the goods id an int. getCourseServiceBean,
     * getProductGroupBeanByCategoryId and getGoodsDetailByGoodsOrderId take the same order id and
     * buyType pairing.
     */
    StudyGoodsCategoryListRes getStudyGoodsCategoryList(int goodsId, String token, long orderId, int buyType) throws Exception;

    /**
     * Takes nine arguments; goods_group_id and product_id are longs placed between int ids. The
     * overload near the end adds a trailing int teacher_star.
     */
    SubmitEvaluateRes submitEvaluate(int obj_id, int obj_type, long goods_group_id, int good_id, long product_id, String content, int star, String obj_name, String zaltenex_token) throws Exception;

    /**
     * Takes obj_id and obj_type as in submitEvaluate; query_type and the from/rows pair then pick
     * the page.
     */
    EvaluateListRes getEvaluateList(int obj_id, int obj_type, int query_type, int from, int rows, String zaltenex_token) throws Exception;

    PatternProductListRes getPatternProductList(int id, String productIds, String zaltenex_token) throws Exception;

    CourseServiceBeanRes getCourseServiceBean(int good_id, int secondCategoryId, long order_id, int buyType, String zaltenex_token) throws Exception;

    /**
     * gid is a long here, although most goods ids in this interface are ints.
     */
    StageOneTypeDataBeanRes getOneTypeProductInfo(int id, int type, long gid, String zaltenex_token) throws Exception;

    SearchHotKeywordRes getSearchHotKeywords() throws Exception;

    /**
     * Neither this call nor getSearchHotKeywords takes a token; search sends a single String
     * keyword.
     */
    SearchGoodsCategoryRes search(String keyword) throws Exception;

    /**
     * Returns the same NewBannerRes as getChannelBanners, which takes only an int category_id.
     */
    NewBannerRes getBannerList(String terminal, int status, int secondCategoryId) throws Exception;

    /**
     * Returns BooleanRes rather than a bare BaseRes, for a single int second_category_id.
     */
    BooleanRes saveUserIntention(String token, int second_category_id) throws Exception;

    UserIntentionRes getUserIntention(String token) throws Exception;

    AppCategoryRes getAppCategoryList() throws Exception;

    CSWeiKeChapterListRes getWeiKeChapterInfoById(String token, int weiKeId) throws Exception;

    CSCategoryTotalBeanListRes getCSCategoryTotalBeanList(String token) throws Exception;

    /**
     * Each CS call from here keys on one more id after the token: category_id, then unit_id, then
     * part_id, then part_id with task_id and an int content_type.
     */
    CSCategoryPhaseListBeanRes getCSPhaseListBeanByCategoryId(String token, String classes, int category_id) throws Exception;

    CSUnitCheckPointListRes getCSUnitCheckPointListByUnitId(String token, int unit_id) throws Exception;

    CSWeiKePartTaskListRes getCSWeiKePartTaskListByPartId(String token, int part_id) throws Exception;

    CSWeiKeTaskInfoRes getCSWeiKeTaskDetailByPartAndTaskId(String token, int part_id, int task_id, int content_type) throws Exception;

    CSWeiKeKnowledgeCollectionListRes getCSWeiKeKnowledgeCollectionList(String token, int weike_id) throws Exception;

    /**
     * taskIds is one String with an int type beside it, and the result is a bare BaseRes.
     */
    BaseRes collectionWeiKeTaskList(String token, int weikeId, int type, String taskIds) throws Exception;

    CSChapterKnowledgeListDownloadListRes getChapterKnowledgeDownloadList(String token, int chapter_id) throws Exception;

    /**
     * Four int ids follow the token in a row, so the order secondCategoryId, categoryId, phaseId,
     * unitId must be kept.
     */
    CSLastLearnTaskBeanRes getCSLastLearnTask(String token, int secondCategoryId, int categoryId, int phaseId, int unitId) throws Exception;

    /**
     * The token comes after knowledge_id here, unlike the CS calls above, which take it first.
     */
    BaseRes uploadWeiKeKnowledgeFinishState(int knowledge_id, String token) throws Exception;

    GoodsEvaluateListRes getGoodsEvaluateList(int gid, int from, int rows) throws Exception;

    RecentLiveListRes getRecentLiveList(String token) throws Exception;

    /**
     * product_id and goods_id are adjacent ints, so swapping them still compiles.
     */
    RecordSynPlayLogListRes getProductRecordSynPlayLogList(int product_id, int goods_id, String token) throws Exception;

    BaseRes setTopGoods(int gid, long order_id, int type, String token) throws Exception;

    /**
     * Has the same signature as setTopGoods, just as cancelHideGoods matches setHideGoods further
     * down; only the names tell each pair apart.
     */
    BaseRes cancelTopGoods(int gid, long order_id, int type, String token) throws Exception;

    /**
     * Takes only a String shareKey and no token; getShareKey further down takes six arguments and
     * produces that key type.
     */
    ShareInfoRes getShareInfo(String shareKey) throws Exception;

    CheckAuthorityRes checkAuthority(int class_id, String token) throws Exception;

    /**
     * Adds a trailing int teacher_star to the nine-argument submitEvaluate.
     */
    SubmitEvaluateRes submitEvaluate(int obj_id, int obj_type, long goods_group_id, int good_id, long product_id, String content, int star, String obj_name, String zaltenex_token, int teacher_star) throws Exception;

    ProductGroupBeanListRes getProductGroupBeanByCategoryId(int gid, int categoryId, long orderId, int buyType, String token) throws Exception;

    StudyReportBeanRes getStudyReportByGoodsId(int gid, String token) throws Exception;

    ProductSpecTypeBeanListRes getGoodsProductSpecDetailByType(int goodsId, int categoryId, int type, String token) throws Exception;

    /**
     * queryType comes before the from/rows pair; the group id then passed to getMaterialDetailList
     * is a long.
     */
    MaterialGroupBeanListRes getMaterialGroupBeanList(int queryType, int from, int rows, String token) throws Exception;

    MaterialDetailListRes getMaterialDetailList(long groupId, int type, String token) throws Exception;

    MaterialLessonDetailRes getLessonDetailWithMaterial(int lessonId, String token) throws Exception;

    UserAddressDetailListRes getUserAddressDetailList(String token) throws Exception;

    /**
     * Takes the receipt as one ReceiptSubmitBean with the token first, whereas the address calls
     * below put the bean first and the token last.
     */
    BaseRes submitReceipt(String token, ReceiptSubmitBean receiptSubmitBean) throws Exception;

    ReceiptDetailBeanRes getReceiptDetailInfo(long orderId, String token) throws Exception;

    BaseRes changeUserAddressDetail(UserAddressDetailBean userAddressDetailBean, String token) throws Exception;

    /**
     * Takes the same UserAddressDetailBean as changeUserAddressDetail but returns CreateAddressRes
     * instead of a bare BaseRes.
     */
    CreateAddressRes addUserAddressDetail(UserAddressDetailBean userAddressDetailBean, String token) throws Exception;

    /**
     * Address ids are longs, matching addressId in getCartGroupTotalPrice and
     * changeDeliveryAddress.
     */
    BaseRes deleteUserAddress(long id, String token) throws Exception;

    BaseRes setDefaultAddress(long id, String token) throws Exception;

    /**
     * The int state comes first, then from/rows, then the token; getUserCouponList has the same
     * shape.
     */
    UserOrderBeanListRes getUserOrderBeanListByType(int state, int from, int rows, String token) throws Exception;

    BaseRes setHideGoods(int gid, long orderId, int buyType, String token) throws Exception;

    BaseRes cancelHideGoods(int gid, long orderId, int buyType, String token) throws Exception;

    OrderDetailRes getOrderDetail(String token, long orderId) throws Exception;

    UserCouponBeanListRes getUserCouponList(int state, int from, int rows, String token) throws Exception;

    /**
     * goodsId is a String, groupId and activityId are ints, and pintuanId is a long.
     */
    BaseRes addToCart(String token, String goodsId, int groupId, int activityId, long pintuanId) throws Exception;

    CartGroupInfoRes getCartGroupGoodsList(String token, int groupId, String goodsId) throws Exception;

    /**
     * groupId is a String here but an int in getCartGroupGoodsList and addToCart;
     * available_coupons is also a String.
     */
    CartGroupPriceRes getCartGroupTotalPrice(String token, long addressId, String available_coupons, String groupId) throws Exception;

    /**
     * The amount goes as a double consumeTotal, as in getCouponByGoods and getPayUrl. groupId is
     * an int, groupIds a String and consigneeId a long.
     */
    CreateOrderRes createOrder(String token, int groupId, String groupIds, double consumeTotal, String couponCode, long consigneeId) throws Exception;

    AvailableCouponListRes getCouponByGoods(String token, String goodsIds, double consumeTotal, String terminalType) throws Exception;

    /**
     * Looks up the order by a String orderCode, whereas getPayUrl, cancelOrder and getOrderDetail
     * take a long orderId.
     */
    OrderInfoRes getOrderInfo(String token, String orderCode) throws Exception;

    /**
     * isLoan is an int and wxAppId a String, placed after the double consumeTotal.
     */
    PayUrlRes getPayUrl(String token, long orderId, String payType, int isLoan, double consumeTotal, String wxAppId) throws Exception;

    BaseRes cancelOrder(String token, long orderId) throws Exception;

    GiftCouponBeanRes getGiftCouponByType(int type) throws Exception;

    /**
     * Takes one int couponId, whereas batchPullCoupons takes several ids in a single String.
     */
    BaseRes pullSurpriseCoupon(int couponId, String token) throws Exception;

    BaseRes changeDeliveryAddress(String token, long orderId, long addressId) throws Exception;

    NewBannerRes getChannelBanners(int category_id) throws Exception;

    SubscribeExamInfoRes getUserSubscribeExamInfo(String token) throws Exception;

    /**
     * hqUid and examId are longs and area is an int; cancelSubscribeExam takes the subscription id
     * as an int.
     */
    SubmitSubscribeExamRes subscribeExam(String token, long hqUid, long examId, int area) throws Exception;

    BaseRes cancelSubscribeExam(String token, int id) throws Exception;

    /**
     * secondCategoryId is a long here, though it is an int in most other calls.
     */
    ExamSubscriptionInfoRes getExamSubscriptionInfo(long secondCategoryId) throws Exception;

    GoodsDetailInfoRes getGoodsDetailByGoodsOrderId(int goodId, long orderId, int buyType, String token) throws Exception;

    CategoryGroupRes getGroupCategory() throws Exception;

    /**
     * Pages by page and count, not from/rows, after a String platform and an int filter.
     */
    AppListRes getAppList(String platform, int filter, int page, int count) throws Exception;

    QuestionAnswerDetailRes getQuestionAnswerDetail(String token, String questionIds) throws Exception;

    HomePageActivityRes getHomePageActivity(String token, int secondCategoryId) throws Exception;

    /**
     * Five Strings are followed by an int isMinipro, so shareType, shareFrom, bAppid and bPlatform
     * can be swapped without a compile error.
     */
    ShareKeyRes getShareKey(String token, String shareType, String shareFrom, String bAppid, String bPlatform, int isMinipro) throws Exception;

    CloudStudyReportBeanListRes getCloudStudyReportList(int gid, String token) throws Exception;

    /**
     * Everything after the long questionId is a String, so source, sourceId, errorType and
     * errorDetail are kept apart only by position.
     */
    BaseRes rectifyQuestion(String token, long questionId, String source, String sourceId, String errorType, String errorDetail) throws Exception;

    HomeLiveListRes getHomeLiveList(int secondCategoryId, int from, int rows) throws Exception;

    /**
     * Seven ints in a row (terminal, status, type, adType, from, rows, secondCategoryId); any two
     * of them can be swapped without a compile error.
     */
    HomeAdRes getHomeAd(int terminal, int status, int type, int adType, int from, int rows, int secondCategoryId) throws Exception;

    HomeSpecialTopicRes getHomeSpecialTopic(int secondCategory, int from, int rows) throws Exception;

    /**
     * Returns the same GoodsGroupRes as getGoodsGroupData and takes terminalType as a String,
     * whereas getCourseQrCode takes it as an int.
     */
    GoodsGroupRes getHomeHotGoods(int secondCategory, int from, int rows, String terminalType) throws Exception;

    SpecialGoodsListRes getSpecialGoodsList(int id, String token, int from, int rows) throws Exception;

    LastUserGoodsVideoLogRes getUserLastGoodsPlayVideoLog(String token) throws Exception;

    /**
     * All coupon ids go in the single String couponIdStr.
     */
    BaseRes batchPullCoupons(String couponIdStr, String token) throws Exception;

    BaseRes reportPaySuccess(String token, long orderId, String terminalType) throws Exception;

    CourseQrCodeRes getCourseQrCode(int secondCategoryId, int terminalType) throws Exception;

    /**
     * Returns the same MaterialDetailListRes as getMaterialDetailList, but is keyed by an int
     * product_id and terminal_type.
     */
    MaterialDetailListRes getProductMaterialDetailList(int product_id, int terminal_type, String token) throws Exception;

    /**
     * The returned bean holds the service, gift, recommend and coupon lists.
     */
    GoodsRelativeRes getGoodsRelative(String token, int goodsId) throws Exception;

    GoodsPintuanChildGoodsRes getGoodsPinTuanGroupGoods(String token, int courseId) throws Exception;

    /**
     * is_al is an int and isCollected a boolean; getQuestionCollectResult takes the same int as
     * isAl and its ids as one String.
     */
    BaseRes collectQuestion(String token, int is_al, long question_id, boolean isCollected) throws Exception;

    QuestionCollectResultRes getQuestionCollectResult(String token, String questionIds, int isAl) throws Exception;

    InvoiceDictTypeRes getInvoiceDictType(String token, long orderId) throws Exception;

    CSProLiveProductRes getCSProLiveProduct(String token, int gid, long orderId, int categoryId, int buyType) throws Exception;

    /**
     * Has the same parameter list as getCSProLiveProduct and differs only in returning
     * CSProTodayLiveRes.
     */
    CSProTodayLiveRes getCSProTodayLive(String token, int gid, long orderId, int categoryId, int buyType) throws Exception;

    GoodsAreaRes getGoodsAreaList(int gid) throws Exception;

    /**
     * Declares no checked exception, so implementations cannot throw one from it. course_id
     * through m_class_id are boxed Longs, so null compiles for each of them.
     */
    SubmitAnswerRes submitTaskHomework(String token, int task_id, int group_id, int task_type, String answerList, Long course_id, Long lesson_id, Long paragraph_id, Long m_class_id);

    /**
     * Takes the same nine arguments as submitTaskHomework but returns a plain String instead of a
     * parsed SubmitAnswerRes.
     */
    String submitTaskHomeworkString(String token, int task_id, int group_id, int task_type, String answerList, Long course_id, Long lesson_id, Long paragraph_id, Long m_class_id);
    /**
     * The first argument is named passport rather than token. SubmitYunsishuAnswerRes is written
     * fully qualified because it is not imported, and part_id comes last, after the time range.
     */
    com.velrono.data.server.response.SubmitYunsishuAnswerRes submitPaperQuestion(String passport, int task_id, int group_id, int is_submit, String json_answer_list, int paper_id, int paper_type, long start_time, long end_time, int part_id) throws Exception;

    /**
     * Takes thirteen arguments. course_id and lesson_id are ints while paragraph_id and m_class_id
     * are boxed Longs, and is_last_paragraph and is_resubmit are ints placed before the start_time
     * and end_time longs.
     */
    com.velrono.data.server.response.SubmitYunsishuAnswerRes submitYunSiShuHomework(String token, int task_id, int group_id, int is_submit, String json_answer_list, int course_id, int lesson_id, Long paragraph_id, Long m_class_id, int is_last_paragraph, int is_resubmit, long start_time, long end_time) throws Exception;
}
