/*
 * Runs four server calls for the credit feature: submitting a task, reading the user's credit, and
 * loading the goods and task lists. Each request runs on the io scheduler, its result is delivered
 * on the Android main thread, and its subscription is added to the CompositeSubscription the
 * caller passes in, so the caller controls cancelling. Results go back through three listener
 * fields filled by setters; every callback is null-checked, so a load started before its setter is
 * called still runs but reports nothing. submitTask reports to OnEventListener, getUserIntegration
 * to OnGetUserIntegrationListener, and both list loads share OnGetDataEventListener.
 */
package com.zaltenex.newclass.integration.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.entity.IntegrationTask;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.velrono.data.server.integration.response.IntegrationGoodsListRes;
import com.velrono.data.server.integration.response.IntegrationTaskListRes;
import com.velrono.data.server.integration.response.IntegrationUserCreditRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 积分presenter
 */

public class IntegrationPresenter {

    /**
     * Used only by submitTask; it gets the dialog calls, the result and any error.
     */
    private OnEventListener eventListener; // 等待提交完成之前，需要顶层UI来显示loadingDialog
    /**
     * Shared by getIntegrationGoodsList and getIntegrationTaskList, so if both run at once this
     * listener gets two show calls, each paired with its own dismiss.
     */
    private OnGetDataEventListener dataEventListener;        // 数据请求之前，我们需要顶层UI来显示loadingDialog
    /**
     * Used only by getUserIntegration, which shows no loading dialog.
     */
    private OnGetUserIntegrationListener userIntegrationListener; // 刷新顶层用户可用积分

    public void setOnEventListener(OnEventListener l) {
        this.eventListener = l;
    }

