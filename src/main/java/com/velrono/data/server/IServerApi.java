/*
 * Declares the requests behind the app's course, shop, homework, paper, study-plan, address and
 * account screens as one API, which ServerApi implements. Most methods map one-to-one to a KJ API
 * request. The FAQ and material-list methods are served by a separate FAQ API, and getActivity and
 * getHomeBanner by another client. Some methods chain two or three requests, and a few of those
 * write what they load to the local database before emitting, so their results carry local rows
 * rather than raw responses. In ServerApi, the methods that return a response rather than an
 * Observable run their request on the caller's thread.
 */
package com.velrono.data.server;

import android.text.TextUtils;
import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.cspro.response.CSProLiveProductRes;
import com.velrono.data.server.faq.response.FAQCategoryListRes;
import com.velrono.data.server.faq.response.FAQListRes;
import com.velrono.data.server.response.MaterialListRes;
import com.velrono.data.server.response.ExamMaterialListRes;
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
import com.velrono.data.server.response.ActivityRes;
import com.velrono.data.server.response.HomeBannerRes;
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
import com.velrono.data.server.impl.IKjApi;

import rx.Observable;

/**
 * The server API that the screens call: each call of the KJ API as an Observable that runs the
 * request when subscribed (a few are called in place and return the response directly).
 */
public interface IServerApi {

    /** The KJ API that this one calls. */
    IKjApi getKjApi();

    /**
     * ServerApi hands back the FAQ API's own Observable for this method and the next six. Their
     * timing and threading therefore follow that API, and they need a ServerApi that was built
     * with one.
     */
    Observable<FAQCategoryListRes> getFAQCategoryList(String token, int examId);

    /**
     * The search word, class, subject id and name, time range and paging values reach the FAQ API
     * unchanged and in the same order.
     */
    Observable<FAQListRes> getFAQListBySearchWord(String keyword, int classId, int subjectId, String subjectName, long startTime, long endTime, int from, int rows, String token);

    /**
     * Unlike getCSProFAQListBySource, this takes no class id and puts subjectId first.
     */
    Observable<FAQListRes> getFAQListBySource(int subjectId, String keyword, int categoryId, long sourceId, int from, int rows, String token);

    Observable<FAQListRes> getFAQListData(String token, long classId, int subjectId, int from, int rows);

    /**
     * Takes classId in addition to the values of getFAQListBySource; ServerApi passes all of them
     * on in the order given here.
     */
    Observable<FAQListRes> getCSProFAQListBySource(String keyword, int subjectId, int classId, int categoryId, long sourceId, int from, int rows, String token);

    /**
     * Lists exam materials by examId; the next method lists them by category instead. Both come
     * from the FAQ API.
     */
    Observable<ExamMaterialListRes> getExamMaterialList(String token, int examId);

    Observable<MaterialListRes> getCategoryMaterialList(String token, int categoryId);

    Observable<BaseRes> addToCart(String token, String goodsId, int groupId, int activityId, long pintuanId);

    Observable<CreateAddressRes> addUserAddressDetail(UserAddressDetailBean userAddressDetailBean, String token);

    /**
     * req is request text that the caller builds, and it is sent as it is. ServerApi routes it to
     * the KJ API's batchUploadTaskFinishLog.
     */
    Observable<TaskFinishBatchUploadRes> batchUploadTaskFinishVideoLog(String token, String req);

    /**
     * Same shape as batchUploadTaskFinishVideoLog: request is prebuilt text that is sent
     * unchanged.
     */
    Observable<VideoLogBatchUploadRes> batchUploadVideoLog(String token, String request);

    /**
     * Undoes setHideGoods for the same gid, orderId and buyType.
     */
    Observable<BaseRes> cancelHideGoods(int gid, long orderId, int buyType, String token);

    Observable<BaseRes> cancelOrder(String token, long orderId);

    Observable<BaseRes> cancelSubscribeExam(String token, int id);

    /**
     * Undoes setTopGoods; as there, the third argument is named type rather than buyType.
     */
    Observable<BaseRes> cancelTopGoods(int gid, long order_id, int type, String token);

    Observable<BaseRes> changeDeliveryAddress(String token, long orderId, long addressId);

