package com.zaltenex.newclass.mall.goodsdetail.presenter;

import com.lorlanex.android.platform.mvp.MvpPresenter;

/**
 * 获取老师咨询接口
 *
 */

public interface ITeacherConsultPresenter extends MvpPresenter<ITeacherConsultMVPView> {
    /**
     * 获取老师咨询
     */
    void getTeacherConsultData(long classId);

}
