package com.velrono.data.server.cspro;

import com.velrono.data.server.cspro.response.CSProAssistKitRes;
import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.velrono.data.server.cspro.response.CSProChapterKnowledgeRes;
import com.velrono.data.server.cspro.response.CSProEvaluateRecordRes;
import com.velrono.data.server.cspro.response.CSProEvaluateReportRes;
import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.velrono.data.server.cspro.response.CSProKnowledgeListRes;
import com.velrono.data.server.cspro.response.CSProQuestionListRes;
import com.velrono.data.server.cspro.response.CSProResourceDetailBatchRes;
import com.velrono.data.server.cspro.response.CSProResourceDetailRes;
import com.velrono.data.server.cspro.response.CSProReviewQuestionRes;
import com.velrono.data.server.cspro.response.CSProSaveVideoRecordRes;
import com.velrono.data.server.cspro.response.CSProStudyLogChapterRes;
import com.velrono.data.server.cspro.response.CSProStudyLogRes;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanAddToTodayRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanRes;
import com.velrono.data.server.cspro.response.CSProStudyResourceRes;
import com.velrono.data.server.cspro.response.CSProStudyScheduleEffectiveRes;
import com.velrono.data.server.cspro.response.CSProStudyScheduleRes;
import com.velrono.data.server.cspro.response.CSProStudyScheduleUploadResultRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.velrono.data.server.cspro.response.CSProSubmitEvaluatePaperRes;
import com.velrono.data.server.cspro.response.CSProSubmitEvaluatePaperResultRes;
import com.velrono.data.server.cspro.response.CSProTargetRes;
import com.velrono.data.server.cspro.response.CSProTodayStudyReportRes;
import com.velrono.data.server.order.ProxySignDetailRes;
import com.velrono.data.server.order.entity.SignServicesEntranceInfoRes;
import com.velrono.data.server.response.BooleanRes;
import com.velrono.data.server.response.PaperContentRes;
import com.lorlanex.android.platform.server.BaseRes;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ICSProApi {

    /**
     * 保存视频播放记录
     *
     * @param passport
     * @param categoryId        类目id
     * @param resourceId        资源id
     * @param resourceType      资源类型
     * @param playTime          开始时间
     * @param isComplete        是否完成
     * @param playLength        播放时长
     * @param playPosition      播放位置
     * @param playMode          类型
     * @param playSpeed         播放倍数
     * @param videoDuration      视频时长
     * @return
     */
    @FormUrlEncoded
    @POST("/al/userKnowledge/saveStudyLog")
    Observable<CSProSaveVideoRecordRes> saveCSProVideoRecord(@Field("passport") String passport,
                                                             @Field("categoryId") int categoryId,
                                                             @Field("resourceId") long resourceId,
                                                             @Field("resourceType") int resourceType,
                                                             @Field("startTime") long playTime,
                                                             @Field("isComplete") int isComplete,
                                                             @Field("length") int playLength,
                                                             @Field("position") long playPosition,
                                                             @Field("type") int playMode,
                                                             @Field("speed") Float playSpeed,
                                                             @Field("videoLength") String videoDuration);

    /***
     * 获取复习题
     * @param passport
     * @param categoryId 类目id
     * @return
     */
    @GET("/al/userKnowledge/reviewQuestion")
    Observable<CSProReviewQuestionRes> getReviewQuestion(@Query("passport") String passport,
                                                         @Query("categoryId") long categoryId);

    /**
     * 获取某个知识点资料 see type
     * @param passport
     * @param categoryId 类目id
     * @param resId
     * @param type       资料类型
     * @return
     */
    @GET("/al/userKnowledge/resource")
    Observable<CSProResourceDetailRes> getKnowledgeResourceByIdAndType(@Query("passport") String passport,
                                                                       @Query("categoryId") long categoryId,
                                                                       @Query("id") long resId,
                                                                       @Query("type") int type);

    /**
     * 批量获取知识点资料 see type
     * @param passport
     * @param categoryId 类目id
     * @param id
     * @param type       资料类型
     * @return
     */
    @GET("/al/userKnowledge/resourceBatch")
    Observable<CSProResourceDetailBatchRes> getKnowledgeResourceBatch(@Query("passport") String passport,
                                                                       @Query("categoryId") long categoryId,
                                                                       @Query("id") String id,
                                                                       @Query("type") String type);


    /**
     * 获取章节树数据
     * @param passport
     * @param categoryId 类目id
     * @param type       类型
     * @return
     */
    @GET("/al/userKnowledge/chapterTree")
    Observable<CSProChapterKnowledgeRes> getChapterTreeByType(@Query("passport") String passport,
                                                              @Query("categoryId") long categoryId,
                                                              @Query("type") int type);

    /**
     * 智能助手资源获取
     * @param passport
     * @param categoryId 类目id
     * @param knowledgeId
     * @param feedbackMethod
     * @return
     */
    @GET("/al/userFeedback")
    Observable<CSProAssistKitRes> getAssistKitResource(@Query("passport") String passport,
                                                       @Query("categoryId") long categoryId,
                                                       @Query("knowledgeId") String knowledgeId,
                                                       @Query("feedbackMethod") int feedbackMethod);

    /**
     * 获取历史记录列表
     * @param passport
     * @param categoryId 类目id
     * @param startDate  开始日期
     * @param endDate    结束日期
     * @return
     */
    @GET("/al/userKnowledge/history")
    Observable<CSProKnowledgeHistoryRes> getKnowledgeHistory(@Query("passport") String passport,
                                                             @Query("categoryId") long categoryId,
                                                             @Query("startDate") String startDate,
                                                             @Query("endDate") String endDate);

    /**
     * 获取试题列表
     * @param passport
     * @param categoryId   类目id
     * @param objId        对象id
     * @param objType      对象类型
     * @param questionType 题目类型
     * @return
     */
    @GET("/al/userKnowledge/questions")
    Observable<CSProQuestionListRes> getQuestionListByObjType(@Query("passport") String passport,
                                                             @Query("categoryId") long categoryId,
                                                             @Query("objId") long objId,
                                                             @Query("objType") int objType,
                                                             @Query("questionType") int questionType);

    /**
     * 用户练习上传答题记录
     * @param passport
     * @param exerciseLog 内部的json
     * @return
     */
    @FormUrlEncoded
    @POST("/al/v2/doExerciseLog")
    Observable<BaseRes> uploadQuestionStudyLog(  @Field("exerciseLog") String exerciseLog,
                                                 @Field("passport") String passport);

    /**
     * 获取学习路径
     * @param passport
     * @param categoryId 类目id
     * @param isMore     是否显示更多
     * @return
     */
    @GET("/al/v2/studyPath/get")
    Observable<CSProStudyPathRes> getStudyPath(@Query("passport") String passport,
                                               @Query("categoryId") long categoryId,
                                               @Query("isMore") int isMore);

    /**
     * 我的目标
     * @param passport
     * @param categoryId 类目id
     * @return
     */
    @GET("/al/userKnowledge/target")
    Observable<CSProTargetRes> getTarget(@Query("passport") String passport,
                                         @Query("categoryId") long categoryId);

    /**
     * 根据时间获取学习日志数据
     * @param passport
     * @param categoryId 类目id
     * @param date       日期
     * @return
     */
    @GET("/al/userKnowledge/studyLog")
    Observable<CSProStudyLogRes> getStudyLog(@Query("passport") String passport,
                                             @Query("categoryId") long categoryId,
                                             @Query("date") String date);

    /**
     * 根据pagesize 获取学习日志数据
     * @param passport
     * @param categoryId 类目id
     * @param pageNo  页码
     * @param pageSize
     * @return
     */
    @GET("/al/userKnowledge/studyLog")
    Observable<CSProStudyLogRes> getStudyLogByPaging(@Query("passport") String passport,
                                                     @Query("categoryId") long categoryId,
                                                     @Query("pageNo") int pageNo,
                                                     @Query("pageSize") int pageSize);

    /**
     * 根据id获取学习知识点详情列表
     * @param passport
     * @param categoryId 类目id
     * @param id
     * @param type       类型
     * @return
     */
    @GET("/al/v2/studyLog/getById")
    Observable<CSProKnowledgeListRes> getStudyLogBySectionId(@Query("passport") String passport,
                                                             @Query("categoryId") long categoryId,
                                                             @Query("id") long id,
                                                             @Query("type") int type);

    /**
     * 学习日志章节树
     * @param passport
     * @param categoryId 类目Id
     * @return
     */
    @GET("/al/v2/studyLog/chapter")
    Observable<CSProStudyLogChapterRes> getStudyLogChapter(@Query("passport") String passport,
                                                           @Query("categoryId") long categoryId);

    /**
     * 获取学习计划的用户设置
     * @param passport
     * @return
     */
    @GET("/al/v2/studySetting/get")
    Observable<CSProStudyScheduleRes> getAllStudySchedule(@Query("passport") String passport);

    /**
     * 获取学习计划的用户设置
     * @param passport
     * @param goodsId 商品id
     * @return
     */
    @GET("/al/v2/studySetting/get")
    Observable<CSProStudyScheduleRes> getStudySchedule(@Query("goodsId") int goodsId, @Query("passport") String passport);

    /**
     * 同步获取学习计划的用户设置
     * @param passport
     * @param goodsId 商品id
     * @return
     */
    @GET("/al/v2/studySetting/get")
    Call<CSProStudyScheduleRes> getStudyScheduleSync(@Query("goodsId") int goodsId, @Query("passport") String passport);


    /**
     * 保存学习计划设置
     * @param passport
     * @param goodsId 商品Id
     * @param dailyStudySetting 每日学习计划
     * @param noticeSetting   通知设置
     * @return
     */
    @FormUrlEncoded
    @POST("/al/v2/studySetting/save")
    Observable<CSProStudyScheduleUploadResultRes> saveStudySchedule(@Field("dailyStudySetting") String dailyStudySetting,
                                                                    @Field("goodsId") int goodsId,
                                                                    @Field("noticeSetting") String noticeSetting,
                                                                    @Field("passport") String passport);

    /**
     * 获取每日学习报告
     * @param passport
     * @param categoryId 类目Id
     * @return
     */
    @GET("/al/v2/studyReport/get")
    Observable<CSProTodayStudyReportRes> getStudyReport(@Query("passport") String passport,
                                                        @Query("categoryId") long categoryId);

    /**
     * 是否有每日学习报告
     * @param passport
     * @param categoryId 类目Id
     * @return
     */
    @GET("/al/v2/studyReport/have")
    Observable<BooleanRes> isHaveStudyReport(@Query("passport") String passport, @Query("categoryId") long categoryId);

    /**
     * 知识点复习数据
     * @param passport
     * @param categoryId 类目Id
     * @param knowledgeId 知识点id
     * @return
     */
    @GET("/al/userKnowledge/getStudyResource")
    Observable<CSProStudyResourceRes> getStudyResource(@Query("passport") String passport,
                                                       @Query("categoryId") long categoryId,
                                                       @Query("knowledgeId") long knowledgeId);

    /**
     * 获取知识点学习状态
     * @param passport
     * @param categoryId 类目Id
     * @return
     */
    @GET("/al/userKnowledge/status")
    Observable<CSProStudyStatusRes> getStudyStatus(@Query("passport") String passport,
                                                   @Query("categoryId") long categoryId);

    /**
     * 获取知识点学习状态（返回 Call）
     * @param passport
     * @param categoryId 类目Id
     * @return
     */
    @GET("/al/userKnowledge/status")
    Call<CSProStudyStatusRes> getStudyStatusRes(@Query("passport") String passport,
                                                @Query("categoryId") long categoryId);

    /**
     * 获取指定日期对应的学习计划
     * @param passport
     * @param categoryId 类目Id
     * @param date 日期
     */
    @GET("/al/userKnowledge/studyPlan/detail")
    Observable<CSProStudyPlanDetailRes> getStudyPlanDetail(@Query("passport") String passport,
                                                           @Query("categoryId") long categoryId,
                                                           @Query("date") String date);


    /**
     * 获取学习计划列表
     * @param passport
     * @param categoryId
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return
     */
    @GET("/al/userKnowledge/studyPlan/list")
    Observable<CSProStudyPlanRes> getStudyPlanList(@Query("passport") String passport,
                                                   @Query("categoryId") long categoryId,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate);

    /**
     * 将学习计划添加到今日学习
     * @param passport
     * @param categoryId 类目Id
     * @param planDetailId 学习计划详情id
     * @return
     */
    @GET("/al/v2/studyPlan/addToToday")
    Observable<CSProStudyPlanAddToTodayRes> addToToday(@Query("passport") String passport,
                                                       @Query("categoryId") long categoryId,
                                                       @Query("planDetailId") String planDetailId);

    /**
     * 判断学习计划设置是否有效
     * @param passport
     * @param settingId 设置Id
     * @return
     */
    @GET("/al/v2/studySetting/isEffective")
    Observable<CSProStudyScheduleEffectiveRes> isEffective(@Query("passport") String passport, @Query("settingId") long settingId);

    /**
     * 获取试卷内容
     * @param categoryId   类目id
     * @param passport
     * @param userAnswerId 用户作答id
     * @return
     */
    @GET("/al/v2/resource/consolidate/get")
    Observable<PaperContentRes> getPaperContent(@Query("categoryId") int categoryId,
                                                @Query("passport") String passport,
                                                @Query("userAnswerId") long userAnswerId);


    /**
     * 查询用户类目
     * @param passport
     * @param goodsId          商品id
     * @param secondCategoryId 二级类目id
     * @return
     */
    @GET("/al/userCategory/list")
    Observable<CSProCategoryRes> getUserCategory(@Query("passport") String passport,
                                                 @Query("goodsId") Integer goodsId,
                                                 @Query("secondCategoryId") Integer secondCategoryId);

    /**
     * 提交能力测试
     * @param passport
     * @param goodsId  商品id
     * @param type     测试类型
     * @param paperId  试卷id
     * @param answerDetail
     * @param startTime
     * @param endTime
     * @return
     */
    @FormUrlEncoded
    @POST("/al/userAssessment/paper/submit")
    Observable<CSProSubmitEvaluatePaperResultRes> submitCSProEvaluatePaper(@Field("passport") String passport,
                                                                           @Field("goodsId") int goodsId,
                                                                           @Field("type") long type,
                                                                           @Field("paperId") long paperId,
                                                                           @Field("answerDetail") String answerDetail,
                                                                           @Field("startTime") long startTime,
                                                                           @Field("endTime") long endTime);

    /**
     * 获取能力测试
     * @param passport
     * @param goodsId 商品id
     * @param type    测试类型
     * @return
     */
    @GET("/al/userAssessment/paper/get")
    Observable<CSProSubmitEvaluatePaperRes> getEvaluatePaperByType(@Query("passport") String passport,
                                                                   @Query("goodsId") int goodsId,
                                                                   @Query("type") long type);

    /**
     * 查询能力测试记录
     * @param passport
     * @param goodsId     商品id
     * @return
     */
    @GET("/al/userAssessment/get")
    Observable<CSProEvaluateRecordRes> getEvaluateRecord(@Query("passport")String passport, @Query("goodsId") int goodsId);

    /**
     * 获取能力测试报告
     * @param passport
     * @param type           测试类型
     * @param userAnswerId
     * @return
     */
    @FormUrlEncoded
    @POST("/al/userAssessment/result/get")
    Observable<CSProEvaluateReportRes> getEvaluateReport(@Field("passport") String passport,
                                                         @Field("type") long type,
                                                         @Field("userAnswerId") String userAnswerId);

    /**
     * 获取签约详情
     * @param passport
     * @param buyOrderId 订单id
     * @param goodsId    商品id
     * @return
     */
    @GET("/sheetOption/getSheetDetail")
    Observable<ProxySignDetailRes> getSheetDetail(@Query("passport") String passport,
                                                  @Query("buyOrderId") long buyOrderId,
                                                  @Query("goodsId") long goodsId);

    /**
     * 获取签约服务入口信息
     * @param passport
     * @param goodsId    商品id
     * @param buyOrderId 订单id
     * @return
     */
    @GET("/goodsController/getSignServicesEntranceInfo")
    Call<SignServicesEntranceInfoRes> getSignServicesEntranceInfo(@Query("passport") String passport,
                                                                  @Query("goodsId") long goodsId,
                                                                  @Query("buyOrderId") long buyOrderId);

}
