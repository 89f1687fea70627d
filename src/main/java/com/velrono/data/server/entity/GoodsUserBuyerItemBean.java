/*
 * Holds one purchased-goods record for the user, with order and goods ids, validity times,
 * category, buy type, progress strings and an optional study report. The static constants are
 * filter values for category and validity. The study-plan flag and the report are private and
 * reached through accessors, with isStudyPro reducing the numeric flag to a boolean.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsUserBuyerItemBean implements Serializable {
    /**
     * Gson matches fields without SerializedName under their own camel-case names, while
     * agreementName and signStatus use the snake-case keys given.
     */
    public long buyOrderId;//商品出售订单编号
    public int goodsGroupId;//商品组id id
    public String goodsName;//商品名称
    public int goodsId;//商品编号 goods_id
    public long startTime;//商品权限有效开始时间
    public long endTime;//商品权限有效结束时间
    public int firstCategory;//一级分类 1：专业类 2：日常类
    public int secondCategory;//二级分类 2：课程类  3：资料类
    public int status;//订单状态 0：表示未加入学习中心 1：表示已加入
    public long createTime;//商品创建时间
    public int buyType;//支付方式 0：购买  1：兑换码  2：赠送商品
    @SerializedName("agreement_name")
    public String agreementName;//合同规范名称
    public String resource;//资源
    public String liveProgress;//直播进度
    public String videoProgress;//录播进度
    public String paperProgress;//纸面进度
    public String homeworkProgress;//作业进度
    public int weight;//权重
    @SerializedName("sign_status")
    public int signStatus;//签到状态
    public long learningTime;//学习时长

    public static final int GOODS_CATEGORY_TOTAL = 0; // 全部
    public static final int GOODS_CATEGORY_SALE = 1; // 在售
    public static final int GOODS_CATEGORY_FREE = 2; // 公开课
    public static final int GOODS_CATEGORY_EXCHANGE = 3; // 兑换的
    public static final int GOODS_CATEGORY_OUT_DATE = 4; //已过期

    public static final int GOODS_VALID_TOTAL = 0; // 全部
    public static final int GOODS_VALID_EFFECT = 1; // 有效的
    public static final int GOODS_VALID_OUT_OF_DATE = 2; // 过期的

    public static final int GOODS_VALID_HIDE_OUT_OF_DATE = 5; // 隐藏过期的

    /**
     * Without SerializedName this is read from the JSON key isStudyPro; only the value 1 makes
     * isStudyPro() return true.
     */
    private int isStudyPro;//是否为学习按计划购买的 0：否；1：是
    @SerializedName("study_pro_report")
    private StudyProReport mStudyProReport;

    public boolean isStudyPro() {
        return isStudyPro == 1;
    }

    public int getIsStudyPro() {
        return isStudyPro;
    }

    public void setIsStudyPro(int isStudyPro) {
        this.isStudyPro = isStudyPro;
    }

    public StudyProReport getStudyProReport() {
        return mStudyProReport;
    }

    public void setStudyProReport(StudyProReport mStudyProReport) {
        this.mStudyProReport = mStudyProReport;
    }

    /**
     * Nested report read from study_pro_report; both values stay 0 when their keys are absent.
     */
    public static class StudyProReport implements Serializable {
        // 学习所有课程时间 单位:分
        @SerializedName("study_length")
        private int studyLength;
        // 秒答所有课程完成量:个
        @SerializedName("lesson_count")
        private int lessonCount;

        public int getLessonCount() {
            return lessonCount;
        }

        public void setLessonCount(int lessonCount) {
            this.lessonCount = lessonCount;
        }

        public int getStudyLength() {
            return studyLength;
        }

        public void setStudyLength(int studyLength) {
            this.studyLength = studyLength;
        }
    }
}