    Observable<BaseRes> changeUserAddressDetail(UserAddressDetailBean userAddressDetailBean, String token);

    Observable<BaseRes> collectQuestion(String token, int is_al, long question_id, boolean isCollected);

    Observable<BaseRes> collectionWeiKeTaskList(String token, int weikeId, int type, String taskIds);

    Observable<FreeGoodsOrderBeanRes> createFreeGoodsOrder(String goodsId, String terminalType, String zaltenex_token, int groupId);

    /**
     * Sends both groupId and the groupIds text. consumeTotal is a double and reaches the request
     * as given.
     */
    Observable<CreateOrderRes> createOrder(String token, int groupId, String groupIds, double consumeTotal, String couponCode, long consigneeId);

    Observable<BaseRes> deleteUserAddress(long id, String token);

    Observable<GoodsAllScheduleRes> getAllScheduleSortByGoods(int group_id);

    Observable<AppListRes> getAppList(String platform, int filter, int page, int count);

    Observable<NewBannerRes> getBannerList(String terminal, int status, int secondCategoryId);

    Observable<CSCategoryTotalBeanListRes> getCSCategoryTotalBeanList(String token);

    Observable<CSLastLearnTaskBeanRes> getCSLastLearnTask(String token, int secondCategoryId, int categoryId, int phaseId, int unitId);

    Observable<CSCategoryPhaseListBeanRes> getCSPhaseListBeanByCategoryId(String token, String classes, int category_id);

    Observable<CSProLiveProductRes> getCSProLiveProduct(String token, int gid, long orderId, int categoryId, int buyType);

    Observable<CSProTodayLiveRes> getCSProTodayLive(String token, int gid, long orderId, int categoryId, int buyType);

    Observable<CSUnitCheckPointListRes> getCSUnitCheckPointListByUnitId(String token, int unit_id);

    Observable<CSWeiKeKnowledgeCollectionListRes> getCSWeiKeKnowledgeCollectionList(String token, int weike_id);

    Observable<CSWeiKePartTaskListRes> getCSWeiKePartTaskListByPartId(String token, int part_id);

    Observable<CSWeiKeTaskInfoRes> getCSWeiKeTaskDetailByPartAndTaskId(String token, int part_id, int task_id, int content_type);

    Observable<DateCalendarPrivateTaskRes> getCalendarTasksByTimeRange(String token, int second_category, String categoryId, long start_time, long end_time, int type);

    Observable<CartGroupInfoRes> getCartGroupGoodsList(String token, int groupId, String goodsId);

    /**
     * groupId is text here, while getCartGroupGoodsList takes it as an int. addressId and the
     * coupon text are passed unchanged.
     */
    Observable<CartGroupPriceRes> getCartGroupTotalPrice(String token, long addressId, String available_coupons, String groupId);

    Observable<CategoryRes> getCategory();

    Observable<NewBannerRes> getChannelBanners(int category_id);

    /**
     * ServerApi answers this with the same request as getChapterKnowledgeDownloadList, so both
     * give the same list for a chapter_id.
     */
    Observable<CSChapterKnowledgeListDownloadListRes> getChapterDownloadList(String token, int chapter_id);

    Observable<CSChapterKnowledgeListDownloadListRes> getChapterKnowledgeDownloadList(String token, int chapter_id);

    Observable<CheckPointLessonWeiKeTaskRes> getCheckPointLessonWeiKe(String token, int task_id, int lesson_id);

    Observable<CloudStudyReportBeanListRes> getCloudStudyReportList(int gid, String token);

    Observable<BaseRes> rectifyQuestion(String token, long questionId, String source, String sourceId, String errorType, String errorDetail);

    Observable<AvailableCouponListRes> getCouponByGoods(String token, String goodsIds, double consumeTotal, String terminalType);

    Observable<CourseRes> getCourse(String token);

    /**
     * Returns the response in place. ServerApi sends the goods multi-specification request for
     * gpid on the caller's thread and rethrows any failure unchecked.
     */
    GoodsGroupMultiSpecificationBeanRes getCourseChildGoods(int gpid, String token);

