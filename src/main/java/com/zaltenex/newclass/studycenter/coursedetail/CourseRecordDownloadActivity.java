/*
 * Shows a course's lessons for download as pager tabs, one page per lesson group, each page a
 * CourseRecordDownloadFragment given the course, goods id, category id and that group's lessons.
 * The groups come from the launching intent or, when that list is missing or empty, from the local
 * database on an IO thread, split into type-1 lessons and the rest. A badge shows while the
 * download manager reports unfinished "video/edu5" tasks, and messageHandler drives two loops
 * every 2 s: message 1 re-polls that state and message 2 asks each page to refresh its download
 * status. A poll that finds no tasks sets noDownloaded, which ends both loops, and onDestroy drops
 * whatever is still queued.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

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
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.AlreadyDownloadActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseRecordDownloadActivity extends AppBaseActivity {
    private TitleBar titleBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private int goodsId;
    private int categoryId;
    /**
     * One entry per page, in tab order; it is filled from the intent or rebuilt on the IO thread
     * by loadLessonsFromDb before the pager is attached.
     */
    private List<LessonGroup> lessonModels;
    private Course course;
    private LessonPagerAdapter pagerAdapter;

    private View tabBadgeView;
    /**
     * True after a poll found no unfinished video tasks, which stops the refresh loop (message 2);
     * startFragmentRefresh clears it. It starts false, so the refresh loop runs until the first
     * poll answers.
     */
    private boolean noDownloaded;
    /**
     * Created on first use by refreshDownloadBadge, startStatePolling or startFragmentRefresh,
     * whichever runs first, and shared by both loops.
     */
    private ActivityHandler messageHandler;

    /**
     * Passes a ready lesson list, so onCreate builds the pager at once; relationType is stored as
     * the category id extra.
     */
    public static void startWithLessons(Context context, ArrayList<LessonGroup> modelList, Course course, int goodsId, int relationType) {
        Intent intent = new Intent(context, CourseRecordDownloadActivity.class);
        intent.putExtra("extra_lessonlist_model", modelList);
        intent.putExtra("extra_course", course);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_category_id", relationType);
        context.startActivity(intent);
    }

    /**
     * Sends no lesson list, so onCreate falls back to loadLessonsFromDb, which queries with the
     * course id, goods id and category id given here.
     */
    public static void start(Context context, Course course, int goodsId, int categoryId) {
        Intent intent = new Intent(context, CourseRecordDownloadActivity.class);
        intent.putExtra("extra_course", course);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_category_id", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_record_download);
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.course_record_download_view_pager);
        tabLayout = findViewById(R.id.course_record_download_tab_layout);
        tabBadgeView = findViewById(R.id.course_record_download_tab_badger);

        lessonModels = getIntent().getParcelableArrayListExtra("extra_lessonlist_model");
        course = (Course) getIntent().getSerializableExtra("extra_course");
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        categoryId = getIntent().getIntExtra("extra_category_id", 0);

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar bar) {
                EventTracker.trackEvent(getApplicationContext(), "VideoDownload_clickCacheManagement");
                AlreadyDownloadActivity.start(CourseRecordDownloadActivity.this);
            }
        });
        // With one group the tabs are hidden and only the single page shows; with two or more they
        // are visible. The badge check runs here because the database path runs it only after
        // loading.
        if (lessonModels != null && lessonModels.size() > 0) {
            pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            int tabCount = lessonModels.size();
            tabLayout.setVisibility(tabCount < 2 ? View.GONE : View.VISIBLE);
            // 初始化下载徽章状态
            refreshDownloadBadge();
        } else {
            // 无 lesson 数据，需要从本地查询
            loadLessonsFromDb();
        }
    }

    /**
     * Rebuilds lessonModels from the local tables: relations matching this course, category and
     * goods id give the lesson ids, then lessons with those ids for the current user are read.
     * Each lesson takes can-download, watch status and learn progress from its matching relation,
     * then joins group 1 if its lesson type is 1, else group 0. Example: lessons A (type 1) and B
     * (type 2) give [group 1: A, group 0: B], two pages with visible tabs; A alone gives one page
     * and hidden tabs.
     */
    private void loadLessonsFromDb() {
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                loadLessons((Subscriber) o);
            }

            public void loadLessons(Subscriber<? super Integer> subscriber) {
                List<DBLessonRelation> relationList = DatabaseManager.getInstance().getLessonRelationDao().queryBuilder().where(
                        DBLessonRelationDao.Properties.CourseId.eq(course.course_id),
                        DBLessonRelationDao.Properties.CategoryId.eq(categoryId),
                        DBLessonRelationDao.Properties.GoodsId.eq(goodsId)
                ).list();
                List<Object> lessonIdList = new ArrayList<>();
                for (DBLessonRelation relation : relationList) {
                    lessonIdList.add(relation.getLessonId());
                }
                Logger.debug(this, "Query dblesson from database!");
                List<DBLesson> dbLessons = DatabaseManager.getInstance().getLessonDao().queryBuilder().where(
                        DBLessonDao.Properties.Lesson_id.in(lessonIdList),
                        DBLessonDao.Properties.UserId.eq(UserUtils.getUserId())
                ).list();
                // Replaced even when no lessons match, leaving an empty list so onLessonsLoaded
                // skips the pager but still checks the badge.
                lessonModels = new ArrayList<>(2);
                if (dbLessons.size() > 0) {
                    List<DBLesson> videoPageList = new ArrayList<>(0);
                    List<DBLesson> docPageList = new ArrayList<>(0);
                    for (DBLesson lesson : dbLessons) {
                        for (DBLessonRelation relation : relationList) {
                            if (lesson.getLesson_id().equals(relation.getLessonId())) {
                                lesson.setCan_download(relation.getLessonCanDownload());
                                lesson.setStatus(relation.getLessonWatchStatus());
                                lesson.setStudy_progress(relation.getLessonLearnState());
                            }
                        }
                        if (lesson.getLessonType() == 1) {
                            videoPageList.add(lesson);
                        } else {
                            docPageList.add(lesson);
                        }
                    }
                    if (videoPageList.size() > 0) {
                        lessonModels.add(new LessonGroup(1, videoPageList));
                    }
                    if (docPageList.size() > 0) {
                        lessonModels.add(new LessonGroup(0, docPageList));
                    }
                }
                // The emitted 1 only signals completion; the real result is the shared
                // lessonModels field, read on the main thread after this.
                subscriber.onNext(1);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in the queries is only logged here; no pager is built and the
                        // badge is not checked.
                        Logger.error(this, "onError: ", e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onLessonsLoaded((Integer) o);
                    }

                    public void onLessonsLoaded(Integer status) {
                        if (lessonModels != null && lessonModels.size() > 0) {
                            pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager());
                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                            int tabCount = lessonModels.size();
                            tabLayout.setVisibility(tabCount < 2 ? View.GONE : View.VISIBLE);
                        }
                        refreshDownloadBadge();
                    }
                });

    }

    /**
     * Checks once for unfinished video tasks; if any exist it shows the badge and queues messages
     * 1 and 2 to start both loops, otherwise it hides the badge and starts nothing. Errors are
     * ignored, leaving the badge as it was.
     */
    private void refreshDownloadBadge() {
        hasDownloadedVideos().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onDownloadStateLoaded((Boolean) o);
                    }

                    public void onDownloadStateLoaded(Boolean hasDownloaded) {
                        if (hasDownloaded) {
                            tabBadgeView.setVisibility(View.VISIBLE);
                            // 开始轮询，刷新下载状态
                            if (messageHandler == null) {
                                messageHandler = new ActivityHandler(CourseRecordDownloadActivity.this);
                            }
                            messageHandler.sendEmptyMessage(1);
                            messageHandler.sendEmptyMessage(2);
                        } else {
                            tabBadgeView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Each subscription queries the download manager afresh for unfinished tasks of the
     * "video/edu5" type, emitting true when at least one exists and false for none or a null list.
     */
    private Observable<Boolean> hasDownloadedVideos() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                loadDownloadState((Subscriber) o);
            }

            public void loadDownloadState(Subscriber<? super Boolean> subscriber) {
                List<com.halzhang.android.download.DownloadTask> videoDownloadTasks =
                        com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).getUnfinishedTasks(new String[]{"video/edu5"});
                boolean hasVideos = videoDownloadTasks != null && videoDownloadTasks.size() > 0;
                subscriber.onNext(hasVideos);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * One asynchronous poll whose answer updates the badge and noDownloaded. On false it also
     * removes the message 1 that handleActivityMessage queued before this answer arrived, which
     * ends the poll loop.
     */
    private void pollDownloadState() {
        hasDownloadedVideos().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onPollResult((Boolean) o);
                    }

                    public void onPollResult(Boolean hasDownloaded) {
                        if (hasDownloaded) {
                            noDownloaded = false;
                            tabBadgeView.setVisibility(View.VISIBLE);
                        } else {
                            noDownloaded = true;
                            tabBadgeView.setVisibility(View.GONE);
                            // 如果没有已下载的视频，则停止轮询
                            if (messageHandler != null) {
                                messageHandler.removeMessages(1);
                            }
                        }
                    }
                });
    }

    /**
     * Starts or joins the poll loop without touching noDownloaded or the refresh loop; calling it
     * while the loop already runs queues a second message 1.
     */
    public void startStatePolling() {
        if (messageHandler == null) {
            messageHandler = new ActivityHandler(this);
        }
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Creates the handler on first use and adds a message 2, starting or joining the page-refresh
     * loop. Downloads were just queued, so the loop runs until a later poll finds none.
     */
    public void startFragmentRefresh() {
        if (messageHandler == null) {
            messageHandler = new ActivityHandler(this);
        }
        noDownloaded = false;
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * Asks each page that has been created to refresh its download status; a page never
     * instantiated has no recorded tag and is skipped. When noDownloaded is set it first drops any
     * queued message 2, so this pass is the last one.
     */
    private void refreshFragments() {
        if (noDownloaded) {
            messageHandler.removeMessages(2);
        }
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                CourseRecordDownloadFragment fragment = (CourseRecordDownloadFragment) pagerAdapter.getFragmentAt(i);
                if (fragment != null) {
                    fragment.refreshDownloadStatus();
                }
            }
        }
    }

    /**
     * Message 1 polls the download state and message 2 refreshes the pages. Each reschedules
     * itself 2000 ms later, so a loop runs about every 2 s until its messages are removed; message
     * 2 stops rescheduling once no downloaded videos are found.
     */
    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        switch (msg.what) {
            case 1:
                pollDownloadState();
                messageHandler.sendEmptyMessageDelayed(1, 2000L);
                break;
            case 2:
                refreshFragments();
                // Checked after refreshFragments, so one final refresh still happens after a poll
                // reports no tasks.
                if (!noDownloaded) {
                    messageHandler.sendEmptyMessageDelayed(2, 2000L);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops both loops, so no poll or refresh is started for the destroyed
        // activity.
        if (messageHandler != null) {
            // Remove all pending messages
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One page per entry of lessonModels; FragmentPagerAdapter keeps created fragments in the
     * fragment manager, so the adapter records their tags to reach them later.
     */
    public class LessonPagerAdapter extends FragmentPagerAdapter {
        private String[] pageTitles;
        private SparseArray<String> fragmentTags;

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are picked from this array by page position, not by the group's type.
            pageTitles = getResources().getStringArray(R.array.lesson_type);
            fragmentTags = new SparseArray<>(2);
        }

        /**
         * FragmentPagerAdapter hands back existing fragments through here without calling getItem,
         * so recording the tag here covers both new and reused pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) item).getTag());
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            CourseRecordDownloadFragment fragment = new CourseRecordDownloadFragment();
            fragment.setCourse(course);
            fragment.setClassType(goodsId);
            fragment.setRelationType(categoryId);
            fragment.setLessons(lessonModels.get(position).getLessons());
            return fragment;
        }

        /**
         * Returns null for a position not yet instantiated; otherwise looks the fragment up by its
         * recorded tag, which can still give null if the manager no longer holds it.
         */
        public Fragment getFragmentAt(int position) {
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            return lessonModels != null ? lessonModels.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
