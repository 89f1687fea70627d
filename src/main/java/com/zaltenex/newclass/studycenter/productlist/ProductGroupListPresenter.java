/*
 * Fetches a category's product groups from the server, flattens every non-empty group into one
 * list of product-type entries, caches that list on disk and hands it to the view. The parsing and
 * caching in flatMap run on the io scheduler, and the subscriber runs on the Android main thread.
 * Each entry is tagged with its group flag, a display group name and its index inside its group.
 * If the request errors, the list saved earlier under the same categoryId, pageIndex and timestamp
 * key is delivered instead. The subscription is added to the view's composite subscription, so the
 * view can cancel it.
 */
package com.zaltenex.newclass.studycenter.productlist;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.ProductGroupBean;
import com.velrono.data.server.response.ProductGroupBeanListRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductGroupListPresenter implements IProductGroupListPresenter {
    /**
     * Supplies the composite subscription, the disk cache, the loading view and the success
     * callback. It is held for the presenter's whole life.
     */
    private IProductGroupListPresenter.IProductGroupListView view;

    public ProductGroupListPresenter(IProductGroupListPresenter.IProductGroupListView view) {
        this.view = view;
    }

    /**
     * isSet is sent to the server but is not part of the cache key. Two calls that differ only in
     * isSet read and write the same cache entry.
     */
    @Override
    public void getProductGroupList(final int categoryId, final int pageIndex, final long timestamp, int isSet) {
        IServerApi api = DataManager.getInstance().getServerApi();
        view.getCompositeSubscription().add(api.getProductGroupBeanByCategoryId(categoryId, pageIndex, timestamp,
                isSet, UserUtils.getAuthToken())
                .flatMap(new Func1<ProductGroupBeanListRes, Observable<List<ProductGroupBean.ProductTypeBean>>>() {
                    @Override
                    public Observable<List<ProductGroupBean.ProductTypeBean>> call(ProductGroupBeanListRes res) {
                        // A null or unsuccessful response emits null rather than an error. So the
                        // subscriber's onNext runs, the view receives null, and the cache fallback
                        // is not used.
                        if (res != null && res.isSuccessful()) {
                            List<ProductGroupBean> beanList = res.data;
                            List<ProductGroupBean.ProductTypeBean> productTypeBeanList = new ArrayList<>();
                            if (beanList != null && beanList.size() > 0) {
                                // Counted before the removal loop, so the label choice below sees
                                // the non-empty groups of the whole response.
                                int nonEmptyGroupCount = 0;
                                for (ProductGroupBean group : beanList) {
                                    if (group.productList != null && group.productList.size() > 0) {
                                        nonEmptyGroupCount++;
                                    }
                                }
                                // it.remove() changes res.data itself, not a copy.
                                Iterator<ProductGroupBean> it = beanList.iterator();
                                while (it.hasNext()) {
                                    ProductGroupBean productGroupBean = it.next();
                                    // Empty groups are removed while iterating. The label below
                                    // therefore uses the count of non-empty groups taken beforehand.
                                    if (productGroupBean.productList == null
                                            ||productGroupBean.productList.size() <= 0) {
                                        //删除空的数据
                                        it.remove();
                                    } else {
                                        //组装数据
                                        List<ProductGroupBean.ProductTypeBean> singleTypeList
                                                = productGroupBean.productList;
                                        for (int index = 0; index < singleTypeList.size(); index++) {
                                            ProductGroupBean.ProductTypeBean typeBean
                                                    = singleTypeList.get(index);
                                            //标记所属分组
                                            typeBean.innerIsGroup = productGroupBean.isGroup;
                                            // Entries of a group with isGroup false get a fixed
                                            // label instead of a server name. Example: two
                                            // non-empty groups, one of them ungrouped, give
                                            // nonEmptyGroupCount 2, and its entries are labelled
                                            // "其他课程". If that group is the only non-empty one,
                                            // they are labelled "快速学习".
                                            if (!productGroupBean.isGroup) {
                                                if (nonEmptyGroupCount > 1) {
                                                    typeBean.innerGroupName = "其他课程";
                                                } else {
                                                    typeBean.innerGroupName = "快速学习";
                                                }
                                            } else {
                                                typeBean.innerGroupName = productGroupBean.groupName;
                                            }
                                            // The index restarts at 0 for each group, so it is the
                                            // position inside the group, not inside the flattened
                                            // list.
                                            typeBean.innerGroupIndex = index;
                                            productTypeBeanList.add(typeBean);
                                        }
                                    }
                                }
                                // An empty result is not written, so an earlier cached list under
                                // this key stays in place.
                                if (productTypeBeanList.size() > 0) {
                                    // The cast holds because productTypeBeanList was created as an
                                    // ArrayList.
                                    view.getSimpleDiskLruCache().put(
                                            "product_group_list_" + categoryId + "_" + pageIndex + "_" + timestamp,
                                            (ArrayList<ProductGroupBean.ProductTypeBean>) productTypeBeanList);
                                }
                                // When every group was empty, this emits an empty list, which
                                // deliverProductGroupList turns into null for the view.
                                return Observable.just(productTypeBeanList);
                            } else {
                                return Observable.just(null);
                            }
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProductGroupBean.ProductTypeBean>>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after a successful emission. onError hides the loading view
                        // itself, because onCompleted is not called after an error.
                        view.disLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.disLoadingView();
                        //请求失败时使用缓存
                        loadCachedProductGroupList(categoryId, pageIndex, timestamp);
                    }

                    @Override
                    public void onNext(List<ProductGroupBean.ProductTypeBean> beanList) {
                        // Emissions arrive on the main thread and may be null (see above).
                        deliverProductGroupList(beanList);
                    }
                }));
    }

    /**
     * The network path and the cache path both end here. An empty or null list is reported as
     * onGetProductGroupListSuccess(null), so the view must treat null as "no data".
     */
    private void deliverProductGroupList(List<ProductGroupBean.ProductTypeBean> beanTypeBeanList) {
        if (beanTypeBeanList != null && beanTypeBeanList.size() > 0) {
            view.onGetProductGroupListSuccess(beanTypeBeanList);
        } else {
            view.onGetProductGroupListSuccess(null);
        }
    }

    private void loadCachedProductGroupList(int categoryId, int pageIndex, long timestamp) {
        // Uses the same key format as the write in getProductGroupList. If the cache yields null,
        // the view is given null.
        List<ProductGroupBean.ProductTypeBean> productGroupBeanTypeList
                = (ArrayList<ProductGroupBean.ProductTypeBean>) view.getSimpleDiskLruCache()
                .get("product_group_list_" + categoryId + "_" + pageIndex + "_" + timestamp);
        deliverProductGroupList(productGroupBeanTypeList);
    }
}
