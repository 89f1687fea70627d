/*
 * Shows the screen for picking study-path videos to download, plus a title-bar badge that appears
 * while the download manager holds any task. onCreate starts two background jobs on separate
 * paths. One checks for existing tasks to set the badge. The other builds one download item per
 * study-path entry and then attaches a one-page pager whose fragment receives those items. When
 * tasks exist, two self-reposting handler messages re-run the badge check and the fragment list
 * refresh every 2000 ms. A badge check that finds no tasks ends the badge loop, and onDestroy
 * clears everything queued on the handler.
 */
package com.zaltenex.newclass.download.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSProVideo;
import com.velrono.data.db.entity.DBCSProVideoDao;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.download.CSProDownloadTask;
import com.zaltenex.newclass.download.AlreadyDownloadActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.zaltenex.newclass.download.fragment.AddDownloadBaseFragment;
import com.zaltenex.newclass.download.fragment.AddDownloadFragment;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDownloadActivity extends AppBaseActivity {

    /**
     * Created lazily by whichever of showBadgeIfDownloaded, scheduleBadgeRefresh or
     * scheduleFragmentRefresh runs first. Both refresh loops share it.
     */
    private ActivityHandler handler;

    /**
     * Filled on an io thread in loadDownloadItems with one CSProDownloadTask per study-path entry,
     * then handed by reference to each page fragment in getItem. It is only assigned when the type
     * extra is 1 and the list is non-empty.
     */
    private List<AbstractDownloadBean> downloadItems;
    private DownloadPagerAdapter pagerAdapter;
    /**
     * Written by every badge check in refreshBadgeVisibility: true when the download manager
     * reported no tasks. refreshFragments reads it to drop a queued fragment refresh.
     */
    private boolean noDownloads;

    /**
     * Shown while at least one download task exists and hidden otherwise.
     */
    private View badgeView;
    /**
     * Codes for the two repeating refreshes. handleActivityMessage re-posts each code 2000 ms
     * after handling it, which is what makes them loop.
     */
    private static final int MSG_REFRESH_BADGER = 1;
    private static final int MSG_REFRESH_FRAGMENT_CONTENT = 2;

    /**
     * A value of 1 selects study-path mode; loadDownloadItems handles no other value.
     */
    public static final String KEY_DOWNLOAD_TYPE = "extra_download_type";
    public static final String KEY_DOWNLOAD_CSPRO_STUDY_PATH = "extra_study_path";

    /**
     * 开启录播课下载页面（按学习路径下载）
     */
    public static void start(Context context, int type, ArrayList<CSProDownloadTask.DownloadInfo> studyPathList) {
        Intent intent = new Intent(context, AddDownloadActivity.class);
        // Sent as a parcelable list. loadDownloadItems only reads it back when the type extra is
        // 1.
        intent.putParcelableArrayListExtra(KEY_DOWNLOAD_CSPRO_STUDY_PATH, studyPathList);
        intent.putExtra(KEY_DOWNLOAD_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_record_download);

        TitleBar titleBar = findViewById(R.id.title_bar);
        badgeView = findViewById(R.id.course_record_download_tab_badger);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                EventTracker.trackEvent(getApplicationContext()
                        , "VideoDownload_clickCacheManagement");
                AlreadyDownloadActivity.start(AddDownloadActivity.this);
            }
        });

        // The badge check and the item loading run independently on io threads and finish in
        // either order.
        showBadgeIfDownloaded();
        loadDownloadItems();
    }

    private void loadDownloadItems() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // A missing extra gives -1, which matches no case, so downloadItems stays unset
                // while true is still emitted and the pager is still built.
                int downloadType = getIntent().getIntExtra(KEY_DOWNLOAD_TYPE, -1);
                switch (downloadType) {
                    case 1://学习路径
                        ArrayList<CSProDownloadTask.DownloadInfo> studyPathList = getIntent().getParcelableArrayListExtra(KEY_DOWNLOAD_CSPRO_STUDY_PATH);
                        if (studyPathList != null && studyPathList.size() > 0) {
                            downloadItems = new ArrayList<>(studyPathList.size());
                            for (CSProDownloadTask.DownloadInfo downloadInfo : studyPathList) {
                                // Looks up stored video rows by the entry's resource id; only the
                                // first matching row is used below.
                                List<DBCSProVideo> dbProVideoList = DatabaseManager.getInstance().getCSProVideoDao().queryBuilder()
                                        .where(DBCSProVideoDao.Properties.ResourceId.eq(downloadInfo.getResourceId()))
                                        .list();
                                // No row, or a stored download id of 0 or less, means no download
                                // has started yet. In that case the task is built with a null
                                // download task and a null row. For example, a row with downloadId
                                // 0 takes this branch.
                                if (dbProVideoList.isEmpty() || dbProVideoList.get(0).getDownloadId() <= 0) {
                                    CSProDownloadTask downloadTask = new CSProDownloadTask(downloadInfo, null, null, com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()));
                                    downloadItems.add(downloadTask);
                                } else {
                                    // Otherwise the existing task is fetched by its stored id, so
                                    // the item starts from that task's current state.
                                    DownloadTask downloadItem = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).getTask(dbProVideoList.get(0).getDownloadId());

                                    CSProDownloadTask downloadTask = new CSProDownloadTask(downloadInfo, downloadItem, dbProVideoList.get(0), com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()));

                                    downloadItems.add(downloadTask);
                                }
                            }
                        }
                        break;
                }
                // Emits exactly once whatever the type, which is the signal that the pager can be
                // built.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs on the main thread because of observeOn, so touching views here is
                        // allowed.
                        ViewPager viewPager = (ViewPager) findViewById(R.id.course_record_download_view_pager);

                        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        TabLayout tabLayout = (TabLayout) findViewById(R.id.course_record_download_tab_layout);
                        // The strip is hidden because the adapter has a single page, but it is
                        // still linked so it gets the page title.
                        tabLayout.setVisibility(View.GONE);
                        tabLayout.setupWithViewPager(viewPager);
                    }
        });
    }

    public class DownloadPagerAdapter extends FragmentPagerAdapter {
        /**
         * Records the tag the fragment manager gives each created or restored page, so
         * getFragmentAt can find the live fragment later without keeping a reference to it.
         */
        private SparseArray<String> fragmentTags = new SparseArray<>(2);
        private String[] lessonTypes;

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
            // getPageTitle indexes this array by position, so it needs at least getCount entries.
            lessonTypes = getResources().getStringArray(R.array.lesson_type);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held by the manager for this position,
            // or creates one through getItem. Either way its tag is recorded.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) obj).getTag());
            }
            return obj;
        }

        @Override
        public Fragment getItem(int position) {
            // Every newly created fragment gets the same downloadItems list reference.
            AddDownloadBaseFragment fragment = AddDownloadFragment.newInstance();
            fragment.setDownloadList(downloadItems);
            return fragment;
        }

        /**
         * Returns null for a page that has not been instantiated yet, and refreshFragments skips
         * those.
         */
        public Fragment getFragmentAt(int position) {
            String fragmentTag = fragmentTags.get(position);
            if (TextUtils.isEmpty(fragmentTag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lessonTypes[position];
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    private void showBadgeIfDownloaded() {
        hasDownloads().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean hasDownloads) {
                // When tasks exist, both loops are started once here. handleActivityMessage keeps
                // them going afterwards.
                if (hasDownloads) {
                    badgeView.setVisibility(View.VISIBLE);
                    if (handler == null) {
                        handler = new ActivityHandler(AddDownloadActivity.this);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_BADGER);
                    handler.sendEmptyMessage(MSG_REFRESH_FRAGMENT_CONTENT);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 确认是否存在下载信息
     */
    private Observable<Boolean> hasDownloads() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<DownloadTask> downloadList = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).getAllTasks();
                // A null or empty task list yields false.
                subscriber.onNext(downloadList != null && downloadList.size() > 0);
                subscriber.onCompleted();
            }
        });
    }

    private void refreshBadgeVisibility() {
        hasDownloads().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean hasDownloads) {
                if (hasDownloads) {
                    noDownloads = false;
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    noDownloads = true;
                    badgeView.setVisibility(View.GONE);
                    // The 2000 ms re-post made in handleActivityMessage is already queued when
                    // this main-thread callback runs. Removing it here is what ends the badge
                    // loop.
                    if (handler != null) {
                        handler.removeMessages(MSG_REFRESH_BADGER);
                    }
                }
            }
        });
    }

    /**
     * Public entry point that posts an immediate badge check, creating the handler if needed.
     */
    public void scheduleBadgeRefresh() {
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        handler.sendEmptyMessage(MSG_REFRESH_BADGER);
    }

    /**
     * Public entry point that posts an immediate fragment refresh, creating the handler if needed.
     */
    public void scheduleFragmentRefresh() {
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        handler.sendEmptyMessage(MSG_REFRESH_FRAGMENT_CONTENT);
    }

    private void refreshFragments() {
        // noDownloads reflects the most recent badge check.
        if (noDownloads) {
            handler.removeMessages(MSG_REFRESH_FRAGMENT_CONTENT);
        }

        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            // Asks each instantiated page to reload its list; pages not yet created return null
            // and are skipped.
            for (int i = 0; i < count; i++) {
                AddDownloadBaseFragment fragment = (AddDownloadBaseFragment) pagerAdapter.getFragmentAt(i);
                if (fragment != null) {
                    fragment.refreshList();
                }
            }
        }
    }

    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);

        // Each case does its work once and then schedules the same code again 2000 ms later.
        switch (msg.what) {
            case MSG_REFRESH_BADGER:
                refreshBadgeVisibility();
                handler.sendEmptyMessageDelayed(MSG_REFRESH_BADGER, 2000);
                break;
            case MSG_REFRESH_FRAGMENT_CONTENT:
                refreshFragments();
                handler.sendEmptyMessageDelayed(MSG_REFRESH_FRAGMENT_CONTENT, 2000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The null token removes every queued message and callback, so neither loop fires
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
