/*
 * Fetches three lookup lists from the server: the textbook map for an exam, the subject categories
 * of an exam, and the textbooks of a category. Each loader takes the caller's
 * CompositeSubscription and requests on an io thread. It shows and dismisses a loading dialog on
 * the main thread and reports either the result or a failure message to a listener.
 * loadExamMaterials reports to examMaterialListener, while loadCategories and loadMaterials both
 * report to dataListener; both listeners are set through setters, and when none is set the results
 * are dropped. No loader calls another, so any order, such as categories before materials, is up
 * to the caller.
 */
package com.zaltenex.newclass.faq.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.Material;
import com.velrono.data.server.faq.entity.FAQCategory;
import com.velrono.data.server.faq.response.FAQCategoryListRes;
import com.velrono.data.server.response.ExamMaterialListRes;
import com.velrono.data.server.response.MaterialListRes;
import com.zaltenex.newclass.discover.base.IBassDataUI;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 获取考试、科目及教材数据
 */

public class FAQUserQuestionInfoPresenter {

    /**
     * Receives only loadExamMaterials results; when it is null those callbacks are skipped.
     */
    private ExamMaterialEventListener examMaterialListener;
    /**
     * Shared by loadCategories and loadMaterials, so one view receives the results and loading
     * dialogs of both.
     */
    private OnGetDataEventListener dataListener;

    /**
     * The dialog methods called on this listener come from IBassDataUI.
     */
    public interface ExamMaterialEventListener extends IBassDataUI {
        /**
         * The map is the response's data object itself, handed over as received.
         */
        void onGetExamMaterialList(HashMap<Integer, List<Material>> maps);

        void onGetExamMaterialFailed(String errMsg);
    }

    /**
     * 获取考试下的教材列表
     */
    public void loadExamMaterials(CompositeSubscription subscription, int examId) {
        // The subscription belongs to the caller; unsubscribing it drops the pending request along
        // with its callbacks.
        subscription.add(DataManager.getInstance().getServerApi().getExamMaterialList(UserUtils.getUserToken(), examId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (examMaterialListener != null)
                            examMaterialListener.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExamMaterialListRes>() {
                    @Override
                    public void onCompleted() {
                        if (examMaterialListener != null) examMaterialListener.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError replaces onCompleted in RxJava, so the dialog is dismissed here
                        // as well; the failure is reported with a null message.
                        if (examMaterialListener != null) examMaterialListener.dismissLoadingDialog();
                        if (examMaterialListener != null)
                            examMaterialListener.onGetExamMaterialFailed(null);
                    }

                    @Override
                    public void onNext(ExamMaterialListRes examMaterialListRes) {
                        handleResult(examMaterialListRes);
                    }

                    public void handleResult(ExamMaterialListRes res) {
                        // A response without data is treated as a failure, again with a null
                        // message, so onGetExamMaterialList never receives null.
                        if (res == null || res.data == null) {
                            if (examMaterialListener != null)
                                examMaterialListener.onGetExamMaterialFailed(null);
                            return;
                        }
                        if (examMaterialListener != null)
                            examMaterialListener.onGetExamMaterialList(res.data);
                    }
                }));
    }

    /**
     * 获取考试下的科目分类
     */
    public void loadCategories(CompositeSubscription subscription, final int examId) {
        // Same thread split as loadExamMaterials: the later subscribeOn moves only the
        // dialog-showing action onto the main thread.
        subscription.add(
                DataManager.getInstance().getServerApi().getFAQCategoryList(UserUtils.getUserToken(), examId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (dataListener != null) dataListener.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FAQCategoryListRes>() {
                            @Override
                            public void onCompleted() {
                                if (dataListener != null) dataListener.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is logged with an empty message before the view is
                                // given a fixed prompt to choose a subject again.
                                Logger.error("", e);
                                if (dataListener != null) dataListener.dismissLoadingDialog();
                                if (dataListener != null)
                                    dataListener.onGetCategoryListFailed("获取科目失败，请重新选择科目");
                            }

                            @Override
                            public void onNext(FAQCategoryListRes faqCategoryListRes) {
                                handleResult(faqCategoryListRes);
                            }

                            public void handleResult(FAQCategoryListRes res) {
                                // Null data gets a different message from a network error, one
                                // saying the exam has no subject with Q&A service; a non-null but
                                // empty list still goes to onGetCategoryList.
                                if (res == null || res.data == null) {
                                    if (dataListener != null)
                                        dataListener.onGetCategoryListFailed("该考试下没有具备答疑服务的科目");
                                    return;
                                }

                                if (dataListener != null) dataListener.onGetCategoryList(res.data);
                            }
                        })
        );
    }

    /**
     * 获取科目下的教材列表
     */
    public void loadMaterials(CompositeSubscription subscription, int categoryId) {
        subscription.add(
                DataManager.getInstance().getServerApi().getCategoryMaterialList(UserUtils.getUserToken(), categoryId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (dataListener != null) dataListener.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<MaterialListRes>() {
                            @Override
                            public void onCompleted() {
                                if (dataListener != null) dataListener.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network failures are logged and turned into a prompt to choose
                                // the textbook again.
                                Logger.error("", e);
                                if (dataListener != null) dataListener.dismissLoadingDialog();
                                if (dataListener != null)
                                    dataListener.onGetMaterialFailed("获取教材失败，请重新选择教材");
                            }

                            @Override
                            public void onNext(MaterialListRes ExamMaterialListRes) {
                                handleResult(ExamMaterialListRes);
                            }

                            public void handleResult(MaterialListRes res) {
                                // There are three outcomes in order: a null or unsuccessful
                                // response gives onGetMaterialFailed, a successful one without
                                // data gives onNoMaterial, and only otherwise is the list passed
                                // to onGetMaterial.
                                if (res == null || !res.isSuccessful()) {
                                    if (dataListener != null)
                                        dataListener.onGetMaterialFailed("该科目没有相应的教材");
                                    return;
                                }

                                // Only null counts as no textbook; an empty list is still
                                // delivered to onGetMaterial.
                                if (res.data == null) {
                                    if (dataListener != null) dataListener.onNoMaterial();
                                    return;
                                }

                                if (dataListener != null) dataListener.onGetMaterial(res.data);
                            }
                        })

        );
    }

    /**
     * Listener for loadCategories and loadMaterials; observeOn makes every callback run on the
     * main thread.
     */
    public interface OnGetDataEventListener {
        void dismissLoadingDialog();

        void onGetCategoryList(List<FAQCategory> list);

        void onGetCategoryListFailed(String msg);

        void onGetMaterial(List<Material> list);

        void onNoMaterial();//科目下没有教材

        void onGetMaterialFailed(String msg);

        void showLoadingDialog();
    }

    /**
     * May be set after a load has started, because each callback reads the field when the response
     * arrives.
     */
    public void setExamMaterialListener(ExamMaterialEventListener examMaterialListener) {
        this.examMaterialListener = examMaterialListener;
    }

    /**
     * Setting null stops callbacks from loads still in flight, since each callback checks the
     * field when it runs.
     */
    public void setDataListener(OnGetDataEventListener dataListener) {
        this.dataListener = dataListener;
    }
}
