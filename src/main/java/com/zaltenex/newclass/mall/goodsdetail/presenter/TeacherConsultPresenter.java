/*
 * Fetches the consulting teachers for a goods item through the goods API and passes the first one
 * to the attached view. The request runs on the io scheduler, the result arrives on the main
 * thread, and the subscription is kept in the presenter's own list.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.goodsdetail.entity.ConsultTeacher;
import com.velrono.data.server.goodsdetail.response.TeacherConsultRes;
import com.lorlanex.android.platform.mvp.BasePresenter2;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 老师在线咨询
 */
public class TeacherConsultPresenter extends BasePresenter2<ITeacherConsultMVPView> implements ITeacherConsultPresenter
{
    @Override
    public void getTeacherConsultData(long goodsId)
    {
        getSubscriptions().add(DataManager.getInstance()
                .getGoodsApi()
                .getTeacherConsultData(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.e(this, e);
                    }

                    @Override
                    public void onNext(Object res)
                    {
                        // The Subscriber is raw, so the item arrives as Object and is cast here to
                        // the response type.
                        handleConsult((TeacherConsultRes) res);
                    }

                    private void handleConsult(TeacherConsultRes res)
                    {
                        // Results that arrive after the view has detached are dropped.
                        if (!isViewAttached())
                        {
                            return;
                        }
                        // Only the first teacher is shown; a null response, null data or an empty
                        // list leaves the view untouched, and errors are only logged, so the view
                        // never gets a failure callback.
                        if (res != null && res.getData() != null && res.getData().size() > 0)
                        {
                            ConsultTeacher consultTeacher = res.getData().get(0);
                            if (getView() != null)
                                getView().onGetTeacherConsultSuccess(consultTeacher);
                        }
                    }
                }));
    }
}
