/*
 * Loads the grouped category list network-first with a disk-cache fallback and hands the first
 * successful response to the view on the main thread. A successful network response is also
 * written to the SimpleDiskLruCache as JSON under a single key, which the cache read parses back
 * with Gson. The presenter registers itself with the view in its constructor, and stop() closes
 * the cache that getGroupCategory reads and writes.
 */
package com.zaltenex.newclass.ui.home.category;

import android.util.Log;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.CategoryGroupRes;
import com.google.gson.Gson;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CategoryListPresenter implements CategoryListFragmentContract.Presenter {
    private final IServerApi serverApi;
    private final CategoryListFragmentContract.View view;
    private final SimpleDiskLruCache cache;

    public CategoryListPresenter(IServerApi serverApi, CategoryListFragmentContract.View view, SimpleDiskLruCache cache) {
        this.serverApi = serverApi;
        this.view = view;
        this.cache = cache;

        // Registering here means the view holds this presenter as soon as the constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        cache.close();
    }

    @Override
    public void getGroupCategory() {
        // Emits the cached response if the key exists, then completes; on a miss it completes with
        // no item, and a read or parse error is logged and turned into an empty stream by
        // onErrorResumeNext, so the cache step never fails the chain.
        Observable<CategoryGroupRes> cacheObs = Observable.create(new Observable.OnSubscribe<CategoryGroupRes>() {
            @Override
            public void call(Subscriber<? super CategoryGroupRes> subscriber) {
                try {
                    if (cache.contains("key_category_group_res")) {
                        Gson gson = new Gson();
                        CategoryGroupRes res = gson.fromJson(cache.<String>get("key_category_group_res"), CategoryGroupRes.class);
                        Log.d("CategoryListFragmentPre", " get CategoryGroupRes from cache success!");
                        subscriber.onNext(res);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends CategoryGroupRes>>() {
            @Override
            public Observable<? extends CategoryGroupRes> call(Throwable throwable) {
                Logger.error(this, "get CategoryGroupRes from cache error!",throwable);
                return Observable.empty();
            }
        });

        // Network errors are likewise logged and swallowed into an empty stream, so a failed
        // request simply lets concat move on to the cache.
        Observable<CategoryGroupRes> netObs = serverApi.getGroupCategory()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CategoryGroupRes>>() {
                    @Override
                    public Observable<? extends CategoryGroupRes> call(Throwable throwable) {
                        Logger.error(this, "get CategoryGroupRes from net error!",throwable);
                        return Observable.empty();
                    }
                })
                .doOnNext(new Action1<CategoryGroupRes>() {
                    @Override
                    public void call(CategoryGroupRes groupRes) {
                        cacheGroupCategory(groupRes);
                    }

                    public void cacheGroupCategory(CategoryGroupRes groupRes) {
                        // Only successful responses are stored, so an unsuccessful one does not
                        // overwrite an earlier good copy.
                        if (groupRes.isSuccessful()) {
                            Gson gson = new Gson();
                            String catStr = gson.toJson(groupRes);
                            cache.put("key_category_group_res", catStr);
                            Log.d("CategoryListFragmentPre", "call: cache CategoryGroupRes success! ");
                        }
                    }
                });
        // 优先使用网络数据，失败时回退到缓存
        Observable<CategoryGroupRes> concat = Observable.concat(netObs, cacheObs);
        // concat subscribes to the cache only after the network stream completes, and first()
        // stops at the first successful item, so a good network response means the cache is never
        // read. Example: the network fails while the cache holds a stored response; net emits
        // nothing, the cache emits that response, and it reaches onNext. If neither yields a
        // successful item, first() signals NoSuchElementException, which reaches onError.
        concat
                .first(new Func1<CategoryGroupRes, Boolean>() {
                    @Override
                    public Boolean call(CategoryGroupRes categoryGroupRes) {
                        return isValidResponse(categoryGroupRes);
                    }

                    Boolean isValidResponse(CategoryGroupRes categoryGroupRes) {
                        return categoryGroupRes != null && categoryGroupRes.isSuccessful();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CategoryGroupRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // isActive() keeps the result from being delivered to a view that is no
                        // longer active when the main thread gets it.
                        if (view.isActive()) {
                            view.onGetGroupCategoryFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CategoryGroupRes categoryGroupRes) {
                        handleGroupCategory(categoryGroupRes);
                    }

                    public void handleGroupCategory(CategoryGroupRes categoryGroupRes) {
                        if (view.isActive()) {
                            if (categoryGroupRes.isSuccessful()) {
                                view.onGetGroupCategorySuccess(categoryGroupRes.data);
                            } else {
                                view.onGetGroupCategoryFailure(new Exception(categoryGroupRes.mStatus.msg));
                            }
                        }
                    }
                });
    }
}
