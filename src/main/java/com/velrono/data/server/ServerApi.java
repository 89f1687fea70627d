/*
 * Implements IServerApi by turning each call into a KJ API request. The FAQ and material lists are
 * delegated to an IFAQApi, and the home activity and banner to ioApi. The Observable methods wrap
 * the request in Observable.fromCallable, so nothing is sent until subscription and each new
 * subscription sends it again. The methods that return a response go through callNow, or call the
 * KJ API directly, and block their caller. Composite methods chain requests in a fixed order and
 * stop at the first exception. Some of them store what they load through DataManager before
 * returning, so the local tables are written on the subscribing thread.
 */
package com.velrono.data.server;

import android.text.TextUtils;
import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.impl.IZaltenexIo98809Api;
import com.velrono.data.server.faq.IFAQApi;
import com.velrono.data.server.faq.response.FAQCategoryListRes;
import com.velrono.data.server.faq.response.FAQListRes;
import com.velrono.data.server.response.MaterialListRes;
import com.velrono.data.server.response.ExamMaterialListRes;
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

import java.util.concurrent.Callable;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * {@link IServerApi} over an {@link IKjApi}: each Observable calls the KJ API on the thread that
 * subscribes, emits the parsed response and completes, or passes the exception to onError.
 */
public class ServerApi implements IServerApi {

    /**
     * Backs nearly every method here. The composite methods call it two or three times within a
     * single subscription.
     */
    private final IKjApi kjApi;
    /**
     * Null after the one-argument constructor. Only getActivity and getHomeBanner read it, and
     * only when subscribed, so those two need one of the larger constructors.
     */
    private final IZaltenexIo98809Api ioApi;
    /**
     * Null unless the three-argument constructor is used. The FAQ and material-list methods call
     * it as soon as they are invoked, not on subscription, so they need an instance built with an
     * FAQ API.
     */
    private final IFAQApi faqApi;

    /**
     * Leaves ioApi and faqApi null, so only the KJ-backed methods can be used on such an instance.
     */
    public ServerApi(IKjApi kjApi) {
        this(kjApi, null);
    }

    /** ioApi serves the zaltenex.io calls (home activity and banners). */
    public ServerApi(IKjApi kjApi, IZaltenexIo98809Api ioApi) {
        // Chains to the three-argument form without an FAQ API.
        this(kjApi, ioApi, null);
    }

    /** faqApi serves the FAQ list and category calls. */
    public ServerApi(IKjApi kjApi, IZaltenexIo98809Api ioApi, IFAQApi faqApi) {
        this.kjApi = kjApi;
        this.ioApi = ioApi;
        this.faqApi = faqApi;
    }

    /**
     * The FAQ calls return the FAQ API's Observable as it is. When the request runs, and on which
     * thread, is decided there rather than by fromCallable as in the KJ wrappers below.
     */
    @Override
    public Observable<FAQCategoryListRes> getFAQCategoryList(String token, int examId) {
        return faqApi.getFAQCategoryList(token, examId);
    }

    @Override
    public Observable<FAQListRes> getFAQListBySearchWord(String keyword, int classId, int subjectId, String subjectName, long startTime, long endTime, int from, int rows, String token) {
        return faqApi.getFAQListBySearchWord(keyword, classId, subjectId, subjectName, startTime, endTime, from, rows, token);
    }

    @Override
    public Observable<FAQListRes> getFAQListBySource(int subjectId, String keyword, int categoryId, long sourceId, int from, int rows, String token) {
        return faqApi.getFAQListBySource(subjectId, keyword, categoryId, sourceId, from, rows, token);
    }

    @Override
    public Observable<FAQListRes> getFAQListData(String token, long classId, int subjectId, int from, int rows) {
        return faqApi.getFAQListData(token, classId, subjectId, from, rows);
    }

    @Override
    public Observable<FAQListRes> getCSProFAQListBySource(String keyword, int subjectId, int classId, int categoryId, long sourceId, int from, int rows, String token) {
        return faqApi.getCSProFAQListBySource(keyword, subjectId, classId, categoryId, sourceId, from, rows, token);
    }

    /**
     * Material lists also come from the FAQ API, not the KJ API.
     */
    @Override
    public Observable<ExamMaterialListRes> getExamMaterialList(String token, int examId) {
        return faqApi.getExamMaterialList(token, examId);
    }

    @Override
    public Observable<MaterialListRes> getCategoryMaterialList(String token, int categoryId) {
        return faqApi.getCategoryMaterialList(token, categoryId);
    }

    @Override
    public IKjApi getKjApi() {
        return kjApi;
    }

