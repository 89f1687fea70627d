/*
 * Loads exam category groups for the intent-selection screen and saves the user's chosen category
 * to the server. getIntentExamModels puts a network request ahead of a disk-cache read, takes the
 * first successful response, flattens it into IntentExamCategory items and hands the list to the
 * view on the main thread. Successful network responses are written back under the same cache key
 * the cache read uses, so the cache holds the last good server answer. Every view callback is
 * guarded by view.isActive(), and the constructor registers this presenter with the view.
 */
package com.zaltenex.newclass.ui.selectcategory;

import android.content.res.AssetManager;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.BooleanRes;
import com.velrono.data.server.response.CategoryGroupRes;
import com.zaltenex.newclass.storage.CategoryStorage;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IntentExamPresenter implements SelectIntentExamContract.Presenter {

    private final CategoryStorage repository;
    private final SelectIntentExamContract.View view;
    private final IServerApi serverApi;
    private final AssetManager assetManager;
    private final SimpleDiskLruCache diskCache;

    public IntentExamPresenter(CategoryStorage repository, SelectIntentExamContract.View view, IServerApi serverApi, AssetManager assetManager, SimpleDiskLruCache diskCache) {
        this.repository = repository;
        this.view = view;
        this.serverApi = serverApi;
        this.assetManager = assetManager;
        this.diskCache = diskCache;

        // Registering in the constructor means the view holds its presenter before it can trigger
        // any load or save.
        this.view.setPresenter(this);
    }

    @Override
    public void getIntentExamModels() {
        // Cache source: it emits the parsed cached response when the key exists and otherwise
        // completes empty. Read or parse errors are logged and turned into an empty stream, so a
        // corrupt cache never reaches the subscriber's onError by itself.
        Observable<CategoryGroupRes> cacheObs = Observable.create(new Observable.OnSubscribe<CategoryGroupRes>() {
            @Override
            public void call(Subscriber<? super CategoryGroupRes> subscriber) {
                try {
                    // 从缓存中获取
                    if (diskCache.contains("key_category_group_res")) {
                        Gson gson = new Gson();
                        CategoryGroupRes res = gson.fromJson(diskCache.<String>get("key_category_group_res"), CategoryGroupRes.class);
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
                Logger.error(this, "get CategoryGroupRes from cache error!", throwable);
                return Observable.empty();
            }
        });

        // Network source: a failed request becomes an empty stream, so concat moves on to the
        // cache source. The cache is subscribed only if no valid network item arrives first. Every
        // response emitted here, successful or not, goes through cacheCategoryGroup, which keeps
        // only successful ones.
        Observable<CategoryGroupRes> netObs = serverApi.getGroupCategory()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CategoryGroupRes>>() {
                    @Override
                    public Observable<? extends CategoryGroupRes> call(Throwable throwable) {
                        Logger.error(this, "get CategoryGroupRes from net error!", throwable);
                        return Observable.empty();
                    }
                })
                .doOnNext(res -> {
                    cacheCategoryGroup(res);
                });

        // 先获取网络数据，没有有效数据时再从缓存中获取
        Observable.concat(netObs, cacheObs)
                .first(res -> isValidResponse(res))
                .flatMap(res -> buildCategoryList(res))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<IntentExamCategory>>() {
                    // first emits at most one list, so completion needs no handling; the result
                    // arrives in onNext and failures arrive in onError.
                    @Override
                    public void onCompleted() {

                    }

                    // Reached when neither network nor cache produced a successful response,
                    // because first with a predicate signals an error when nothing matches. It is
                    // also reached when building the list throws.
                    @Override
                    public void onError(Throwable throwable) {
                        if (view.isActive()) {
                            view.onFailure(throwable);
                        }
                    }

                    @Override
                    public void onNext(List<IntentExamCategory> list) {
                        showCategories(list);
                    }

                    // The isActive check drops the result if the view went away between the
                    // request and delivery on the main thread.
                    private void showCategories(List<IntentExamCategory> list) {
                        if (view.isActive()) {
                            view.onSuccess(list);
                        }
                    }
                });

    }

    /**
     * Only successful responses are serialized, so an unsuccessful server answer never overwrites
     * the last good cached copy.
     */
    private void cacheCategoryGroup(CategoryGroupRes res) {
        if (res.isSuccessful()) {
            Gson gson = new Gson();
            String json = gson.toJson(res);
            diskCache.put("key_category_group_res", json);
        }
    }

    /**
     * Predicate for first: a null or unsuccessful response is skipped, which lets an unsuccessful
     * network reply fall through to the cached one.
     */
    private static Boolean isValidResponse(CategoryGroupRes res) {
        return res != null && res.isSuccessful();
    }

    /**
     * Each group becomes one or more top-level categories whose children are the units of a normal
     * category. A group "A" with a single normal category gives one entry "A". The same group with
     * normal categories "X" and "Y" gives "A-X" and "A-Y", each holding its own units. Groups
     * whose normal list is missing or empty are skipped. The list is wrapped in Observable.just so
     * it can be returned from flatMap.
     */
    private static Observable<List<IntentExamCategory>> buildCategoryList(CategoryGroupRes res) {

        List<IntentExamCategory> models = new ArrayList<>();
        if (res.isSuccessful() && res.data != null) {
            // 考试大纲
            List<CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean> groupCategoryList = res.data.getGroupCategoryList();
            // 所有考试大纲的科目列表
            Map<String, List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean>> normalCategoryList = res.data.getNormalCategoryList();
            for (CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean groupBean : groupCategoryList) {
                // The map is keyed by the group id in string form, so a group id of 12 is looked
                // up as "12".
                List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean> normalList = normalCategoryList.get(String.valueOf(groupBean.getGroupId()));
                if (normalList != null && normalList.size() > 0) {
                    if (normalList.size() == 1) {   // 没有更低一级别科目
                        IntentExamCategory category = new IntentExamCategory();
                        category.setName(groupBean.getGroupName());
                        List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> unitList = normalList.get(0).getUnitList();
                        for (CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean unitBean : unitList) {
                            category.addChild(new IntentExamCategory(unitBean.getCategoryId(), unitBean.getCategoryName()));
                        }
                        models.add(category);
                    } else {
                        for (CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean normalBean : normalList) {
                            IntentExamCategory category = new IntentExamCategory();
                            category.setName(groupBean.getGroupName() + "-" + normalBean.getName());
                            List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> unitList = normalBean.getUnitList();
                            for (CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean unitBean : unitList) {
                                category.addChild(new IntentExamCategory(unitBean.getCategoryId(), unitBean.getCategoryName()));
                            }
                            models.add(category);
                        }
                    }

                }
            }
        }
        return Observable.just(models);
    }

    @Override
    public void saveIntention(int categoryId) {
        // Sends the current user token with the chosen id; the result is handled on the main
        // thread.
        serverApi.saveUserIntention(UserUtils.getUserToken(), categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BooleanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view.isActive()) {
                            view.onSaveIntentionFailure(throwable);
                        }
                    }

                    @Override
                    public void onNext(BooleanRes booleanRes) {
                        handleSaveResult(booleanRes);
                    }

                    // A response whose data flag is false is reported through the same failure
                    // callback as a network error, using a generated exception.
                    private void handleSaveResult(BooleanRes booleanRes) {
                        if (view.isActive()) {
                            if (booleanRes.data) {  // 服务器存储成功
                                view.onSaveIntentionSuccess();
                            } else {
                                view.onSaveIntentionFailure(new Exception("save user intention failure!"));
                            }
                        }
                    }
                });

    }

    /**
     * Loading is not started here; it runs only when getIntentExamModels is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
