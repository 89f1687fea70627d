/*
 * Pairs a view that receives evaluation records, or the error that prevented loading them, with a
 * presenter that fetches records for a sign and an evaluateFrom value.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;
import com.lorlanex.android.platform.mvp.MvpView;

import java.util.List;

public interface CSProEvaluateCenterContract {
    interface View extends MvpView {
        void onGetEvaluateRecordSuccess(List<CSProEvaluateRecordBean> records);
        void onGetEvaluateRecordFailed(Throwable e);
    }
    interface Presenter {
        /**
         * 评测记录
         */
        void getEvaluateRecord(String sign, int evaluateFrom);
    }
}
