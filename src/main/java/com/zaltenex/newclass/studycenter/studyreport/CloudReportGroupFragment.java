/*
 * Shows cloud study reports as one tab per category within a single second category. At view
 * creation it reads a JSON list of category groups from CommonPreferences, keeps the group whose
 * secondCategory matches secondCategoryId, and builds a ViewPager with one CloudReportFragment per
 * category. It then requests the report list for goodsId, again on every pull-to-refresh, and
 * stores it in reportList. Storing the list and calling notifyDataSetChanged makes the pager
 * recreate every page, and each page receives its matching reports in instantiateItem.
 * setSubscriptions, setGoodsId and setSecondCategoryId must be called before the view is created;
 * without subscriptions no request is sent.
 */
package com.zaltenex.newclass.studycenter.studyreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.CloudStudyReportBean;
import com.velrono.data.server.response.CloudStudyReportBeanListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CloudReportGroupFragment extends BaseScreenFragment {
    public int secondCategoryId;
    private int goodsId;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private List<CloudStudyReportBean> reportList;
    private CompositeSubscription subscriptions;
    private ReportPagerAdapter pagerAdapter;
    private List<CSCategoryTotalBean.CSCategoryBean> categories;

    public void setSubscriptions(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setSecondCategoryId(int secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_school_report_group_frg_layout, null);
        tabLayout = view.findViewById(R.id.cloud_school_report_group_tab_layout);
        tabLayout.setTabMode(0);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        viewPager = view.findViewById(R.id.cloud_school_report_group_view_pager);
        // Gson returns null for a null JSON string, and the null check below covers that case.
        List<CSCategoryTotalBean> categoryTotalBeans = new Gson().fromJson(CommonPreferences.getInstance().getCsCategoryInfos(),
                new TypeToken<List<CSCategoryTotalBean>>() {
                }.getType());
        if (null != categoryTotalBeans && categoryTotalBeans.size() > 0) {
            for (CSCategoryTotalBean categoryTotalBean : categoryTotalBeans) {
                // The first group with a matching second category wins; if none match, categories
                // stays null and the pager is left without an adapter.
                if (categoryTotalBean.secondCategory == secondCategoryId) {
                    categories = categoryTotalBean.category_list;
                    break;
                }
            }
        }
        // With no categories there are no tabs, but reports are still requested below.
        if (null != categories && categories.size() > 0) {
            pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so nearby tabs keep
            // their lists while the user swipes.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReports();
            }
        });
        loadReports();
        return view;
    }

    private void loadReports() {
        // The request's subscription is added to the shared CompositeSubscription so its owner can
        // cancel it; with no set, nothing is loaded.
        if (null != subscriptions) {
            IServerApi api = DataManager.getInstance().getServerApi();
            // In RxJava 1 the subscribeOn nearest the source wins, so the network call runs on the
            // io scheduler, while doOnSubscribe runs on the main thread from the later subscribeOn
            // and can safely touch the refresh spinner.
            Subscription subscription = api.getCloudStudyReportList(goodsId, UserUtils.getAuthToken())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            refreshLayout.setRefreshing(true);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CloudStudyReportBeanListRes>() {
                        @Override
                        public void onCompleted() {
                            // The spinner is stopped on both completion and error, so a failed
                            // request does not leave it spinning.
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            refreshLayout.setRefreshing(false);
                            Logger.error(this, e);
                        }

                        @Override
                        public void onNext(CloudStudyReportBeanListRes res) {
                            handleResponse(res);
                        }

                        public void handleResponse(CloudStudyReportBeanListRes res) {
                            // An unsuccessful response keeps the previous reportList and leaves
                            // the pages unchanged.
                            if (res.isSuccessful()) {
                                reportList = res.data;
                                if (null != pagerAdapter) {
                                    // Because getItemPosition returns POSITION_NONE, this rebuilds
                                    // every page, and instantiateItem then hands each page its
                                    // reports.
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Pages are CloudReportFragment instances, one per entry in categories, titled by category
     * name.
     */
    public class ReportPagerAdapter extends FragmentStatePagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The cast holds because getItem only ever creates CloudReportFragment.
            CloudReportFragment reportFragment = (CloudReportFragment) super.instantiateItem(container, position);
            if (null != categories && categories.size() > position) {
                // The page's categoryId has to be set before the loop below, which matches on it.
                reportFragment.setCategoryId(categories.get(position).categoryId);
            }
            if (null != reportList && reportList.size() > 0) {
                for (int i = 0; i < reportList.size(); i++) {
                    CloudStudyReportBean studyReportBean = reportList.get(i);
                    // Example: categories with ids 7 and 9 at position 1 give categoryId 9, and
                    // the first reportList entry whose categoryId is 9 supplies that page's
                    // reports; if none matches, the page gets nothing.
                    if (studyReportBean.categoryId == reportFragment.categoryId) {
                        reportFragment.setReports(studyReportBean.reports);
                        break;
                    }
                }
            }
            return reportFragment;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return new CloudReportFragment();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged always rebuilds
            // all pages and never reuses stale data.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Zero pages when categories is null or empty, one page per category otherwise.
            return null != categories && categories.size() > 0 ? categories.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (null != categories && categories.size() > position) {
                return categories.get(position).name;
            }
            return null;
        }
    }
}