    Observable<CourseQrCodeRes> getCourseQrCode(int secondCategoryId, int terminalType);

    Observable<DayTotalTasksRes> getDayTotalTasks(String token, String date, int days);

    Observable<EBookListRes> getEBookList(String token);

    Observable<EvaluateListRes> getEvaluateList(int obj_id, int obj_type, int query_type, int from, int rows, String zaltenex_token);

    Observable<ExamSubscriptionInfoRes> getExamSubscriptionInfo(long secondCategoryId);

    Observable<GiftCouponBeanRes> getGiftCouponByType(int type);

    Observable<AgreementListRes> getGoodsAgreementList(String token, int goods_id, int from, int rows);

    /**
     * Also returned in place, from the goods area request for gid.
     */
    GoodsAreaRes getGoodsAreaList(int gid);

    /**
     * Returned in place. The KJ request behind it is the goods evaluate list, with from and rows
     * passed through.
     */
    GoodsEvaluateListRes getGoodsCommentList(int gid, int from, int rows);

    Observable<GoodsDetailInfoRes> getGoodsDetailByGoodsOrderId(int goodId, long orderId, int buyType, String token);

    /**
     * The overload with objType; the next one omits it. lesson_type is boxed, so it may be null,
     * and it is passed on as given.
     */
    Observable<GoodsGroupRes> getGoodsGroupData(String token, int objType, int second_category, Integer lesson_type, int from, int rows);

    Observable<GoodsGroupRes> getGoodsGroupData(String token, int second_category, Integer lesson_type, int from, int rows);

    /**
     * Blocking counterpart of the five-argument getGoodsGroupData, using the same request.
     */
    GoodsGroupRes getGoodsGroupDataRes(String token, int second_category, Integer lesson_type, int from, int rows);

    Observable<GoodsGroupDetailRes> getGoodsGroupDetail(int group_id, String zaltenex_token);

    /**
     * Returned in place, on the caller's thread.
     */
    GoodsPintuanChildGoodsRes getGoodsPinTuanGroupGoods(String token, int courseId);

    Observable<ProductSpecTypeBeanListRes> getGoodsProductSpecDetailByType(int goodsId, int categoryId, int type, String token);

    /**
     * Returned in place, on the caller's thread.
     */
    GoodsRelativeRes getGoodsRelative(String token, int goodsId);

    /**
     * Returned in place; backed by the goods group product schedule request.
     */
    GoodsGroupProductListRes getGoodsSchedule(int group_id, String zaltenex_token);

    Observable<CategoryGroupRes> getGroupCategory();

    Observable<HomeAdRes> getHomeAd(int terminal, int status, int type, int adType, int from, int rows, int secondCategoryId);

    Observable<GoodsGroupRes> getHomeHotGoods(int secondCategory, int from, int rows, String terminalType);

    Observable<HomeLiveListRes> getHomeLiveList(int secondCategoryId, int from, int rows);

    Observable<HomePageActivityRes> getHomePageActivity(String token, int secondCategoryId);

    Observable<HomeSpecialTopicRes> getHomeSpecialTopic(int secondCategory, int from, int rows);

    /**
     * lesson_id is boxed and is passed through as given, null included.
     */
    Observable<HomeworkErrorRes> getHomeworkError(String token, Long lesson_id);

    Observable<InnerMaterialRes> getInnerMaterialInfo(String token, int id);

    Observable<LessonAllListRes> getLessonAllList(String token, long cid);

    Observable<MaterialLessonDetailRes> getLessonDetailWithMaterial(int lessonId, String token);

    Observable<LessonListRes> getLessonsList(long cid, String token);

    Observable<MaterialDetailListRes> getMaterialDetailList(long groupId, int type, String token);

    Observable<MaterialGroupBeanListRes> getMaterialGroupBeanList(int queryType, int from, int rows, String token);

    Observable<StageOneTypeDataBeanRes> getOneTypeProductInfo(int id, int type, long gid, String zaltenex_token);

    Observable<OnlineTaskRes> getOnlineTask(String token, int task_id);

    /**
     * Combines getOnlineTask's response with a UDB token response in one model. ServerApi requests
     * them in that order, within a single subscription.
     */
    Observable<com.velrono.data.models.OnlineTaskModel> getOnlineTaskModel(String token, int task_id);