    /**
     * Sends the task's id with the current token. On success the same task object passed in is
     * handed back. On a failed response the listener hears about it only when the response carries
     * a status; otherwise no result callback is made, although the dialog is still dismissed in
     * onCompleted.
     */
    public void submitTask(CompositeSubscription compositeSubscription, final IntegrationTask task) {
        compositeSubscription.add(DataManager.getInstance().getIntegrationApi()
                .submitIntegrationTask(UserUtils.getToken(), task.id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the subscribeOn(mainThread) placed
                        // after this action, while the request itself stays on the io scheduler
                        // set nearer the source. This lets the dialog be shown from UI code.
                        if (eventListener != null) {
                            eventListener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // Rx calls onCompleted after the last onNext, so the dialog closes only after
                    // the response has been handled.
                    @Override
                    public void onCompleted() {
                        if (eventListener != null) {
                            eventListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so the dialog must be
                        // dismissed here as well. It is dismissed before the error is passed on.
                        if (eventListener != null) {
                            eventListener.dismissLoadingDialog();
                        }
                        if (eventListener != null) {
                            eventListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so items arrive as Object and are cast. An item
                        // of another type would throw ClassCastException.
                        BaseRes res = (BaseRes) o;
                        handleSubmitResponse(res);
                    }

                    public void handleSubmitResponse(BaseRes result) {
                        if (result.isSuccessful()) {
                            if (eventListener != null) {
                                eventListener.onSubmitTaskSuccess(task);
                            }
                        } else {
                            // A failed response with no status object produces no failure
                            // callback.
                            if (result.mStatus != null) {
                                if (eventListener != null) {
                                    eventListener.onSubmitTaskFailed(result.mStatus.msg);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Fetches credit for the given token, with no loading dialog; the doOnSubscribe
     * action and onCompleted are empty.
     */
    public void getUserIntegration(CompositeSubscription compositeSubscription, String token) {
        compositeSubscription.add(DataManager.getInstance().getIntegrationApi()
                .getUserIntegration(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs with an empty message, then forwards the throwable unchanged.
                        Logger.error("", e);
                        if (userIntegrationListener != null) {
                            userIntegrationListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast relies on the api returning IntegrationUserCreditRes for this
                        // call.
                        IntegrationUserCreditRes res = (IntegrationUserCreditRes) o;
                        handleUserIntegration(res);
                    }

                    public void handleUserIntegration(IntegrationUserCreditRes res) {
                        // A response whose data is null still counts as success. A default record
                        // is filled in: credit 0, the current uid as a string, status 0. So the
                        // listener always gets a non-null UserIntegration on success, and only a
                        // null response reaches the failure callback.
                        if(res != null) {
                            if(res.data == null) {
                                UserIntegration userIntegration = new UserIntegration();
                                userIntegration.credit = 0;
                                userIntegration.uid = String.valueOf(UserUtils.getUid());
                                userIntegration.status = 0;
                                res.data = userIntegration;
                            }
                            if(userIntegrationListener != null) {
                                userIntegrationListener.onGetUserIntegrationSuccess(res.data);
                            }
                        } else {
                            if(userIntegrationListener != null) {
                                userIntegrationListener.onGetUserIntegrationFailed(null);
                            }
                        }
                    }
                }));

    }

    /**
     * Loads the goods of the given type; the third request argument is always 0. This and the
     * task list both report through dataEventListener, so the dialog is shown and dismissed
     * through the same listener.
     */
    public void getIntegrationGoodsList(final CompositeSubscription compositeSubscription, final String token, final int type) {
        compositeSubscription.add(DataManager.getInstance().getIntegrationApi()
                .getIntegrationGoodsList(token, type, 0)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (dataEventListener != null) {
                            dataEventListener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        if (dataEventListener != null) {
                            dataEventListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged before the dialog is dismissed and the error is
                        // forwarded.
                        Logger.error("", e);
                        if (dataEventListener != null) {
                            dataEventListener.dismissLoadingDialog();
                        }
                        if (dataEventListener != null) {
                            dataEventListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        IntegrationGoodsListRes res = (IntegrationGoodsListRes) o;
                        handleGoodsList(res);
                    }

                    public void handleGoodsList(IntegrationGoodsListRes result) {
                        // Success needs only the response and its data to be non-null, so an empty
                        // goods list is still reported as success.
                        if(result != null && result.data != null) {
                            if(dataEventListener != null) {
                                dataEventListener.onGetGoodsListSuccess(result.data);
                            }
                        } else {
                            if(dataEventListener != null) {
                                // The message is null when either the response or its status is
                                // missing.
                                dataEventListener.onGetGoodsListFailed(result != null && result.mStatus != null ? result.mStatus.msg : null);
                            }
                        }
                    }
                }));
    }

    /**
     * Loads the tasks of the given type, with the same dialog handling as the goods list.
     */
    public void getIntegrationTaskList(final CompositeSubscription compositeSubscription, String token, final int type) {
        compositeSubscription.add(DataManager.getInstance().getIntegrationApi()
                .getIntegrationTaskList(token, type)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (dataEventListener != null) {
                            dataEventListener.showLoadingDialog();
                        }

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        if (dataEventListener != null) {
                            dataEventListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("", e);
                        if (dataEventListener != null) {
                            dataEventListener.dismissLoadingDialog();
                        }
                        if (dataEventListener != null) {
                            dataEventListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        IntegrationTaskListRes res = (IntegrationTaskListRes) o;
                        handleTaskList(res);
                    }

                    public void handleTaskList(IntegrationTaskListRes result) {
                        // As with goods, an empty task list counts as success; only missing data
                        // or a missing response takes the failure branch.
                        if(result != null && result.data != null) {
                            if(dataEventListener != null) {
                                // The type passed back is the one captured from the method
                                // argument, not a value read from the response.
                                dataEventListener.onGetTaskListSuccess(type, result.data);
                            }
                        } else {
                            if(dataEventListener != null) {
                                // Same message rule as the goods list: null unless both the
                                // response and its status exist.
                                dataEventListener.onGetTaskListFailed(result != null && result.mStatus != null ? result.mStatus.msg : null);
                            }
                        }
                    }
                }));
    }

    /**
     * Callbacks for submitTask, all made on the main thread. showLoadingDialog is called when the
     * request is subscribed, and dismissLoadingDialog on both completion and error.
     */
    public interface OnEventListener {
        void onSubmitTaskSuccess(IntegrationTask task);

        void onSubmitTaskFailed(final String msg);

        void onError(final Throwable e);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }

    /**
     * Replaces any earlier listener. Passing null silences later results of getUserIntegration,
     * including requests already in flight.
     */
    public void setOnGetUserIntegrationListener(OnGetUserIntegrationListener l) {
        this.userIntegrationListener = l;
    }

    /**
     * Callbacks for getUserIntegration, delivered on the main thread.
     */
    public interface OnGetUserIntegrationListener {
        void onGetUserIntegrationSuccess(final UserIntegration userIntegration);

        /**
         * This presenter calls it only with null, when the response object itself is null.
         */
        void onGetUserIntegrationFailed(final String msg);

        void onError(final Throwable e);
    }

    /**
     * Callbacks shared by the goods and task list loads. Each load calls showLoadingDialog once
     * and dismissLoadingDialog once, from either onCompleted or onError.
     */
    public interface OnGetDataEventListener {
        /**
         * type is the value the caller passed to getIntegrationTaskList, which lets one listener
         * tell apart task lists of different types.
         */
        void onGetTaskListSuccess(int type,  List<IntegrationTask> taskList);

        void onGetTaskListFailed(final String msg);

        void onGetGoodsListSuccess(final List<IntegrationGoods> goodsList);

        void onGetGoodsListFailed(final String msg);

        void onError(final Throwable e);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }

    /**
     * Replaces any earlier listener. The current field value is read when each callback fires, not
     * when the request starts.
     */
    public void setOnGetDataEventListener(OnGetDataEventListener l) {
        this.dataEventListener = l;
    }
}