    /**
     * Runs a request at once, on the caller's thread, for the methods that return a response
     * instead of an Observable. Exceptions from the call are rethrown through RxJava's
     * Exceptions.propagate, which rethrows RuntimeExceptions unchanged and wraps checked ones in a
     * RuntimeException, so callers need no throws clause.
     */
    private static <T> T callNow(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            // propagate throws by itself; the throw keyword only lets the compiler see that the
            // method ends here.
            throw Exceptions.propagate(e);
        }
    }

    /**
     * fromCallable defers the request until subscription and sends it again on each new
     * subscription. An exception from kjApi reaches the subscriber's onError. The plain wrappers
     * that follow use the same pattern.
     */
    @Override
    public Observable<BaseRes> addToCart(final String token, final String goodsId, final int groupId, final int activityId, final long pintuanId) {
        return Observable.fromCallable(() -> kjApi.addToCart(token, goodsId, groupId, activityId, pintuanId));
    }

    @Override
    public Observable<CreateAddressRes> addUserAddressDetail(final UserAddressDetailBean userAddressDetailBean, final String token) {
        return Observable.fromCallable(() -> kjApi.addUserAddressDetail(userAddressDetailBean, token));
    }

    @Override
    public Observable<TaskFinishBatchUploadRes> batchUploadTaskFinishVideoLog(final String token, final String req) {
        // The interface name differs: the KJ request is batchUploadTaskFinishLog.
        return Observable.fromCallable(() -> kjApi.batchUploadTaskFinishLog(token, req));
    }

    @Override
    public Observable<VideoLogBatchUploadRes> batchUploadVideoLog(final String token, final String request) {
        return Observable.fromCallable(() -> kjApi.batchUploadVideoLog(token, request));
    }

    @Override
    public Observable<BaseRes> cancelHideGoods(final int gid, final long orderId, final int buyType, final String token) {
        // Reversed by setHideGoods with the same gid, orderId and buyType.
        return Observable.fromCallable(() -> kjApi.cancelHideGoods(gid, orderId, buyType, token));
    }

    @Override
    public Observable<BaseRes> cancelOrder(final String token, final long orderId) {
        return Observable.fromCallable(() -> kjApi.cancelOrder(token, orderId));
    }

    @Override
    public Observable<BaseRes> cancelSubscribeExam(final String token, final int id) {
        return Observable.fromCallable(() -> kjApi.cancelSubscribeExam(token, id));
    }

    @Override
    public Observable<BaseRes> cancelTopGoods(final int gid, final long order_id, final int type, final String token) {
        // Reversed by setTopGoods with the same three values.
        return Observable.fromCallable(() -> kjApi.cancelTopGoods(gid, order_id, type, token));
    }

    @Override
    public Observable<BaseRes> changeDeliveryAddress(final String token, final long orderId, final long addressId) {
        return Observable.fromCallable(() -> kjApi.changeDeliveryAddress(token, orderId, addressId));
    }

    @Override
    public Observable<BaseRes> changeUserAddressDetail(final UserAddressDetailBean userAddressDetailBean, final String token) {
        return Observable.fromCallable(() -> kjApi.changeUserAddressDetail(userAddressDetailBean, token));
    }

    @Override
    public Observable<BaseRes> collectQuestion(final String token, final int is_al, final long question_id, final boolean isCollected) {
        return Observable.fromCallable(() -> kjApi.collectQuestion(token, is_al, question_id, isCollected));
    }

    @Override
    public Observable<BaseRes> collectionWeiKeTaskList(final String token, final int weikeId, final int type, final String taskIds) {
        return Observable.fromCallable(() -> kjApi.collectionWeiKeTaskList(token, weikeId, type, taskIds));
    }

    @Override
    public Observable<FreeGoodsOrderBeanRes> createFreeGoodsOrder(final String goodsId, final String terminalType, final String zaltenex_token, final int groupId) {
        return Observable.fromCallable(() -> kjApi.getGoodsBuyerCount(goodsId, terminalType, zaltenex_token, groupId));
    }

    @Override
    public Observable<CreateOrderRes> createOrder(final String token, final int groupId, final String groupIds, final double consumeTotal, final String couponCode, final long consigneeId) {
        // consumeTotal stays a double all the way to the KJ API; no rounding is done here.
        return Observable.fromCallable(() -> kjApi.createOrder(token, groupId, groupIds, consumeTotal, couponCode, consigneeId));
    }

    @Override
    public Observable<BaseRes> deleteUserAddress(final long id, final String token) {
        return Observable.fromCallable(() -> kjApi.deleteUserAddress(id, token));
    }

    @Override
    public Observable<GoodsAllScheduleRes> getAllScheduleSortByGoods(final int group_id) {
        return Observable.fromCallable(() -> kjApi.getAllScheduleSortByGoods(group_id));
    }

    @Override
    public Observable<AppListRes> getAppList(final String platform, final int filter, final int page, final int count) {
        return Observable.fromCallable(() -> kjApi.getAppList(platform, filter, page, count));
    }

    @Override
    public Observable<NewBannerRes> getBannerList(final String terminal, final int status, final int secondCategoryId) {
        return Observable.fromCallable(() -> kjApi.getBannerList(terminal, status, secondCategoryId));
    }

    @Override
    public Observable<CSCategoryTotalBeanListRes> getCSCategoryTotalBeanList(final String token) {
        return Observable.fromCallable(() -> kjApi.getCSCategoryTotalBeanList(token));
    }

    @Override
    public Observable<CSLastLearnTaskBeanRes> getCSLastLearnTask(final String token, final int secondCategoryId, final int categoryId, final int phaseId, final int unitId) {
        return Observable.fromCallable(() -> kjApi.getCSLastLearnTask(token, secondCategoryId, categoryId, phaseId, unitId));
    }

    @Override
    public Observable<CSCategoryPhaseListBeanRes> getCSPhaseListBeanByCategoryId(final String token, final String classes, final int category_id) {
        return Observable.fromCallable(() -> kjApi.getCSPhaseListBeanByCategoryId(token, classes, category_id));
    }

    @Override
    public Observable<CSProLiveProductRes> getCSProLiveProduct(final String token, final int gid, final long orderId, final int categoryId, final int buyType) {
        return Observable.fromCallable(() -> kjApi.getCSProLiveProduct(token, gid, orderId, categoryId, buyType));
    }

    @Override
    public Observable<CSProTodayLiveRes> getCSProTodayLive(final String token, final int gid, final long orderId, final int categoryId, final int buyType) {
        return Observable.fromCallable(() -> kjApi.getCSProTodayLive(token, gid, orderId, categoryId, buyType));
    }

    @Override
    public Observable<CSUnitCheckPointListRes> getCSUnitCheckPointListByUnitId(final String token, final int unit_id) {
        return Observable.fromCallable(() -> kjApi.getCSUnitCheckPointListByUnitId(token, unit_id));
    }

    @Override
    public Observable<CSWeiKeKnowledgeCollectionListRes> getCSWeiKeKnowledgeCollectionList(final String token, final int weike_id) {
        return Observable.fromCallable(() -> kjApi.getCSWeiKeKnowledgeCollectionList(token, weike_id));
    }

    @Override
    public Observable<CSWeiKePartTaskListRes> getCSWeiKePartTaskListByPartId(final String token, final int part_id) {
        return Observable.fromCallable(() -> kjApi.getCSWeiKePartTaskListByPartId(token, part_id));
    }

    @Override
    public Observable<CSWeiKeTaskInfoRes> getCSWeiKeTaskDetailByPartAndTaskId(final String token, final int part_id, final int task_id, final int content_type) {
        return Observable.fromCallable(() -> kjApi.getCSWeiKeTaskDetailByPartAndTaskId(token, part_id, task_id, content_type));
    }

    @Override
    public Observable<DateCalendarPrivateTaskRes> getCalendarTasksByTimeRange(final String token, final int second_category, final String categoryId, final long start_time, final long end_time, final int type) {
        return Observable.fromCallable(() -> kjApi.getCalendarTasksByTimeRange(token, second_category, categoryId, start_time, end_time, type));
    }

    @Override
    public Observable<CartGroupInfoRes> getCartGroupGoodsList(final String token, final int groupId, final String goodsId) {
        return Observable.fromCallable(() -> kjApi.getCartGroupGoodsList(token, groupId, goodsId));
    }

    @Override
    public Observable<CartGroupPriceRes> getCartGroupTotalPrice(final String token, final long addressId, final String available_coupons, final String groupId) {
        return Observable.fromCallable(() -> kjApi.getCartGroupTotalPrice(token, addressId, available_coupons, groupId));
    }

    @Override
    public Observable<CategoryRes> getCategory() {
        return Observable.fromCallable(() -> kjApi.getCategory());
    }

    @Override
    public Observable<NewBannerRes> getChannelBanners(final int category_id) {
        return Observable.fromCallable(() -> kjApi.getChannelBanners(category_id));
    }

    @Override
    public Observable<CSChapterKnowledgeListDownloadListRes> getChapterDownloadList(final String token, final int chapter_id) {
        // Sends the same chapter knowledge download request as getChapterKnowledgeDownloadList
        // just below, so both methods return the same list for a chapter_id.
        return Observable.fromCallable(() -> kjApi.getChapterKnowledgeDownloadList(token, chapter_id));
    }

    @Override
    public Observable<CSChapterKnowledgeListDownloadListRes> getChapterKnowledgeDownloadList(final String token, final int chapter_id) {
        return Observable.fromCallable(() -> kjApi.getChapterKnowledgeDownloadList(token, chapter_id));
    }

    @Override
    public Observable<CheckPointLessonWeiKeTaskRes> getCheckPointLessonWeiKe(final String token, final int task_id, final int lesson_id) {
        return Observable.fromCallable(() -> kjApi.getCheckPointLessonWeiKe(token, task_id, lesson_id));
    }

    @Override
    public Observable<CloudStudyReportBeanListRes> getCloudStudyReportList(final int gid, final String token) {
        return Observable.fromCallable(() -> kjApi.getCloudStudyReportList(gid, token));
    }

    @Override
    public Observable<BaseRes> rectifyQuestion(final String token, final long questionId, final String source, final String sourceId, final String errorType, final String errorDetail) {
        return Observable.fromCallable(() -> kjApi.rectifyQuestion(token, questionId, source, sourceId, errorType, errorDetail));
    }

    @Override
    public Observable<AvailableCouponListRes> getCouponByGoods(final String token, final String goodsIds, final double consumeTotal, final String terminalType) {
        return Observable.fromCallable(() -> kjApi.getCouponByGoods(token, goodsIds, consumeTotal, terminalType));
    }

    @Override
    public Observable<CourseRes> getCourse(final String token) {
        return Observable.fromCallable(() -> kjApi.getCourse(token));
    }

    @Override
    public GoodsGroupMultiSpecificationBeanRes getCourseChildGoods(final int gpid, final String token) {
        // Blocking: the goods multi-specification request for gpid, sent on the caller's thread.
        return callNow(() -> kjApi.getGoodsMultiSpecificationInfo(gpid, token));
    }

    @Override
    public Observable<CourseQrCodeRes> getCourseQrCode(final int secondCategoryId, final int terminalType) {
        return Observable.fromCallable(() -> kjApi.getCourseQrCode(secondCategoryId, terminalType));
    }

    @Override
    public Observable<DayTotalTasksRes> getDayTotalTasks(final String token, final String date, final int days) {
        return Observable.fromCallable(() -> kjApi.getDayTotalTasks(token, date, days));
    }

    @Override
    public Observable<EBookListRes> getEBookList(final String token) {
        return Observable.fromCallable(() -> kjApi.getEBookList(token));
    }

    @Override
    public Observable<EvaluateListRes> getEvaluateList(final int obj_id, final int obj_type, final int query_type, final int from, final int rows, final String zaltenex_token) {
        return Observable.fromCallable(() -> kjApi.getEvaluateList(obj_id, obj_type, query_type, from, rows, zaltenex_token));
    }

    @Override
    public Observable<ExamSubscriptionInfoRes> getExamSubscriptionInfo(final long secondCategoryId) {
        return Observable.fromCallable(() -> kjApi.getExamSubscriptionInfo(secondCategoryId));
    }

    @Override
    public Observable<GiftCouponBeanRes> getGiftCouponByType(final int type) {
        return Observable.fromCallable(() -> kjApi.getGiftCouponByType(type));
    }

    @Override
    public Observable<AgreementListRes> getGoodsAgreementList(final String token, final int goods_id, final int from, final int rows) {
        return Observable.fromCallable(() -> kjApi.getGoodsAgreementList(token, goods_id, from, rows));
    }

    @Override
    public GoodsAreaRes getGoodsAreaList(final int gid) {
        // Blocking, like the other callNow methods: a failure is thrown to the caller rather than
        // sent to onError.
        return callNow(() -> kjApi.getGoodsAreaList(gid));
    }

    @Override
    public GoodsEvaluateListRes getGoodsCommentList(final int gid, final int from, final int rows) {
        // Blocking; reads the goods evaluate list, with from and rows passed unchanged.
        return callNow(() -> kjApi.getGoodsEvaluateList(gid, from, rows));
    }

    @Override
    public Observable<GoodsDetailInfoRes> getGoodsDetailByGoodsOrderId(final int goodId, final long orderId, final int buyType, final String token) {
        return Observable.fromCallable(() -> kjApi.getGoodsDetailByGoodsOrderId(goodId, orderId, buyType, token));
    }

    @Override
    public Observable<GoodsGroupRes> getGoodsGroupData(final String token, final int objType, final int second_category, final Integer lesson_type, final int from, final int rows) {
        return Observable.fromCallable(() -> kjApi.getGoodsGroupData(token, objType, second_category, lesson_type, from, rows));
    }

    @Override
    public Observable<GoodsGroupRes> getGoodsGroupData(final String token, final int second_category, final Integer lesson_type, final int from, final int rows) {
        // The overload without objType. The KJ API has a matching overload, and
        // getGoodsGroupDataRes below reuses it.
        return Observable.fromCallable(() -> kjApi.getGoodsGroupData(token, second_category, lesson_type, from, rows));
    }

    @Override
    public GoodsGroupRes getGoodsGroupDataRes(final String token, final int second_category, final Integer lesson_type, final int from, final int rows) {
        // Same request as the five-argument getGoodsGroupData above, but returned in place.
        return callNow(() -> kjApi.getGoodsGroupData(token, second_category, lesson_type, from, rows));
    }

    @Override
    public Observable<GoodsGroupDetailRes> getGoodsGroupDetail(final int group_id, final String zaltenex_token) {
        return Observable.fromCallable(() -> kjApi.getGoodsGroupDetail(group_id, zaltenex_token));
    }

    @Override
    public GoodsPintuanChildGoodsRes getGoodsPinTuanGroupGoods(final String token, final int courseId) {
        return callNow(() -> kjApi.getGoodsPinTuanGroupGoods(token, courseId));
    }

    @Override
    public Observable<ProductSpecTypeBeanListRes> getGoodsProductSpecDetailByType(final int goodsId, final int categoryId, final int type, final String token) {
        return Observable.fromCallable(() -> kjApi.getGoodsProductSpecDetailByType(goodsId, categoryId, type, token));
    }

    @Override
    public GoodsRelativeRes getGoodsRelative(final String token, final int goodsId) {
        return callNow(() -> kjApi.getGoodsRelative(token, goodsId));
    }

    @Override
    public GoodsGroupProductListRes getGoodsSchedule(final int group_id, final String zaltenex_token) {
        // Blocking; maps to the goods group product schedule request.
        return callNow(() -> kjApi.getGoodsGroupProductSchedule(group_id, zaltenex_token));
    }

    @Override
    public Observable<CategoryGroupRes> getGroupCategory() {
        return Observable.fromCallable(() -> kjApi.getGroupCategory());
    }

    @Override
    public Observable<HomeAdRes> getHomeAd(final int terminal, final int status, final int type, final int adType, final int from, final int rows, final int secondCategoryId) {
        return Observable.fromCallable(() -> kjApi.getHomeAd(terminal, status, type, adType, from, rows, secondCategoryId));
    }

    @Override
    public Observable<GoodsGroupRes> getHomeHotGoods(final int secondCategory, final int from, final int rows, final String terminalType) {
        return Observable.fromCallable(() -> kjApi.getHomeHotGoods(secondCategory, from, rows, terminalType));
    }

    @Override
    public Observable<HomeLiveListRes> getHomeLiveList(final int secondCategoryId, final int from, final int rows) {
        return Observable.fromCallable(() -> kjApi.getHomeLiveList(secondCategoryId, from, rows));
    }

    @Override
    public Observable<HomePageActivityRes> getHomePageActivity(final String token, final int secondCategoryId) {
        return Observable.fromCallable(() -> kjApi.getHomePageActivity(token, secondCategoryId));
    }

    @Override
    public Observable<HomeSpecialTopicRes> getHomeSpecialTopic(final int secondCategory, final int from, final int rows) {
        return Observable.fromCallable(() -> kjApi.getHomeSpecialTopic(secondCategory, from, rows));
    }

    @Override
    public Observable<HomeworkErrorRes> getHomeworkError(final String token, final Long lesson_id) {
        // The boxed lesson_id goes to the KJ API as it is, so a null is passed on rather than
        // unboxed here.
        return Observable.fromCallable(() -> kjApi.getHomeworkError(token, lesson_id));
    }

    @Override
    public Observable<InnerMaterialRes> getInnerMaterialInfo(final String token, final int id) {
        // The KJ request is named getInnerMaterial; id is passed unchanged.
        return Observable.fromCallable(() -> kjApi.getInnerMaterial(token, id));
    }

    @Override
    public Observable<LessonAllListRes> getLessonAllList(final String token, final long cid) {
        return Observable.fromCallable(() -> kjApi.getLessonAllList(token, cid));
    }

    @Override
    public Observable<MaterialLessonDetailRes> getLessonDetailWithMaterial(final int lessonId, final String token) {
        return Observable.fromCallable(() -> kjApi.getLessonDetailWithMaterial(lessonId, token));
    }

    @Override
    public Observable<LessonListRes> getLessonsList(final long cid, final String token) {
        return Observable.fromCallable(() -> kjApi.getLessonsList(cid, token));
    }

    @Override
    public Observable<MaterialDetailListRes> getMaterialDetailList(final long groupId, final int type, final String token) {
        return Observable.fromCallable(() -> kjApi.getMaterialDetailList(groupId, type, token));
    }

    @Override
    public Observable<MaterialGroupBeanListRes> getMaterialGroupBeanList(final int queryType, final int from, final int rows, final String token) {
        return Observable.fromCallable(() -> kjApi.getMaterialGroupBeanList(queryType, from, rows, token));
    }

    @Override
    public Observable<StageOneTypeDataBeanRes> getOneTypeProductInfo(final int id, final int type, final long gid, final String zaltenex_token) {
        return Observable.fromCallable(() -> kjApi.getOneTypeProductInfo(id, type, gid, zaltenex_token));
    }

    @Override
    public Observable<OnlineTaskRes> getOnlineTask(final String token, final int task_id) {
        return Observable.fromCallable(() -> kjApi.getOnlineTask(token, task_id));
    }

    @Override
    public Observable<com.velrono.data.models.OnlineTaskModel> getOnlineTaskModel(final String token, final int task_id) {
        // Two requests run one after the other in the same subscription: the online task, then the
        // UDB token. If the first throws, the token is never requested and no model is emitted.
        return Observable.fromCallable(() -> {
            com.velrono.data.models.OnlineTaskModel model = new com.velrono.data.models.OnlineTaskModel();
            model.onlineTaskRes = kjApi.getOnlineTask(token, task_id);
            // Both results are placed on one model, so a subscriber receives the task and the
            // token together, or an error.
            model.udbTokenRes = kjApi.getUdbToken(token);
            return model;
        });
    }

    @Override
    public CSWeiKePartTaskListRes getOnlyCSWeiKePartTaskListByPartId(final String token, final int part_id) {
        // Blocking twin of getCSWeiKePartTaskListByPartId, sending the same request.
        return callNow(() -> kjApi.getCSWeiKePartTaskListByPartId(token, part_id));
    }

    @Override
    public Observable<OrderDetailRes> getOrderDetail(final String token, final long orderId) {
        return Observable.fromCallable(() -> kjApi.getOrderDetail(token, orderId));
    }

    @Override
    public Observable<OrderInfoRes> getOrderInfo(final String token, final String orderCode) {
        return Observable.fromCallable(() -> kjApi.getOrderInfo(token, orderCode));
    }

    @Override
    public Observable<PaperQuestionAnswerDetailListRes> getPaperQuestionAnswerDetail(final long user_answer_id, final String question_ids, final String token, final int need_feedback) {
        // need_feedback is passed through here; the overload below fixes it at 1.
        return Observable.fromCallable(() -> kjApi.getPaperQuestionAnswerDetail(user_answer_id, question_ids, token, need_feedback));
    }

    /** The answer detail of one record of the paper, with the feedback (assist kit) asked for. */
    @Override
    public Observable<PaperQuestionAnswerDetailListRes> getPaperQuestionAnswerDetail(final int paperId, final String token, final long userAnswerId, final String questionIds) {
        // paperId is not sent; userAnswerId alone selects the record.
        return Observable.fromCallable(() -> kjApi.getPaperQuestionAnswerDetail(userAnswerId, questionIds, token, 1));
    }

    /** The answer detail of the user's latest record of the paper. */
    @Override
    public Observable<PaperQuestionAnswerDetailListRes> getPaperQuestionAnswerDetail(final int paperId, final String token, final int questionTypeCloud, final int ifSubject, final String questionIds) {
        // questionTypeCloud and ifSubject are passed through unchanged.
        // submitPaperHomeworkTogether reuses this same request after its submit.
        return Observable.fromCallable(() -> kjApi.getPaperQuestionAnswerDetail(paperId, token, questionTypeCloud, ifSubject, questionIds));
    }

    /**
     * The paper's content, then its questions by the ids of all groups in group order; the paper
     * type, answer time and video are copied onto the question list.
     */
    @Override
    public Observable<HomeworkListRes> getPaperQuestionListByPaperId(final int paperId, final String token, final long userId) {
        // Two requests in sequence: the paper content supplies the question ids, and the question
        // list request is built from them. userId is sent in neither.
        return Observable.fromCallable(() -> {
            PaperContentRes content = kjApi.getPaperContent(paperId, token);
            // With no content, data or question list there is nothing to request, so the
            // subscriber receives an IllegalStateException through onError rather than an empty
            // list.
            if (content == null || content.data == null || content.data.question_list == null) {
                throw new IllegalStateException("paper " + paperId + " has no questions");
            }
            // Ids are collected in group order and, within a group, in list order. A null group
            // list, or a group with a null id list, adds nothing.
            java.util.ArrayList<Long> ids = new java.util.ArrayList<>();
            if (content.data.question_list.group_list != null) {
                for (com.velrono.data.server.entity.PaperContent.QuestionList.QuestionGroup group : content.data.question_list.group_list) {
                    if (group.question_id_list != null) {
                        ids.addAll(group.question_id_list);
                    }
                }
            }
            // Joins the ids with commas and no spaces; for example, groups [3, 5] and [8] give
            // "3,5,8". With no ids, the request carries an empty string.
            StringBuilder joined = new StringBuilder();
            for (Long id : ids) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(id);
            }
            HomeworkListRes res = kjApi.getPaperQuestionListByIds(token, joined.toString());
            // A null question response is emitted as null, without the paper fields.
            if (res != null) {
                // The full id list is kept on the response in the same order in which it was sent.
                res.ids = ids;
                // Paper type, answer time and video are copied only when the content has paper
                // info; otherwise those fields keep whatever the question response set.
                if (content.data.paper_info != null) {
                    res.paperType = content.data.paper_info.type;
                    res.answerTime = content.data.paper_info.answer_time;
                    res.paperVideo = content.data.paper_info.video;
                }
            }
            return res;
        });
    }

    /** is_submit and is_al are fixed by the request itself; the question ids are not sent. */
    @Override
    public Observable<CSProPaperSubmitResultRes> submitCSProPaperHomework(final String token, final int categoryId, final int paperId, final int paperType, final long startTime, final long endTime, final String jsonAnswerList, final int isSubmit, final int isAl, final int needFeedback, final String questionIds) {
        return Observable.fromCallable(() -> kjApi.submitCSProPaperHomework(token, categoryId, paperId, paperType, startTime, endTime, jsonAnswerList, needFeedback));
    }

    /** Like submitCSProPaperHomework, sent with the consolidation source; the question ids are not sent. */
    @Override
    public Observable<PaperQuestionAnswerDetailListRes> submitCSProConsolidationHomework(final String token, final int categoryId, final int paperId, final int paperType, final long startTime, final long endTime, final String jsonAnswerList, final int isSubmit, final int isAl, final int needFeedback, final String questionIds) {
        // isSubmit and isAl are not passed either. The answer detail list comes straight from the
        // consolidation request.
        return Observable.fromCallable(() -> kjApi.submitCSProConsolidationHomework(token, categoryId, paperId, paperType, startTime, endTime, jsonAnswerList, needFeedback));
    }

    /** The answers go as one JSON list; type says which CS Pro screen submits them. */
    @Override
    public Observable<CSProSubmitAnswerRes> submitCSProHomework(final String token, final int categoryId, final long resourceId, final long startTime, final long endTime, final int type, final java.util.List<com.velrono.data.server.entity.HomeworkAnswer> answers, final int needFeedback) {
        // The answers list is turned into JSON by a new Gson inside the callable. The list is
        // therefore read when the request is sent, not when this method is called, so changes made
        // before subscribing are included.
        return Observable.fromCallable(() -> kjApi.submitCSProHomework(token, categoryId, resourceId, startTime, endTime, type, new com.google.gson.Gson().toJson(answers), needFeedback));
    }

    @Override
    public Observable<PayUrlRes> getPayUrl(final String token, final long orderId, final String payType, final int isLoan, final double consumeTotal, final String wxAppId) {
        return Observable.fromCallable(() -> kjApi.getPayUrl(token, orderId, payType, isLoan, consumeTotal, wxAppId));
    }

    @Override
    public Observable<CheckPointDetailRes> getPhaseDetail(final String token, final int task_id) {
        return Observable.fromCallable(() -> kjApi.getPhaseDetail(token, task_id));
    }

    @Override
    public Observable<com.velrono.data.server.response.PhaseDetailRes> getPhaseDetail(final String token, final int caid, final int phase_id, final String classes) {
        // This overload takes caid, phase_id and classes and returns a PhaseDetailRes, while the
        // task_id overload returns a CheckPointDetailRes.
        return Observable.fromCallable(() -> kjApi.getPhaseDetail(token, caid, phase_id, classes));
    }

    @Override
    public Observable<CheckPointPhaseUnitListRes> getPhaseUnitList(final String token, final int phase_id, final int opt_type) {
        return Observable.fromCallable(() -> kjApi.getPhaseUnitList(token, phase_id, opt_type));
    }

    @Override
    public Observable<PhaseRes> getPhases(final String token, final int caid, final String classes) {
        return Observable.fromCallable(() -> kjApi.getPhases(token, caid, classes));
    }

    @Override
    public Observable<ProductGroupBeanListRes> getProductGroupBeanByCategoryId(final int gid, final int categoryId, final long orderId, final int buyType, final String token) {
        return Observable.fromCallable(() -> kjApi.getProductGroupBeanByCategoryId(gid, categoryId, orderId, buyType, token));
    }

    @Override
    public Observable<MaterialDetailListRes> getProductMaterialDetailList(final int product_id, final int terminal_type, final String token) {
        return Observable.fromCallable(() -> kjApi.getProductMaterialDetailList(product_id, terminal_type, token));
    }

    @Override
    public Observable<RecordSynPlayLogListRes> getProductRecordSynPlayLogList(final int product_id, final int goods_id, final String token) {
        return Observable.fromCallable(() -> kjApi.getProductRecordSynPlayLogList(product_id, goods_id, token));
    }

    @Override
    public QuestionCollectResultRes getQuestionCollectResult(final String token, final String questionIds, final int isAl) {
        // Blocking; questionIds is sent exactly as the caller built it.
        return callNow(() -> kjApi.getQuestionCollectResult(token, questionIds, isAl));
    }

    @Override
    public Observable<ReceiptDetailBeanRes> getReceiptDetailInfo(final long orderId, final String token) {
        return Observable.fromCallable(() -> kjApi.getReceiptDetailInfo(orderId, token));
    }

    @Override
    public Observable<RecentLiveListRes> getRecentLiveList(final String token) {
        return Observable.fromCallable(() -> kjApi.getRecentLiveList(token));
    }

    @Override
    public Observable<SearchHotKeywordRes> getSearchHotKeywords() {
        return Observable.fromCallable(() -> kjApi.getSearchHotKeywords());
    }

    @Override
    public Observable<ShareKeyRes> getShareKey(final String token, final String shareType, final String shareFrom, final String bAppid, final String bPlatform, final int isMinipro) {
        return Observable.fromCallable(() -> kjApi.getShareKey(token, shareType, shareFrom, bAppid, bPlatform, isMinipro));
    }

    @Override
    public Observable<SpecialGoodsListRes> getSpecialGoodsList(final int id, final String token, final int from, final int rows) {
        return Observable.fromCallable(() -> kjApi.getSpecialGoodsList(id, token, from, rows));
    }

    @Override
    public Observable<StudyGoodsCategoryListRes> getStudyGoodsCategoryList(final int goodsId, final String token, final long orderId, final int buyType) {
        return Observable.fromCallable(() -> kjApi.getStudyGoodsCategoryList(goodsId, token, orderId, buyType));
    }

    @Override
    public Observable<PrivateSchoolTaskRes> getTasks(final String token, final int caid, final String date, final String classes) {
        return Observable.fromCallable(() -> kjApi.getTasks(token, caid, date, classes));
    }

    @Override
    public Observable<PrivateSchoolTeacherRes> getTeacherInfo(final String token, final String classes) {
        return Observable.fromCallable(() -> kjApi.getTeacherInfo(token, classes));
    }

    @Override
    public Observable<TutorFeedbackRes> getTutorFeedback(final String token, final int page_size, final Long time_line, final String classes) {
        return Observable.fromCallable(() -> kjApi.getTutorFeedback(token, page_size, time_line, classes));
    }

    @Override
    public Observable<UserAddressDetailListRes> getUserAddressDetailList(final String token) {
        return Observable.fromCallable(() -> kjApi.getUserAddressDetailList(token));
    }

    @Override
    public Observable<UserAnnounceRes> getUserAnnounce(final String token) {
        return Observable.fromCallable(() -> kjApi.getUserAnnounce(token));
    }

    @Override
    public Observable<UserCouponBeanListRes> getUserCouponList(final int state, final int from, final int rows, final String token) {
        return Observable.fromCallable(() -> kjApi.getUserCouponList(state, from, rows, token));
    }

    @Override
    public Observable<UserFeatureRes> getUserFeatureData(final String token) {
        // The KJ request is named getUserFeature.
        return Observable.fromCallable(() -> kjApi.getUserFeature(token));
    }

    @Override
    public Observable<UserIntentionRes> getUserIntention(final String token) {
        return Observable.fromCallable(() -> kjApi.getUserIntention(token));
    }

    @Override
    public Observable<UserOrderBeanListRes> getUserOrderBeanListByType(final int state, final int from, final int rows, final String token) {
        return Observable.fromCallable(() -> kjApi.getUserOrderBeanListByType(state, from, rows, token));
    }

    @Override
    public Observable<UserSignStatusRes> getUserSignStatus(final String token) {
        return Observable.fromCallable(() -> kjApi.getUserSignStatus(token));
    }

    @Override
    public Observable<SubscribeExamInfoRes> getUserSubscribeExamInfo(final String token) {
        return Observable.fromCallable(() -> kjApi.getUserSubscribeExamInfo(token));
    }

    @Override
    public Observable<VideoTagRes> getVideoTag(final int lid) {
        return Observable.fromCallable(() -> kjApi.getVideoTag(lid));
    }

    @Override
    public Observable<CSWeiKeChapterListRes> getWeiKeChapterInfoById(final String token, final int weiKeId) {
        return Observable.fromCallable(() -> kjApi.getWeiKeChapterInfoById(token, weiKeId));
    }

    @Override
    public Observable<BaseRes> pullSurpriseCoupon(final int couponId, final String token) {
        return Observable.fromCallable(() -> kjApi.pullSurpriseCoupon(couponId, token));
    }

    @Override
    public Observable<BaseRes> reportPaySuccess(final String token, final long orderId, final String terminalType) {
        return Observable.fromCallable(() -> kjApi.reportPaySuccess(token, orderId, terminalType));
    }

    @Override
    public Observable<SaveTaskRes> saveTask(final String token, final int task_id) {
        return Observable.fromCallable(() -> kjApi.saveTask(token, task_id));
    }

    @Override
    public Observable<BooleanRes> saveUserIntention(final String token, final int second_category_id) {
        return Observable.fromCallable(() -> kjApi.saveUserIntention(token, second_category_id));
    }

    @Override
    public Observable<SaveVideoLogRes> saveVideoLog(final String token, final int lid, final long len, final int type, final int tutor_type, final long position, final long start_time, final int video_src, final int opt_type, final int gid, final long start_position, final String classes) {
        return Observable.fromCallable(() -> kjApi.saveVideoLog(token, lid, len, type, tutor_type, position, start_time, video_src, opt_type, gid, start_position, classes));
    }

    @Override
    public Observable<SearchGoodsCategoryRes> search(final String keyword) {
        return Observable.fromCallable(() -> kjApi.search(keyword));
    }

    @Override
    public Observable<BaseRes> setDefaultAddress(final long id, final String token) {
        return Observable.fromCallable(() -> kjApi.setDefaultAddress(id, token));
    }

    @Override
    public Observable<BaseRes> setHideGoods(final int gid, final long orderId, final int buyType, final String token) {
        // Reversed by cancelHideGoods with the same gid, orderId and buyType.
        return Observable.fromCallable(() -> kjApi.setHideGoods(gid, orderId, buyType, token));
    }

    @Override
    public Observable<BaseRes> setTopGoods(final int gid, final long order_id, final int type, final String token) {
        return Observable.fromCallable(() -> kjApi.setTopGoods(gid, order_id, type, token));
    }

    @Override
    public Observable<AgreementSignRes> signAgreement(final String token, final String name, final String idcard, final String address, final String phone, final String email, final String aid) {
        return Observable.fromCallable(() -> kjApi.signAgreement(token, name, idcard, address, phone, email, aid));
    }

    @Override
    public Observable<SubmitEvaluateRes> submitEvaluate(final int obj_id, final int obj_type, final long goods_group_id, final int good_id, final long product_id, final String content, final int star, final String obj_name, final String zaltenex_token, final int teacher_star) {
        // The overload with teacher_star; the next one sends no teacher_star.
        return Observable.fromCallable(() -> kjApi.submitEvaluate(obj_id, obj_type, goods_group_id, good_id, product_id, content, star, obj_name, zaltenex_token, teacher_star));
    }

    @Override
    public Observable<SubmitEvaluateRes> submitEvaluate(final int obj_id, final int obj_type, final long goods_group_id, final int good_id, final long product_id, final String content, final int star, final String obj_name, final String zaltenex_token) {
        return Observable.fromCallable(() -> kjApi.submitEvaluate(obj_id, obj_type, goods_group_id, good_id, product_id, content, star, obj_name, zaltenex_token));
    }

    @Override
    public Observable<SubmitSubscribeExamRes> subscribeExam(final String token, final long hqUid, final long examId, final int area) {
        return Observable.fromCallable(() -> kjApi.subscribeExam(token, hqUid, examId, area));
    }

    @Override
    public Observable<BaseRes> uploadWeiKeKnowledgeFinishState(final int knowledge_id, final String token) {
        return Observable.fromCallable(() -> kjApi.uploadWeiKeKnowledgeFinishState(knowledge_id, token));
    }

    @Override
    public Observable<ActivityRes> getActivity() {
        // Reads ioApi only when subscribed. This method and getHomeBanner are the only users of
        // that client.
        return Observable.fromCallable(() -> ioApi.getActivity());
    }

    @Override
    public Observable<HomeBannerRes> getHomeBanner(final int examId, final int limit, final int pos) {
        return Observable.fromCallable(() -> ioApi.getHomeBanner(examId, limit, pos));
    }

    @Override
    public Observable<HomeworkIdsRes> getHomeworkIdsByLessonIds(final Integer lessonId) {
        // The single lesson id is sent as text. A null lessonId becomes the text "null" through
        // String.valueOf.
        return Observable.fromCallable(() -> kjApi.getHomeworkIdByLessonIds(String.valueOf(lessonId)));
    }

    /** The questions of the given ids, sent comma-separated; uid and lessonId are not part of the request, but key the stored questions. */
    @Override
    public Observable<HomeworkListRes> getHomeworkByIds(final String token, final long uid, final int lessonId, final long[] questionIds) {
        // Joins the ids on the subscribing thread; for example, {11, 12, 13} becomes "11,12,13".
        // An empty array sends an empty string.
        return Observable.fromCallable(() -> {
            StringBuilder ids = new StringBuilder();
            for (long id : questionIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
            // Storing finishes inside the callable, so it happens on the subscribing thread and
            // before onNext delivers the response.
            return saveHomework(kjApi.getHomeworkListByIds(token, ids.toString()), uid, lessonId);
        });
    }

    /** Each loaded question is stored for the user under the lesson, so its topics carry the row ids their answers are saved to; an answer with no list is handed on as it came. */
    private HomeworkListRes saveHomework(HomeworkListRes res, long uid, int lessonId) {
        // A null response is returned as null.
        if (res == null || res.data == null) {
            return res;
        }
        // One DAO call per question, in response order. An exception from the DAO ends the loop
        // and fails the whole request.
        for (com.velrono.data.server.entity.Homework hw : res.data) {
            com.velrono.data.DataManager.getInstance().getHomeworkDao().insertOrReplaceHomework(hw, uid, lessonId);
        }
        return res;
    }

    @Override
    public Observable<KnowledgeDetailRes> getMClass(final String token, final int taskId, final int knowledgeId, final int lessonId) {
        return Observable.fromCallable(() -> kjApi.getMClass(token, taskId, knowledgeId, lessonId));
    }

    @Override
    public Observable<SaveTaskRes> saveVideoTask(final String token, final int taskId, final int lid, final int result, final int position, final int classes) {
        return Observable.fromCallable(() -> kjApi.saveVideoTask(token, taskId, lid, result, position, classes));
    }

    @Override
    public Observable<com.velrono.data.models.LessonDetail> getLessonDetailModel(final String token, final int lid, final long uid, final int taskId) {
        // Only the data part of the lesson detail response is emitted, and uid is not used. A null
        // response fails the subscription.
        return Observable.fromCallable(() -> kjApi.getLessonDetail(token, lid, taskId).data);
    }

    @Override
    public Observable<com.velrono.data.models.LessonListResult> getLessonAllList(final int courseId, final String token, final long uid) {
        // Runs the full lesson list loader with categoryId and goodsId both 0, and
        // updateAllCourseLessonInfo receives those zeros as given.
        return Observable.fromCallable(() -> getAllLessonListModel(courseId, 0, 0, token, uid));
    }

    @Override
    public Observable<java.util.List<com.velrono.data.db.entity.DBEBook>> getEBookList(final String token, final long uid) {
        // The request, the user-id stamping and the save all run within one subscription, in that
        // order.
        return Observable.fromCallable(() -> {
            EBookListRes res = kjApi.getEBookList(token);
            // A missing list is replaced by an empty one, so saveEBooks still runs for uid. res
            // itself must not be null, because its data field is read directly.
            java.util.List<com.velrono.data.db.entity.DBEBook> books = res.data != null ? res.data : new java.util.ArrayList<>();
            for (com.velrono.data.db.entity.DBEBook book : books) {
                // The user id is stored as text on each book; for example, uid 1024 becomes
                // "1024". uid is also passed to saveEBooks.
                book.setUserId(String.valueOf(uid));
            }
            // Emits saveEBooks' result rather than the books fetched above.
            return com.velrono.data.DataManager.getInstance().getDbApi().saveEBooks(books, uid);
        });
    }

    @Override
    public Observable<java.util.List<com.velrono.data.db.entity.DBUserGoods>> getGoodsUserBuyList(final int from, final int rows, final String token, final long uid, final int type, final int valid) {
        // The request, the tagging of rows and the save all run within one subscription, in that
        // order.
        return Observable.fromCallable(() -> {
            GoodsUserBuyListRes res = kjApi.getGoodsUserBuyList(from, rows, token, type, valid);
            // An unsuccessful response stops here with an IllegalStateException through onError,
            // so nothing is written for this page. res must not be null.
            if (!res.isSuccessful()) {
                throw new IllegalStateException("getGoodsUserBuyList failed");
            }
            java.util.List<com.velrono.data.db.entity.DBUserGoods> goodsList = res.data != null ? res.data : new java.util.ArrayList<>();
            for (int i = 0; i < goodsList.size(); i++) {
                com.velrono.data.db.entity.DBUserGoods goods = goodsList.get(i);
                goods.setUserId(uid);
                // Each row is tagged with the tab type it was loaded for and with resource type 0.
                goods.setGoodsType(type);
                goods.setGoodsResourceType(0);
                // The sort order is the row's position across pages: with from 20, the third item
                // (i = 2) gets 22, so pages loaded one after another keep the server's order.
                goods.setSortOrder(from + i);
            }
            // Emits what saveUserGoodsList returns for uid, not the server list.
            return com.velrono.data.DataManager.getInstance().getDbApi().saveUserGoodsList(goodsList, uid);
        });
    }

    @Override
    public Observable<com.velrono.data.models.LessonListResult> getLessonAllListByProductId(final int courseId, final int categoryId, final int goodsId, final String token, final long uid) {
        return Observable.fromCallable(() -> getAllLessonListModel(courseId, categoryId, goodsId, token, uid));
    }

    /** The lessons come from the course's all-lists request and are stored (new ones typed 1, old ones 0) with their relation to the course, category and goods. */
    @Override
    public com.velrono.data.models.LessonListResult getAllLessonListModel(final int courseId, final int categoryId, final int goodsId, final String token, final long uid) {
        // Not wrapped in fromCallable. getLessonAllList and getLessonAllListByProductId call it
        // inside their callables, while direct callers run it on their own thread.
        LessonAllListRes res;
        try {
            // Any exception from the request, checked or not, is wrapped in a new
            // RuntimeException, whereas callNow passes unchecked ones through unchanged.
            res = kjApi.getLessonAllList(token, courseId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        com.velrono.data.models.LessonListResult result = new com.velrono.data.models.LessonListResult();
        // courseId is set even when the request returns nothing, so an empty result still says
        // which course it was for.
        result.courseId = courseId;
        // Capacity 2 matches the most groups built below: one for video lessons and one for the
        // rest.
        java.util.List<com.velrono.data.models.LessonGroup> groups = new java.util.ArrayList<>(2);
        // A null response, or one without data, leaves courseInfo, lastLearnLesson and the rest
        // unset and the groups empty, and nothing is written to the database.
        if (res != null && res.data != null) {
            // The header and course info point to the same course object, just as lastLearnLesson
            // and lastLesson share one lesson.
            result.courseInfo = res.data.course;
            result.headerCourseInfo = res.data.course;
            result.lastLearnLesson = res.data.lastLearnLesson;
            result.lastLesson = res.data.lastLearnLesson;
            java.util.List<com.velrono.data.db.entity.DBLesson> videoLessons = new java.util.ArrayList<>();
            java.util.List<com.velrono.data.db.entity.DBLesson> otherLessons = new java.util.ArrayList<>();
            java.util.List<com.velrono.data.db.entity.DBLesson> all = new java.util.ArrayList<>();
            com.velrono.data.db.IDBApi db = com.velrono.data.DataManager.getInstance().getDbApi();
            if (res.data.newLessons != null) {
                // New lessons are saved and listed first and old ones after, so within each group
                // the saved new lessons come before the saved old ones.
                all.addAll(db.saveLessons(res.data.newLessons, courseId, uid, com.velrono.data.db.entity.DBLesson.TYPE_NEW));
            }
            if (res.data.oldLessons != null) {
                all.addAll(db.saveLessons(res.data.oldLessons, courseId, uid, com.velrono.data.db.entity.DBLesson.TYPE_OLD));
            }
            // The relation update runs once over both lists, after both saves, and receives the
            // rows that saveLessons returned. It still runs with an empty list when the course has
            // no lessons.
            db.updateAllCourseLessonInfo(all, courseId, categoryId, goodsId, uid);
            for (com.velrono.data.db.entity.DBLesson lesson : all) {
                // Lesson type 1 goes to the video group; a null type or any other value goes to
                // the other group. For example, types [1, 0, null, 1] give two video lessons and
                // two others.
                if (lesson.getLessonType() != null && lesson.getLessonType() == 1) {
                    videoLessons.add(lesson);
                } else {
                    otherLessons.add(lesson);
                }
            }
            // The video group is added before the other group, and an empty group is left out, so
            // the result holds zero, one or two groups.
            if (videoLessons.size() > 0) {
                groups.add(new com.velrono.data.models.LessonGroup(1, videoLessons));
            }
            if (otherLessons.size() > 0) {
                groups.add(new com.velrono.data.models.LessonGroup(0, otherLessons));
            }
        }
        // groups and lessonGroups are the same list object, so a change through one is seen
        // through the other.
        result.groups = groups;
        result.lessonGroups = groups;
        return result;
    }

    @Override
    public Observable<LastUserGoodsVideoLogRes> getUserLastGoodsPlayVideoLog(String token) {
        return Observable.fromCallable(() -> kjApi.getUserLastGoodsPlayVideoLog(token));
    }

    @Override
    public Observable<com.velrono.data.server.response.ShareInfoRes> getShareInfo(final String shareKey) {
        return Observable.fromCallable(() -> kjApi.getShareInfo(shareKey));
    }

    @Override
    public Observable<HomeworkListRes> getHomeworkByLessonId(final String token, final long uid, final int lessonId) {
        // Two requests in sequence: the lesson's question ids, then those questions, which
        // saveHomework stores before they are emitted. uid and lessonId are used only for storing.
        return Observable.fromCallable(() -> {
            HomeworkIdsRes idsRes = kjApi.getHomeworkIdByLessonIds(String.valueOf(lessonId));
            // The id response is looked up by the lesson id as text; for lesson 42 the key is
            // "42". A null response or map gives no ids.
            java.util.List<Long> questionIds = idsRes != null && idsRes.data != null ? idsRes.data.get(String.valueOf(lessonId)) : null;
            // A lesson without questions skips the second request and writes nothing. It emits a
            // new response whose status is copied from the id response and whose list is empty,
            // not null.
            if (questionIds == null || questionIds.isEmpty()) {
                HomeworkListRes empty = new HomeworkListRes();
                empty.mStatus = idsRes != null ? idsRes.mStatus : null;
                empty.data = new java.util.ArrayList<>();
                return empty;
            }
            // Joined with commas as in getHomeworkByIds; for example, [7, 9] becomes "7,9".
            StringBuilder ids = new StringBuilder();
            for (Long id : questionIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
            return saveHomework(kjApi.getHomeworkListByIds(token, ids.toString()), uid, lessonId);
        });
    }

    @Override
    public Observable<com.velrono.data.server.response.SubmitAnswerRes> submitHomework(final String token, final int courseId, final int lessonId, final long paragraphId, final long startTime, final long endTime, final java.util.List<com.velrono.data.server.entity.HomeworkAnswer> answers) {
        // answers becomes JSON at subscription; this overload sends no goodsId.
        return Observable.fromCallable(() -> kjApi.submitHomework(token, courseId, lessonId, paragraphId, startTime, endTime, new com.google.gson.Gson().toJson(answers)));
    }

    @Override
    public Observable<com.velrono.data.server.response.SubmitAnswerRes> submitHomework(final String token, final int goodsId, final int courseId, final int lessonId, final long paragraphId, final long startTime, final long endTime, final java.util.List<com.velrono.data.server.entity.HomeworkAnswer> answers) {
        // Same as the overload above, with goodsId passed in front of courseId.
        return Observable.fromCallable(() -> kjApi.submitHomework(token, goodsId, courseId, lessonId, paragraphId, startTime, endTime, new com.google.gson.Gson().toJson(answers)));
    }

    @Override
    public Observable<com.velrono.data.server.response.SubmitAnswerRes> submitTaskHomework(final String token, final int taskId, final int groupId, final int taskType, final String answerList, final Long courseId, final Long lessonId, final Long paragraphId, final Long mClassId) {
        // answerList is already JSON text and goes unchanged. The boxed ids may be null and are
        // passed on as they are.
        return Observable.fromCallable(() -> kjApi.submitTaskHomework(token, taskId, groupId, taskType, answerList, courseId, lessonId, paragraphId, mClassId));
    }
    @Override
    public Observable<com.velrono.data.models.ExamServiceModel> getExamServiceModel(final int goodsId, final int secondCategoryId, final long orderId, final int buyType, final long uid, final String token) {
        // Three requests in sequence within one subscription: course services, agreements, then
        // the sign entry. An exception in any of them fails the whole model.
        return Observable.fromCallable(() -> {
            com.velrono.data.models.ExamServiceModel model = new com.velrono.data.models.ExamServiceModel();
            CourseServiceBeanRes courseRes = kjApi.getCourseServiceBean(goodsId, secondCategoryId, orderId, buyType, token);
            // A null response leaves only that part of the model null, and the later requests
            // still run.
            model.courseService = courseRes != null ? courseRes.data : null;
            // Agreements are read as one page, starting at 0, of up to 1000 rows.
            AgreementListRes agreementRes = kjApi.getGoodsAgreementList(token, goodsId, 0, 1000);
            model.agreements = agreementRes != null ? agreementRes.data : null;
            // The sign entry comes from the CS Pro API through a synchronous execute() on the
            // subscribing thread, not from the KJ API. A null body leaves signInfo null.
            com.velrono.data.server.order.entity.SignServicesEntranceInfoRes signRes = com.velrono.data.DataManager.getInstance()
                    .getCSProApi().getSignServicesEntranceInfo(token, goodsId, orderId).execute().body();
            model.signInfo = signRes != null ? signRes.getData() : null;
            return model;
        });
    }
    @Override
    public Observable<StudyReportBeanRes> getStudyReportByGoodsId(final int gid, final String token) {
        return Observable.fromCallable(() -> kjApi.getStudyReportByGoodsId(gid, token));
    }
    @Override
    public Observable<PaperQuestionAnswerDetailListRes> submitPaperHomeworkTogether(final String token, final int paperId, final int paperType, final int isSubmit, final int productId, final int goodsId, final long startTime, final long endTime, final String jsonAnswerList, final int questionTypeCloud, final int ifSubject, final String questionIds) {
        // Submits first and reads the answer detail only after a successful submit. A null or
        // unsuccessful submit result fails with an IllegalStateException, and no detail is
        // requested.
        return Observable.fromCallable(() -> {
            SubmitResultRes submitRes = kjApi.submitPaperHomework(token, paperId, paperType, isSubmit, productId, goodsId, startTime, endTime, jsonAnswerList);
            if (submitRes == null || !submitRes.isSuccessful()) {
                throw new IllegalStateException("submitPaperHomework failed");
            }
            // Sends the same request as the five-argument getPaperQuestionAnswerDetail. productId,
            // goodsId, the times and the answers go only to the submit.
            return kjApi.getPaperQuestionAnswerDetail(paperId, token, questionTypeCloud, ifSubject, questionIds);
        });
    }

    @Override
    public Observable<com.velrono.data.server.response.SubmitYunsishuAnswerRes> submitPaperQuestion(final String passport, final int taskId, final int groupId, final int isSubmit, final String jsonAnswerList, final int paperId, final int paperType, final long startTime, final long endTime, final int partId) {
        // passport is the first argument, where other requests take the token; every value passes
        // through unchanged.
        return Observable.fromCallable(() -> kjApi.submitPaperQuestion(passport, taskId, groupId, isSubmit, jsonAnswerList, paperId, paperType, startTime, endTime, partId));
    }

    @Override
    public Observable<com.velrono.data.server.response.SubmitYunsishuAnswerRes> submitYunSiShuHomework(final String token, final int taskId, final int groupId, final int isSubmit, final String jsonAnswerList, final int courseId, final int lessonId, final Long paragraphId, final Long mClassId, final int isLastParagraph, final int isReSubmit, final long startTime, final long endTime) {
        // The boxed paragraphId and mClassId may be null and are passed on as they are; the other
        // values go unchanged.
        return Observable.fromCallable(() -> kjApi.submitYunSiShuHomework(token, taskId, groupId, isSubmit, jsonAnswerList, courseId, lessonId, paragraphId, mClassId, isLastParagraph, isReSubmit, startTime, endTime));
    }
}
