/*
 * MVP view contract with a single callback that receives the consult teacher data once it has been
 * fetched.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import com.velrono.data.server.goodsdetail.entity.ConsultTeacher;
import com.lorlanex.android.platform.mvp.MvpView;

/**
 * ClassName ITeacherConsultMVPView
 *
 */

public interface ITeacherConsultMVPView extends MvpView {
    void onGetTeacherConsultSuccess(ConsultTeacher consultTeacher);
}
