/*
 * Base for paged list presenters. A subclass supplies only the request observable, and this class
 * tracks offsets, runs the request and turns each response into calls on the OnRefreshViewEvent
 * listener. Load-more starts at the count of rows received so far, and refresh refetches all of
 * them from offset 0 in one request. The listener must be set first, because getData only logs
 * without it; the listener also supplies the CompositeSubscription and the loading dialog.
 */
package com.zaltenex.newclass.discover.presenter;

import android.util.Log;

import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.server.BaseRes;

import java.lang.reflect.Field;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseLoadMorePresenter<RETURN_RES extends BaseRes, T> {
    public static final int ONE_PAGE_COUNT = 15;

    protected int from = 0;
    protected int rowsCount = ONE_PAGE_COUNT;
    /**
     * Rows received since the last refresh. The next load-more starts here, and a refresh resets
     * it to 0 before counting its own response.
     */
    protected int mDataSize;
    protected OnRefreshViewEvent onRefreshViewEvent;

    /**
     * The 1-based page of the latest request's offset: from 30 gives page 3, and after a refresh
     * from is 0, so this returns 1.
     */
    public int getPage() {
        return from / ONE_PAGE_COUNT + 1;
    }

    public void setOnRefreshViewEvent(OnRefreshViewEvent listener) {
        this.onRefreshViewEvent = listener;
    }

    public void getNextPageList() {
        // The first call has mDataSize 0, so it asks from offset 0, yet it still reports through
        // onGetMoreListData because isRefresh is false.
        from = mDataSize;
        rowsCount = ONE_PAGE_COUNT;
        getData(from == 0, false, from, rowsCount);
    }

    public void getRefreshList() {
        // Covers every loaded row in one request: after pages from 0 and 15, from is 15, so this
        // asks for 30 rows from offset 0, and the response then rebuilds mDataSize.
        rowsCount = from + ONE_PAGE_COUNT;
        mDataSize = 0;
        from = mDataSize;
        getData(false, true, from, rowsCount);
    }

    /**
     * @param isRefresh   true 刷新的第一页 false 加载下一页
     * @param from        数据偏移位置
     * @param rowsCount   每页数量
     */
    protected void getData(final boolean isFirstPage, final boolean isRefresh, int from, int rowsCount) {
        if (onRefreshViewEvent != null) {
            // The request subscribes on io, while the later subscribeOn runs doOnSubscribe, and so
            // showLoadingDialog, on the main thread.
            onRefreshViewEvent.getCompositeSubscription().add(getObservable(isRefresh, from, rowsCount)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            onRefreshViewEvent.showLoadingDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getObserver(isRefresh, rowsCount)));
        } else {
            Log.e("TAG", "BaseLoadMorePresenter getData please set onRefreshViewEvent first");
        }
    }


    public abstract Observable<RETURN_RES> getObservable(boolean isRefresh, int from, int rowsCount);

    /**
     * pageSize is the row count that was asked for, so a refresh's enlarged count is the threshold
     * for onNoMoreData.
     */
    public Subscriber getObserver(final boolean isRefresh, final int pageSize) {
        return new Subscriber<RETURN_RES>() {
            @Override
            public void onCompleted() {
                if (onRefreshViewEvent != null) {
                    onRefreshViewEvent.dismissLoadingDialog();
                }

            }

            @Override
            public void onError(Throwable e) {
                if (onRefreshViewEvent != null) {
                    onRefreshViewEvent.dismissLoadingDialog();
                    onRefreshViewEvent.onError(isRefresh, e);
                }
            }

            @Override
            public void onNext(RETURN_RES response) {
                handleResponse(response);
            }

            private void handleResponse(RETURN_RES response) {
                if (onRefreshViewEvent != null) {
                    if (response.isSuccessful()) {
                        Class<?> clz = response.getClass();
                        List<T> data = null;
                        //反射获取响应类中声明的 data 字段数据，其类型不确定，无法直接强转，这儿只能用反射去拿
                        try {
                            // getDeclaredField looks only at the concrete response class, not its
                            // superclasses; if no data field is found or it can't be read, data
                            // stays null.
                            Field field = clz.getDeclaredField("data");
                            field.setAccessible(true);
                            data = (List<T>) field.get(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (isRefresh) {
                            if (data == null || data.size() == 0) {
                                onRefreshViewEvent.onNoData();
                            } else {
                                onRefreshViewEvent.onGetFirstListData(data, 0);
                            }
                        } else {
                            onRefreshViewEvent.onGetMoreListData(data);
                        }
                        // A short list, such as 10 rows for pageSize 15, marks the end. An empty
                        // refresh list triggers both onNoData and onNoMoreData(true).
                        if (data != null && data.size() < pageSize) {
                            onRefreshViewEvent.onNoMoreData(isRefresh);
                        }
                        if (data != null) {
                            mDataSize += data.size();
                        }
                    } else {
                        // The loading dialog is closed by onCompleted or onError, not on this
                        // path.
                        onRefreshViewEvent.onError(isRefresh, new CodedException(response.getMessage()));
                    }
                }
            }
        };
    }


    public interface OnRefreshViewEvent<T> {

        //显示加载框
        void showLoadingDialog();

        //关闭加载框
        void dismissLoadingDialog();

        //错误时通知页面刷新
        void onError(boolean isRefresh, Throwable throwable);

        //网络请求时加入 rx
        CompositeSubscription getCompositeSubscription();

        //获取第一页数据
        void onGetFirstListData(List<T> data, int total);

        boolean isActive();

        //获取更多刷新数据
        void onGetMoreListData(List<T> data);

        //当前没有数据
        void onNoData();

        //没有更多数据
        void onNoMoreData(boolean needClear);
    }

}