    /**
     * Blocking twin of getCSWeiKePartTaskListByPartId, using the same request.
     */
    CSWeiKePartTaskListRes getOnlyCSWeiKePartTaskListByPartId(String token, int part_id);

    Observable<OrderDetailRes> getOrderDetail(String token, long orderId);

    Observable<OrderInfoRes> getOrderInfo(String token, String orderCode);

    /**
     * One of three overloads. This one names the answer record and need_feedback. The next names
     * the record with feedback fixed on. The last names no record and relies on the paper id.
     */
    Observable<PaperQuestionAnswerDetailListRes> getPaperQuestionAnswerDetail(long user_answer_id, String question_ids, String token, int need_feedback);

    /**
     * ServerApi accepts paperId here but does not send it.
     */
    Observable<PaperQuestionAnswerDetailListRes> getPaperQuestionAnswerDetail(int paperId, String token, long userAnswerId, String questionIds);

    /**
     * submitPaperHomeworkTogether ends with this same request.
     */
    Observable<PaperQuestionAnswerDetailListRes> getPaperQuestionAnswerDetail(int paperId, String token, int questionTypeCloud, int ifSubject, String questionIds);

    /**
     * Reads the paper's content first, then its questions. ServerApi does not send userId in
     * either request.
     */
    Observable<HomeworkListRes> getPaperQuestionListByPaperId(int paperId, String token, long userId);

    Observable<CSProPaperSubmitResultRes> submitCSProPaperHomework(String token, int categoryId, int paperId, int paperType, long startTime, long endTime, String jsonAnswerList, int isSubmit, int isAl, int needFeedback, String questionIds);

    /**
     * Returns the answer detail list directly, whereas submitCSProPaperHomework returns a submit
     * result.
     */
    Observable<PaperQuestionAnswerDetailListRes> submitCSProConsolidationHomework(String token, int categoryId, int paperId, int paperType, long startTime, long endTime, String jsonAnswerList, int isSubmit, int isAl, int needFeedback, String questionIds);

    /**
     * ServerApi serializes answers to one JSON text when the Observable is subscribed.
     */
    Observable<CSProSubmitAnswerRes> submitCSProHomework(String token, int categoryId, long resourceId, long startTime, long endTime, int type, java.util.List<com.velrono.data.server.entity.HomeworkAnswer> answers, int needFeedback);

    Observable<PayUrlRes> getPayUrl(String token, long orderId, String payType, int isLoan, double consumeTotal, String wxAppId);

    /**
     * The overloads return different results: task_id gives a check point detail, while the form
     * with caid, phase_id and classes gives a phase detail.
     */
    Observable<CheckPointDetailRes> getPhaseDetail(String token, int task_id);

    Observable<com.velrono.data.server.response.PhaseDetailRes> getPhaseDetail(String token, int caid, int phase_id, String classes);

    Observable<CheckPointPhaseUnitListRes> getPhaseUnitList(String token, int phase_id, int opt_type);

    Observable<PhaseRes> getPhases(String token, int caid, String classes);

    Observable<ProductGroupBeanListRes> getProductGroupBeanByCategoryId(int gid, int categoryId, long orderId, int buyType, String token);

    Observable<MaterialDetailListRes> getProductMaterialDetailList(int product_id, int terminal_type, String token);

    Observable<RecordSynPlayLogListRes> getProductRecordSynPlayLogList(int product_id, int goods_id, String token);

    /**
     * Returned in place, on the caller's thread.
     */
    QuestionCollectResultRes getQuestionCollectResult(String token, String questionIds, int isAl);

    Observable<ReceiptDetailBeanRes> getReceiptDetailInfo(long orderId, String token);

    Observable<RecentLiveListRes> getRecentLiveList(String token);

    Observable<SearchHotKeywordRes> getSearchHotKeywords();

    Observable<ShareKeyRes> getShareKey(String token, String shareType, String shareFrom, String bAppid, String bPlatform, int isMinipro);

    Observable<SpecialGoodsListRes> getSpecialGoodsList(int id, String token, int from, int rows);

