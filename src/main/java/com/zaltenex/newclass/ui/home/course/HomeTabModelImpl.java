/*
 * Builds the home course screen model from seven server requests and keeps a disk copy of the last
 * successful build. Each request is made failure tolerant by replacing its error with a
 * default-constructed response. The requests are zipped into one DiscoverModel by buildModel,
 * which adds only the sections whose responses pass its checks. On a non-refresh load, the cached
 * model is emitted first and the network model after it. On a refresh, only the network model is
 * emitted. The network path saves the model's sections as JSON and then clears them from the
 * model. Hot goods paging, the intent exam name read from preferences, and the event ad are passed
 * through separately.
 */
package com.zaltenex.newclass.ui.home.course;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.impl.IOtherjApi;
import com.velrono.data.server.response.ActivityRes;
import com.velrono.data.server.response.AppCategoryRes;
import com.velrono.data.server.response.GoodsGroupRes;
import com.velrono.data.server.response.HomeAdRes;
import com.velrono.data.server.response.HomeLiveListRes;
import com.velrono.data.server.response.HomeSpecialTopicRes;
import com.velrono.data.server.response.NewBannerRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.google.gson.Gson;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class HomeTabModelImpl implements IHomeTabModel {

    private final IServerApi serverApi;
    /**
     * Holds a single entry under "key_home_course". saveToCache writes it and loadCachedModel
     * reads it.
     */
    private final SimpleDiskLruCache diskCache;
    private final IOtherjApi otherApi;

    public HomeTabModelImpl(IServerApi serverApi, SimpleDiskLruCache diskCache, IOtherjApi otherjApi) {
        this.serverApi = serverApi;
        this.diskCache = diskCache;
        this.otherApi = otherjApi;
    }

    @Override
    public Observable<DiscoverModel> load(int classId, int category, boolean refresh, String testA) {
        // Each of the seven sources falls back to an empty response instead of erroring, so one
        // failed request never stops the zip. buildModel then decides from the response's own
        // checks whether that section appears.
        Observable<NewBannerRes> bannerObserver = serverApi.getBannerList("0", 1, classId)
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends NewBannerRes>>() {
                            @Override
                            public Observable<? extends NewBannerRes> call(Throwable throwable) {
                                Logger.error(this, "get banner error!", throwable);
                                return Observable.just(new NewBannerRes());
                            }
                        });

        Observable<AppCategoryRes> categoryObserver = otherApi.getAIAppCategoryList(classId)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AppCategoryRes>>() {
                    @Override
                    public Observable<? extends AppCategoryRes> call(Throwable throwable) {
                        Logger.error(this, "get app category error!", throwable);
                        return Observable.just(new AppCategoryRes());
                    }
                });

        Observable<HomeAdRes> eventAdObservable = serverApi.getHomeAd(2, 1, 0, 0, 0, 4, classId)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends HomeAdRes>>() {
                    @Override
                    public Observable<? extends HomeAdRes> call(Throwable throwable) {
                        Logger.error(this, "get home ad error!", throwable);
                        return Observable.just(new HomeAdRes());
                    }
                });

        Observable<HomeLiveListRes> homeLiveListObservable = serverApi.getHomeLiveList(classId, 0, 6)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends HomeLiveListRes>>() {
                    @Override
                    public Observable<? extends HomeLiveListRes> call(Throwable throwable) {
                        Logger.error(this, "get home live list error!", throwable);
                        return Observable.just(new HomeLiveListRes());
                    }
                });

        // map runs before onErrorResumeNext, so an exception thrown while filling names is also
        // replaced by an empty GoodsGroupRes.
        Observable<GoodsGroupRes> goodsGroupObservable = serverApi.getGoodsGroupData(null,
                        0, classId, null, 0, 3)
                .map(HomeTabModelImpl::fillIntentionCategoryNames)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends GoodsGroupRes>>() {
                    @Override
                    public Observable<? extends GoodsGroupRes> call(Throwable throwable) {
                        Logger.error(this, "get intention goods error!", throwable);
                        return Observable.just(new GoodsGroupRes());
                    }
                });

        Observable<HomeSpecialTopicRes> homeSpecialTopicObservable = serverApi.getHomeSpecialTopic(classId, 0, 5)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends HomeSpecialTopicRes>>() {
                    @Override
                    public Observable<? extends HomeSpecialTopicRes> call(Throwable throwable) {
                        Logger.error(this, "get home special topic error!", throwable);
                        return Observable.just(new HomeSpecialTopicRes());
                    }
                });

        Observable<GoodsGroupRes> homeHotGoodsObservable = serverApi.getHomeHotGoods(classId, 0, 10, "terminal_app_android")
                .map(HomeTabModelImpl::fillHotCategoryNames)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends GoodsGroupRes>>() {
                    @Override
                    public Observable<? extends GoodsGroupRes> call(Throwable throwable) {
                        Logger.error(this, "get home hot goods error!", throwable);
                        return Observable.just(new GoodsGroupRes());
                    }
                });

        // Read or parse errors become an empty stream, so a corrupt cache falls through to the
        // network instead of failing the load.
        Observable<DiscoverModel> cacheObservable = Observable.<DiscoverModel>create(subscriber -> {
            loadCachedModel(subscriber);
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends DiscoverModel>>() {
            @Override
            public Observable<? extends DiscoverModel> call(Throwable throwable) {
                Logger.error(this, "get mode from cache error!", throwable);
                return Observable.empty();
            }
        });

        // zip emits once, when all seven sources have produced their single item. doOnNext then
        // writes the cache and clears the sections before the model reaches the subscriber. Any
        // error still left ends the stream as empty rather than as an error.
        Observable<DiscoverModel> networkObservable = Observable.zip(bannerObserver,
                        categoryObserver,
                        eventAdObservable,
                        homeLiveListObservable,
                        goodsGroupObservable,
                        homeSpecialTopicObservable,
                        homeHotGoodsObservable,
                        (bannerRes, appCategoryRes, AdRes, liveListRes, intentionRes, specialTopicRes, hotRes) -> {
                            return combineResponses(
                                    bannerRes,
                                    appCategoryRes,
                                    AdRes,
                                    liveListRes,
                                    intentionRes,
                                    specialTopicRes,
                                    hotRes
                            );
                        })
                .doOnNext(model -> saveToCache(model))
                .onErrorResumeNext(HomeTabModelImpl::emptyOnError);

        // On refresh, a failed network path simply completes, and the presenter gets only
        // onCompleted. Otherwise, concat emits the cached model, if any, and then the network
        // model. If neither emits, switchIfEmpty raises NoSuchElementException, so the presenter's
        // failure callback runs.
        return refresh ? networkObservable :
                Observable.concat(cacheObservable, networkObservable)
                        .switchIfEmpty(Observable.create(subscriber -> emitNoSuchElementError(subscriber)));
    }

    /**
     * Sets each item's second category name from its second_category code. It skips unsuccessful
     * responses and null data and returns the same object.
     */
    private static GoodsGroupRes fillIntentionCategoryNames(GoodsGroupRes res) {
        if (res.isSuccessful() && res.data != null) {
            for (GoodsGroupListBean v : res.data) {
                v.setSecondCategoryName(PrivateSchoolTaskUtil.getCategoryName(v.second_category));
            }
        }
        return res;
    }

    /**
     * Does the same name filling as fillIntentionCategoryNames, for the hot goods list on the
     * initial load.
     */
    private static GoodsGroupRes fillHotCategoryNames(GoodsGroupRes res) {
        if (res.isSuccessful() && res.data != null) {
            for (GoodsGroupListBean v : res.data) {
                v.setSecondCategoryName(PrivateSchoolTaskUtil.getCategoryName(v.second_category));
            }
        }
        return res;
    }

    /**
     * Emits at most one model and then completes. If the key is absent, it completes without
     * emitting, which lets switchIfEmpty fire when the network is also empty. JSON that parses to
     * null still emits an empty DiscoverModel, so the stream counts as non-empty. saveSections is
     * false, so a cached model carries no sections and is never written back.
     */
    private void loadCachedModel(Subscriber<? super DiscoverModel> subscriber) {
        try {
            if (diskCache.contains("key_home_course")) {
                DiscoverSections discoverSections = new Gson()
                        .fromJson(diskCache.<String>get("key_home_course"), DiscoverSections.class);
                DiscoverModel discoverModel;
                if (discoverSections != null) {
                    Log.d("HomeTabModelImpl", "load: from cache");
                    discoverModel = buildModel(
                            discoverSections.getBanner(),
                            discoverSections.getCategory(),
                            discoverSections.getAd(),
                            discoverSections.getLiveList(),
                            discoverSections.getCourseGroup(),
                            discoverSections.getSpecialTopic(),
                            discoverSections.getHotGoods(),
                            false
                    );
                } else {
                    discoverModel = new DiscoverModel();
                }
                subscriber.onNext(discoverModel);
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            // The error is turned into an empty stream by cacheObservable's onErrorResumeNext.
            subscriber.onError(e);
        }
    }

    /**
     * Passes true so the raw responses are recorded in the sections for saveToCache.
     */
    private DiscoverModel combineResponses(
            NewBannerRes newBannerRes,
            AppCategoryRes appCategoryRes,
            HomeAdRes adRes,
            HomeLiveListRes liveListRes,
            GoodsGroupRes intentionRes,
            HomeSpecialTopicRes specialTopicRes,
            GoodsGroupRes hotRes) {
        return buildModel(
                newBannerRes,
                appCategoryRes,
                adRes,
                liveListRes,
                intentionRes,
                specialTopicRes,
                hotRes,
                true
        );
    }

    /**
     * The sections are serialized before they are cleared. Reversing the two steps would save
     * null, and the next cache read would produce an empty model.
     */
    private void saveToCache(DiscoverModel model) {
        Log.d("HomeTabModelImpl", "load: save cache");
        diskCache.put(
                "key_home_course",
                toJson(model.getSections())
        );
        model.setSections(null);
    }

    /**
     * Completes without emitting, so an error in the network path looks like "no data" to concat
     * and switchIfEmpty.
     */
    private static Observable emptyOnError(Throwable e) {
        return Observable.empty();
    }

    private static void emitNoSuchElementError(Subscriber<? super DiscoverModel> subscriber) {
        subscriber.onError(new NoSuchElementException());
    }

    private String toJson(DiscoverSections sections) {
        return new Gson().toJson(sections);
    }

    /**
     * Produces an ordered list of (key, list) pairs, one per section that passes its null, success
     * and non-empty checks. The keys are 1 for banners, 2 for each type-1 ad, 4 for the other ads,
     * 3 for categories, 5 for live, 6 for intention goods, 7 for special topics and 8 for hot
     * goods. Each section's response is also stored in the sections when saveSections is true.
     */
    @NotNull
    private DiscoverModel buildModel(NewBannerRes newBannerRes,
                           AppCategoryRes appCategoryRes,
                           HomeAdRes adRes,
                           HomeLiveListRes liveListRes,
                           GoodsGroupRes intentionRes,
                           HomeSpecialTopicRes specialTopicRes,
                           GoodsGroupRes hotRes,
                           boolean saveSections) {
        DiscoverModel discoverModel = new DiscoverModel();
        //用来保存缓存的数据
        if (saveSections) {
            discoverModel.setSections(new DiscoverSections());
        }
        // Counts the banner item and each type-1 ad item, so the category item is inserted right
        // after them. For example, a banner and two type-1 ads give position 3, and categories
        // land at index 3, ahead of the key-4 ad item.
        int position = 0;
        if (newBannerRes != null
                && newBannerRes.isSuccessful()
                && newBannerRes.data != null
                && newBannerRes.data.size() > 0) {
            // The padded banner list is wrapped, so this section's list holds exactly one element.
            List<List<NewBanner>> temp = new ArrayList<>(1);
            int size = newBannerRes.data.size();
            List<NewBanner> banners = new ArrayList<>(newBannerRes.data);
            // Pads both ends, e.g. [A,B,C] becomes [C,A,B,C,A]. A single banner is left as is. A
            // copy is padded, so setBanner stores the response unpadded.
            if (size > 1) {
                // append the first banner at the end and insert the last one at the front
                NewBanner head = banners.get(0);
                NewBanner tail = banners.get(size - 1);
                banners.add(head);
                banners.add(0, tail);
            }
            temp.add(banners);
            //banner先添加入集合
            discoverModel.addItem(new Pair<Integer, List>(
                    1,
                    temp
            ));

            position++;
            if (saveSections) {
                discoverModel.getSections().setBanner(newBannerRes);
            }
        }

        if (adRes != null
                && adRes.isSuccessful()
                && adRes.data != null
                && adRes.data.size() > 0) {
            // Ads are keyed by adBannerType, so a later ad of the same type replaces an earlier
            // one. Only one ad per type survives.
            SparseArray<NewBanner> variousAdBanners = new SparseArray<>();
            for (NewBanner ad : adRes.data) {
                if (ad.adBannerType == 1) {
                    List<NewBanner> temp = new ArrayList<>(1);
                    temp.add(ad);
                    discoverModel.addItem(new Pair<Integer, List>(
                            2,
                            temp
                    ));

                    position++;
                } else {
                    variousAdBanners.put(ad.adBannerType, ad);
                }
            }

            // The key-4 item is added only when at least one ad is not type 1, and it does not
            // advance position.
            if (variousAdBanners.size() > 0) {
                List<SparseArray<NewBanner>> temp = new ArrayList<>(1);
                temp.add(variousAdBanners);
                discoverModel.addItem(new Pair<Integer, List>(4, temp));
            }

            // The whole ad response is stored, including the type-1 ads, so a cached build
            // regroups them the same way.
            if (saveSections) {
                discoverModel.getSections().setAd(adRes);
            }
        }

        // Unlike the other sections, there is no size check, so an empty category list still adds
        // an item.
        if (appCategoryRes != null
                && appCategoryRes.isSuccessful()
                && appCategoryRes.getData() != null) {
            List<Object> temp = new ArrayList<>(1);
            // Only the element at index 14 is removed, and only once. 16 items become 15, and 20
            // become 19. A copy is trimmed, so the response list stays whole.
            List<Object> categories = new ArrayList<>(appCategoryRes.getData());
            if (categories.size() > 15) {
                categories.remove(14);
            }
            temp.add(categories);
            // Inserted at an index rather than appended, so categories sit after the banner and
            // type-1 ads even though they are processed later.
            discoverModel.addItem(position, new Pair<Integer, List>(
                    3,
                    temp
            ));

            if (saveSections) {
                discoverModel.getSections().setCategory(appCategoryRes);
            }
        }

        if (liveListRes != null
                && liveListRes.isSuccessful()
                && liveListRes.data != null
                && liveListRes.data.size() > 0) {
            // The live list is added as the section list itself, not wrapped, so each live entry
            // is its own element.
            discoverModel.addItem(new Pair<Integer, List>(
                            5,
                            liveListRes.data
                    ));

            if (saveSections) {
                discoverModel.getSections().setLiveList(liveListRes);
            }
        }

        if (intentionRes != null
                && intentionRes.isSuccessful()
                && intentionRes.data != null
                && intentionRes.data.size() > 0) {
            discoverModel.addItem(new Pair<Integer, List>(
                    6,
                    intentionRes.data
            ));
            if (saveSections) {
                discoverModel.getSections().setCourseGroup(intentionRes);
            }
        }

        if (specialTopicRes != null
                && specialTopicRes.isSuccessful()
                && specialTopicRes.data != null
                && specialTopicRes.data.size() > 0) {
            // Special topics are wrapped, so this section holds one element, the whole topic list.
            List<Object> temp = new ArrayList<>(1);
            temp.add(specialTopicRes.data);
            discoverModel.addItem(new Pair<Integer, List>(
                    7,
                    temp
            ));

            if (saveSections) {
                discoverModel.getSections().setSpecialTopic(specialTopicRes);
            }
        }

        if (hotRes != null
                && hotRes.isSuccessful()
                && hotRes.data != null
                && hotRes.data.size() > 0) {
            discoverModel.addItem(new Pair<Integer, List>(
                    8,
                    hotRes.data
            ));

            if (saveSections) {
                discoverModel.getSections().setHotGoods(hotRes);
            }
        }
        return discoverModel;
    }

    @Override
    public Observable<GoodsGroupRes> getHotGoods(int classId, int page, int pageSize) {
        // Unlike the load path, there is no error fallback, so failures reach the presenter's hot
        // goods failure callback.
        return serverApi.getHomeHotGoods(classId, page, pageSize, "terminal_app_android")
                .map(HomeTabModelImpl::fillGoodsCategoryNames);
    }

    private static GoodsGroupRes fillGoodsCategoryNames(GoodsGroupRes res) {
        if (res.isSuccessful() && res.data != null) {
            for (GoodsGroupListBean v : res.data) {
                v.setSecondCategoryName(PrivateSchoolTaskUtil.getCategoryName(v.second_category));
            }
        }
        return res;
    }

    @Override
    public Observable<String> getIntentExam() {
        // The work runs when subscribed, so the presenter's io scheduler performs the preference
        // read.
        return Observable.<String>create(HomeTabModelImpl::emitIntentExam);
    }

    private static void emitIntentExam(Subscriber<? super String> subscriber) {
        // Looks up the category name for the first intent exam id stored in preferences.
        String intentExamName = PrivateSchoolTaskUtil.getCategoryName(Integer.valueOf(CommonPreferences.getInstance()
                .getFirstIntentExamId()).intValue());
        // An empty or null name is signaled as an error, which makes the presenter log it and
        // reset the category update time.
        if (TextUtils.isEmpty(intentExamName)) {
            subscriber.onError(new Exception("no intent exam"));
        } else {
            subscriber.onNext(intentExamName);
            subscriber.onCompleted();
        }
    }

    @Override
    public Observable<ActivityRes> getEventAd() {
        // Returned unchanged, with no fallback and no mapping.
        return serverApi.getActivity();
    }
}