    Observable<StudyGoodsCategoryListRes> getStudyGoodsCategoryList(int goodsId, String token, long orderId, int buyType);

    Observable<PrivateSchoolTaskRes> getTasks(String token, int caid, String date, String classes);

    Observable<PrivateSchoolTeacherRes> getTeacherInfo(String token, String classes);

    Observable<TutorFeedbackRes> getTutorFeedback(String token, int page_size, Long time_line, String classes);

    Observable<UserAddressDetailListRes> getUserAddressDetailList(String token);

    Observable<UserAnnounceRes> getUserAnnounce(String token);

    Observable<UserCouponBeanListRes> getUserCouponList(int state, int from, int rows, String token);

    Observable<UserFeatureRes> getUserFeatureData(String token);

    Observable<UserIntentionRes> getUserIntention(String token);

    Observable<UserOrderBeanListRes> getUserOrderBeanListByType(int state, int from, int rows, String token);

    Observable<UserSignStatusRes> getUserSignStatus(String token);

    Observable<SubscribeExamInfoRes> getUserSubscribeExamInfo(String token);

    Observable<VideoTagRes> getVideoTag(int lid);

    Observable<CSWeiKeChapterListRes> getWeiKeChapterInfoById(String token, int weiKeId);

    Observable<BaseRes> pullSurpriseCoupon(int couponId, String token);

    Observable<BaseRes> reportPaySuccess(String token, long orderId, String terminalType);

    Observable<SaveTaskRes> saveTask(String token, int task_id);

    Observable<BooleanRes> saveUserIntention(String token, int second_category_id);

    Observable<SaveVideoLogRes> saveVideoLog(String token, int lid, long len, int type, int tutor_type, long position, long start_time, int video_src, int opt_type, int gid, long start_position, String classes);

    Observable<SearchGoodsCategoryRes> search(String keyword);

    Observable<BaseRes> setDefaultAddress(long id, String token);

    /**
     * Reversed by cancelHideGoods with the same three values.
     */
    Observable<BaseRes> setHideGoods(int gid, long orderId, int buyType, String token);

    Observable<BaseRes> setTopGoods(int gid, long order_id, int type, String token);

    Observable<AgreementSignRes> signAgreement(String token, String name, String idcard, String address, String phone, String email, String aid);

    /**
     * The overload with teacher_star; the next one does not send it.
     */
    Observable<SubmitEvaluateRes> submitEvaluate(int obj_id, int obj_type, long goods_group_id, int good_id, long product_id, String content, int star, String obj_name, String zaltenex_token, int teacher_star);

    Observable<SubmitEvaluateRes> submitEvaluate(int obj_id, int obj_type, long goods_group_id, int good_id, long product_id, String content, int star, String obj_name, String zaltenex_token);

    Observable<SubmitSubscribeExamRes> subscribeExam(String token, long hqUid, long examId, int area);

    Observable<BaseRes> uploadWeiKeKnowledgeFinishState(int knowledge_id, String token);

    /**
     * Served by the second client given to ServerApi rather than by the KJ API; the same holds for
     * getHomeBanner.
     */
    Observable<ActivityRes> getActivity();

    Observable<HomeBannerRes> getHomeBanner(int examId, int limit, int pos);

    /**
     * Takes one lesson id. ServerApi sends it as text to the KJ request that accepts lesson ids.
     */
    Observable<HomeworkIdsRes> getHomeworkIdsByLessonIds(Integer lessonId);

    /**
     * ServerApi joins questionIds with commas and stores each loaded question under uid and
     * lessonId before emitting.
     */
    Observable<HomeworkListRes> getHomeworkByIds(String token, long uid, int lessonId, long[] questionIds);

    Observable<KnowledgeDetailRes> getMClass(String token, int taskId, int knowledgeId, int lessonId);

    /**
     * classes is an int here, whereas the other methods take it as text.
     */
    Observable<SaveTaskRes> saveVideoTask(String token, int taskId, int lid, int result, int position, int classes);

    /** The lesson detail of lid (and the task it is played in); uid is not part of the request. */
    Observable<com.velrono.data.models.LessonDetail> getLessonDetailModel(String token, int lid, long uid, int taskId);

    /** The course's lessons in groups by lesson type (1 video, 0 other); uid is not part of the request. */
    Observable<com.velrono.data.models.LessonListResult> getLessonAllList(int courseId, String token, long uid);

    /** The user's e-books, saved to the local table for uid and returned with their local ids. */
    Observable<java.util.List<com.velrono.data.db.entity.DBEBook>> getEBookList(String token, long uid);

    /** One page of the user's bought goods of a tab (type) and validity, stored for this user. */
    Observable<java.util.List<com.velrono.data.db.entity.DBUserGoods>> getGoodsUserBuyList(int from, int rows, String token, long uid, int type, int valid);

    /** The lessons of a course of a goods product in groups by lesson type, with the last learned lesson. */
    Observable<com.velrono.data.models.LessonListResult> getLessonAllListByProductId(int courseId, int categoryId, int goodsId, String token, long uid);

    /** Blocking form of getLessonAllListByProductId, for callers already off the main thread. */
    com.velrono.data.models.LessonListResult getAllLessonListModel(int courseId, int categoryId, int goodsId, String token, long uid);

    Observable<LastUserGoodsVideoLogRes> getUserLastGoodsPlayVideoLog(String token);

    /** The live lessons shared under a share key. */
    Observable<com.velrono.data.server.response.ShareInfoRes> getShareInfo(String shareKey);

    /** The homework questions of a lesson: its question ids, then those questions; uid is not part of the requests. */
    Observable<HomeworkListRes> getHomeworkByLessonId(String token, long uid, int lessonId);

    /**
     * ServerApi serializes answers to JSON at subscription; this overload sends no goods id.
     */
    Observable<com.velrono.data.server.response.SubmitAnswerRes> submitHomework(String token, int courseId, int lessonId, long paragraphId, long startTime, long endTime, java.util.List<com.velrono.data.server.entity.HomeworkAnswer> answers);

    /**
     * Same as the overload above, with goodsId sent in front of courseId.
     */
    Observable<com.velrono.data.server.response.SubmitAnswerRes> submitHomework(String token, int goodsId, int courseId, int lessonId, long paragraphId, long startTime, long endTime, java.util.List<com.velrono.data.server.entity.HomeworkAnswer> answers);

    /**
     * answerList is already JSON text and is sent unchanged; the boxed ids may be null.
     */
    Observable<com.velrono.data.server.response.SubmitAnswerRes> submitTaskHomework(String token, int taskId, int groupId, int taskType, String answerList, Long courseId, Long lessonId, Long paragraphId, Long mClassId);
    /** The course service page of one bought goods: its course services, agreements and proxy-sign entry; uid is not part of the requests. */
    Observable<com.velrono.data.models.ExamServiceModel> getExamServiceModel(int goodsId, int secondCategoryId, long orderId, int buyType, long uid, String token);
    /** The study report of one bought goods (video, live, homework and paper figures). */
    Observable<StudyReportBeanRes> getStudyReportByGoodsId(int gid, String token);
    /** Submits a paper, then reads the answer detail of the user's latest record of it for questionIds. */
    Observable<PaperQuestionAnswerDetailListRes> submitPaperHomeworkTogether(String token, int paperId, int paperType, int isSubmit, int productId, int goodsId, long startTime, long endTime, String jsonAnswerList, int questionTypeCloud, int ifSubject, String questionIds);

    /** Submits a cloud-school task paper; the server answers with the score and the answer details. */
    Observable<com.velrono.data.server.response.SubmitYunsishuAnswerRes> submitPaperQuestion(String passport, int taskId, int groupId, int isSubmit, String jsonAnswerList, int paperId, int paperType, long startTime, long endTime, int partId);

    /** Submits a cloud-school (Yunsishu) task homework; the server answers with the score and the answer details. */
    Observable<com.velrono.data.server.response.SubmitYunsishuAnswerRes> submitYunSiShuHomework(String token, int taskId, int groupId, int isSubmit, String jsonAnswerList, int courseId, int lessonId, Long paragraphId, Long mClassId, int isLastParagraph, int isReSubmit, long startTime, long endTime);
}
