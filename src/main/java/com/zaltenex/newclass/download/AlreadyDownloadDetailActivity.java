/*
 * Shows the lessons of one course that are already downloaded, split into tabs by lesson group,
 * and lets the user play, re-download or delete them. onCreate reads the course and goods ids from
 * the launching intent, asks AlreadyDownloadDetailPresenter for the downloaded lessons and checks
 * the local user-goods table for expiry and validity. The presenter answers through onSuccess,
 * which builds a LessonPagerAdapter with one DownloadedLessonFragment per LessonGroup. Each
 * fragment turns its DBLesson rows into LessonDownloadItem entries backed by DownloadManager
 * tasks, and reads the host activity's fields directly for ids, goods flags and the presenter. The
 * title bar's right button toggles edit mode on the visible fragment, where selected items are
 * deleted on an io thread.
 */
package com.zaltenex.newclass.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.models.LessonGroup;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageKeys;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDownloadActivity;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.utils.LessonSortUtil;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.SizeConverter;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class AlreadyDownloadDetailActivity extends AppBaseActivity implements View.OnClickListener, AlreadyDownloadDetailContract.View {

    private TitleBar titleBar;
    private String courseName;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int courseId;
    private int goodsId;
    private int categoryId;
    private int courseType;
    private int secondCategoryId;
    /**
     * Lesson groups delivered by onSuccess; each index is one pager page and one tab, so the pager
     * adapter reads it by position.
     */
    private List<LessonGroup> categories;
    private DownloadManager downloadManager;
    private AlreadyDownloadDetailPresenter downloadPresenter;
    /**
     * Lesson ids passed in the intent and handed unchanged to the presenter to pick which
     * downloaded lessons to show.
     */
    private List<Integer> lessonIds;
    View downloadMoreView;
    /**
     * Set once by checkGoodsExpired in onCreate and never cleared here; while true, both "download
     * more" and playing a lesson stop at a toast.
     */
    private boolean goodsOutOfDate;
    /**
     * Passed as the subject to the video player when a lesson is played directly; nothing in this
     * class assigns it another value.
     */
    private String courseSubject = "";
    private String categoryName;
    /**
     * Starts true and can only be cleared by refreshGoodsValidity; while false, clicks that would
     * play or download show a toast instead.
     */
    private boolean goodsValid = true;
    /**
     * Passes courseType -1, so openLesson takes neither the live nor the record branch and plays
     * the local file directly (or streams the lesson when the file is gone). The course name is
     * null, so the title bar is given null.
     */
    public static void start(Context context, ArrayList<Integer> lessonIds, int goodsId, int categoryId, int courseId) {
        startDetailed(context, lessonIds, goodsId, categoryId, courseId, null, -1, 0);
    }

    /**
     * Packs every argument into intent extras under the EXTRA_* keys; onCreate reads them back,
     * falling back to 0 for any int extra that is absent.
     */
    public static void startDetailed(Context context, ArrayList<Integer> lessonIds, int goodsId, int categoryId, int courseId, String courseName, int courseType, int secondCategoryId) {
        Intent intent = new Intent(context, AlreadyDownloadDetailActivity.class);
        intent.putExtra(EXTRA_LESSON_IDS, lessonIds);
        intent.putExtra(EXTRA_GOOD_ID, goodsId);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.putExtra(EXTRA_COURSE_SECOND_CATEGORY_ID, secondCategoryId);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(AlreadyDownloadDetailContract.Presenter presenter) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // downloadMoreView is looked up before initView because initView attaches the click
        // listener to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_already_download_detail);
        downloadMoreView = findViewById(R.id.rl_download_more);
        // The manager is stored before initView and the presenter so the fragments and the
        // presenter share the same instance.
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        Intent intent = getIntent();
        lessonIds = intent.getIntegerArrayListExtra(EXTRA_LESSON_IDS);
        goodsId = intent.getIntExtra(EXTRA_GOOD_ID, 0);
        categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, 0);
        courseType = intent.getIntExtra(EXTRA_COURSE_TYPE, 0);
        secondCategoryId = intent.getIntExtra(EXTRA_COURSE_SECOND_CATEGORY_ID, 0);
        // The name may be null, as start() passes, and is used as the title and forwarded to the
        // course detail screens.
        courseName =  getIntent().getStringExtra(EXTRA_COURSE_NAME);
        categoryName = PrivateSchoolTaskUtil.getCategoryName(categoryId);
        // initView runs before the presenter is asked for data, because onSuccess needs viewPager
        // and tabLayout already bound.
        initView();
        downloadPresenter = new AlreadyDownloadDetailPresenter(this, DatabaseManager.getInstance().getDaoSession(), downloadManager);
        downloadPresenter.getDownloadedLessons(lessonIds, goodsId, categoryId, courseId);
        // Both goods checks read only the local database and run once per onCreate, so the flags
        // reflect the state at launch.
        checkGoodsExpired();
        refreshGoodsValidity();
    }

    /**
     * Binds the tabs, pager and title bar; the right title button drives edit mode of whichever
     * page is visible.
     */
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        downloadMoreView.setOnClickListener(this);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // The delete button is refreshed before edit mode is toggled, so it shows the
                // current selection count when the bottom bar appears.
                updateDeleteButtonOfCurrent();
                updateRightTitleText();
            }
        });
        titleBar.setTitle(courseName);
    }

    /**
     * Looks up the user's row for this goods id with goods type 0; only the first matching row is
     * checked, and goodsOutOfDate becomes true when that row reports it is out of date.
     */
    private void checkGoodsExpired() {
        DBUserGoodsDao userGoodsDao = DatabaseManager.getInstance().getUserGoodsDao();
        List<DBUserGoods> userGoods = userGoodsDao.queryBuilder().where(DBUserGoodsDao.Properties
                .GoodsId.eq(goodsId), DBUserGoodsDao.Properties.GoodsType.eq(0),
                DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId())).list();
        if (userGoods != null && userGoods.size() > 0) {
            DBUserGoods dbUserGoods = userGoods.get(0);
            if (dbUserGoods.isGoodsOutOfDate()) {
                goodsOutOfDate = true;
            }
        }
    }

    /**
     * Unlike checkGoodsExpired, this query accepts goods types 0 and 4. Example: one row of type 4
     * with status 0 clears goodsValid; two rows set it true; zero rows or three or more leave it
     * unchanged.
     */
    private void refreshGoodsValidity() {
        DBUserGoodsDao userGoodsDao = DatabaseManager.getInstance().getUserGoodsDao();
        List<DBUserGoods> userGoods = userGoodsDao.queryBuilder().where(DBUserGoodsDao.Properties
                        .GoodsId.eq(goodsId), DBUserGoodsDao.Properties.GoodsType.in(0, 4),
                DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId())).list();
        if (userGoods != null && userGoods.size() > 0) {
            int size = userGoods.size();
            // a single record of goods type 4 with status 0 marks the goods as invalid
            if (size == 1) {
                DBUserGoods dbUserGoods = userGoods.get(0);
                if (dbUserGoods.getSafeGoodsType() == 4 && dbUserGoods.getSafeStatus() == 0) {
                    goodsValid = false;
                }
            } else if (size == 2) {
                goodsValid = true;
            }
        }
    }

    /**
     * Returns the fragment on the visible page, or null before onSuccess has set an adapter or
     * when that page has not yet been instantiated and its tag is unknown.
     */
    private DownloadedLessonFragment getCurrentFragment() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            LessonPagerAdapter adapter = (LessonPagerAdapter) viewPager.getAdapter();
            // getFragmentAt resolves the page through the tag recorded in instantiateItem, so it
            // finds fragments the FragmentManager restored as well as new ones.
            DownloadedLessonFragment fragment = (DownloadedLessonFragment) adapter.getFragmentAt(viewPager.getCurrentItem());
            return fragment;
        }
        return null;
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the download screen for more lessons of this course, after checking expiry
            // first and validity second.
            case R.id.rl_download_more: {
                EventTracker.onEvent(getApplicationContext(), "DownloadedLessons_clickMore");
                if (goodsOutOfDate) {
                    ToastUtils.show(getApplicationContext(), "学习期已到，请重新购买后再观看");
                    // The click is tracked before each early return as well, so every exit from
                    // onClick records it once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!goodsValid) {
                    ToastUtils.show(getApplicationContext(), "当前商品无效，请重新购买后再观看");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The course is fetched from local course storage by course id and current user
                // before being handed to the download screen.
                CourseRecordDownloadActivity.start(this, StorageManager.getInstance().getCourseStorage()
                                .getCourse(courseId, UserUtils.getUserId()), goodsId,
                        categoryId);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateDeleteButtonOfCurrent() {
        DownloadedLessonFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.updateDeleteButton();
        }
    }

    /**
     * Toggles edit mode on the visible page and sets the right title text to Cancel while editing
     * and Manager otherwise. With no visible page it only resets the text to Manager.
     */
    private void updateRightTitleText() {
        DownloadedLessonFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.toggleEditMode()) {
            EventTracker.onEvent(getApplicationContext(), "DownloadedLessons_clickDelete");
            titleBar.setRightText(R.string.cancel);
        } else {
            titleBar.setRightText(R.string.manager);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        // Reports the view as active until finish() has been called on this activity.
        return !isFinishing();
    }

    @Override
    public void onSuccess(List<LessonGroup> categories) {
        this.categories = categories;

        viewPager.setAdapter(new LessonPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // With fewer than two groups the single page needs no tab strip, so the tabs are hidden.
        if (this.categories.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable error) {

    }

    /**
     * Pages one DownloadedLessonFragment per LessonGroup. It records each page's fragment tag so
     * the activity can reach the live fragment later, including one the FragmentManager recreated.
     */
    public class LessonPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Maps page position to the fragment tag assigned by FragmentPagerAdapter; filled only in
         * instantiateItem.
         */
        private SparseArray<String> fragmentTags = new SparseArray<>(2);
        private String[] lessonTypeNames;

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);

            // Page titles come from the lesson_type string array by position, so it must hold at
            // least as many entries as there are groups.
            lessonTypeNames = getResources().getStringArray(R.array.lesson_type);
        }

        @Override
        public Fragment getItem(int position) {
            DownloadedLessonFragment fragment = DownloadedLessonFragment.newInstance(courseId, position == 0 ? 1 : 0);
            fragment.addLessons(categories.get(position).getLessons());
            return fragment;
        }

        @Override
        public int getCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lessonTypeNames[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                fragmentTags.put(position, tag);
                if (f instanceof DownloadedLessonFragment) {
                    ((DownloadedLessonFragment) f).restoreLessons(categories.get(position).getLessons());
                }
            }
            return obj;
        }

        /**
         * Returns null for a position never instantiated, and otherwise the fragment the
         * FragmentManager holds under the recorded tag, which may also be null.
         */
        public Fragment getFragmentAt(int position) {
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }
    }

    /**
     * One page of downloaded lessons. It holds the raw DBLesson rows and the LessonDownloadItem
     * list shown in the ListView, and in edit mode lets the user select items and delete them in
     * bulk.
     */
    public static class DownloadedLessonFragment extends BaseScreenFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

        /**
         * Read from the arguments in onCreateView; set to 1 for the first page and 0 for others by
         * getItem.
         */
        public int lessonType;
        public int courseId;
        private Button selectAllButton, deleteButton;
        private View bottomBar;
        /**
         * When true, item clicks toggle selection and the bottom bar with select-all and delete is
         * visible; when false, clicks open the lesson.
         */
        private boolean editMode;
        private LessonAlreadyDownloadAdapter adapter;
        /**
         * Items actually displayed; this same list is passed to the adapter, so removals from
         * adapter.getDataList() change it too.
         */
        private List<LessonDownloadItem> lessons = new ArrayList<>();
        /**
         * Lessons handed in by the pager before or after the view exists; loadLessons turns them
         * into display items.
         */
        private List<DBLesson> dbLessons = new ArrayList<>();
        private ListView listView;
        private AlreadyDownloadDetailActivity activity;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast ties this fragment to AlreadyDownloadDetailActivity; hosting it anywhere
            // else throws ClassCastException.
            this.activity = (AlreadyDownloadDetailActivity) activity;
        }

        /**
         * The course type argument is stored under ARG_COURSE_TYPE and read back as lessonType in
         * onCreateView.
         */
        public static DownloadedLessonFragment newInstance(int courseId, int courseType) {
            DownloadedLessonFragment fragment = new DownloadedLessonFragment();
            Bundle args = new Bundle(2);
            args.putInt(ARG_COURSE_ID, courseId);
            args.putInt(ARG_COURSE_TYPE, courseType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            IntentFilter filter = new IntentFilter("download.intent.action.SUCCESS");
            // The receiver is registered on the host activity here and unregistered in onDestroy,
            // so every created fragment leaves nothing registered.
            getActivity().registerReceiver(downloadReceiver, filter);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onDestroy() {
            getActivity().unregisterReceiver(downloadReceiver);
            super.onDestroy();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // Inflated with no parent, so layout parameters from the root of the layout file are
            // not applied by a container.
            View view = layoutInflater.inflate(R.layout.fragment_downloaded_lesson_list, null);
            selectAllButton = (Button) view.findViewById(R.id.btn_option_1);
            deleteButton = (Button) view.findViewById(R.id.btn_option_2);
            bottomBar = view.findViewById(R.id.rlyt_bottom_bar);
            selectAllButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            deleteButton.setText(R.string.delete);
            Bundle bundle1 = getArguments();
            if (bundle1 != null) {
                courseId = bundle1.getInt(ARG_COURSE_ID);
                lessonType = bundle1.getInt(ARG_COURSE_TYPE);
            }
            // Lessons queued by addLessons before the view existed are converted now, before the
            // adapter is built on the same list.
            loadLessons();
            adapter = new LessonAlreadyDownloadAdapter(getContext(), lessons);
            listView = (ListView) view.findViewById(R.id.list_view);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            return view;
        }

        /**
         * Keeps only lessons whose download id still maps to a DownloadTask, then sorts with
         * LessonSortUtil. It appends to lessons without clearing it first.
         */
        private void loadLessons() {
            for (DBLesson dbLesson : dbLessons) {
                DownloadTask downloadTask = activity.downloadManager.getDownloadTask(dbLesson.getNewDownloadId());
                if (downloadTask != null) {
                    LessonDownloadItem newItem = new LessonDownloadItem(dbLesson, activity.downloadManager, downloadTask, dbLesson.getmDBLessonRelation());
                    lessons.add(newItem);
                }
            }
            LessonSortUtil.sort(lessons);
        }

        /**
         * Null or empty lists are ignored; otherwise the rows are appended to dbLessons for the
         * next loadLessons.
         */
        public void addLessons(List<DBLesson> lessons) {
            if (lessons != null && lessons.size() > 0) {
                dbLessons.addAll(lessons);
            }
        }

        /**
         * Does nothing if the fragment already has lessons, such as one just made by getItem. If
         * the view exists, it converts the new rows at once and installs a fresh adapter;
         * otherwise onCreateView does the conversion later.
         */
        private void restoreLessons(List<DBLesson> groupLessons) {
            if (!dbLessons.isEmpty()) {
                return;
            }
            addLessons(groupLessons);
            if (listView != null) {
                loadLessons();
                adapter = new LessonAlreadyDownloadAdapter(getContext(), lessons);
                listView.setAdapter(adapter);
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_option_1: {
                    // Select-all acts as a toggle: if every item is already selected all are
                    // cleared, otherwise all are selected. Example: 3 items with 1 selected, so
                    // isAllSelected(true) is false and all 3 become selected.
                    if (editMode) {
                        boolean isAllSelect = isAllSelected(true);
                        for (LessonDownloadItem item : adapter.getDataList()) {
                            item.selected = !isAllSelect;
                        }
                        updateSelectAllButton();
                        updateDeleteButton();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case R.id.btn_option_2: {
                    if (editMode) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                        String deleteMsg = "是否确定删除已选中的文件";
                        // Deletion runs only after the user confirms; the cancel button has no
                        // listener and just closes the dialog.
                        builder.setMessage(deleteMsg)
                                .setLeftButton(R.string.cancel, null)
                                .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, int which) {
                                        // The whole list is passed and deleteLessons picks out the
                                        // selected items itself.
                                        List<LessonDownloadItem> allDownloads = adapter.getDataList();
                                        deleteLessons(activity.goodsId, activity.categoryId, activity.courseId, allDownloads);
                                    }
                                }).show();
                    }
                    break;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Deletes each selected item's download through the presenter on an io thread, removing
         * the local file when the presenter reports success, and emits the selected items to
         * remove from the list.
         */
        private void deleteLessons(final int goodsId, final int categoryId, final int courseId, final List<LessonDownloadItem> dataList) {
            Observable.create(new Observable.OnSubscribe<List<LessonDownloadItem>>() {
                @Override
                public void call(Subscriber<? super List<LessonDownloadItem>> subscriber) {

                    try {
                        List<LessonDownloadItem> deletedDownloads = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            LessonDownloadItem item = dataList.get(i);
                            if (item.selected) {
                                DBLesson lesson = item.getLesson();
                                boolean deleted = activity.downloadPresenter.deleteDownloaded(goodsId, categoryId, courseId,
                                        lesson.getSafeLesson_id(), lesson.getmDBLessonRelation().getSafeLessonDownloadId());
                                if (deleted) {
                                    SizeConverter.deleteFile(item.getFilePath());
                                }
                                // Every selected item is collected, whether or not
                                // deleteDownloaded returned true, so all of them leave the list in
                                // onNext.
                                deletedDownloads.add(item);
                            }
                        }
                        subscriber.onNext(deletedDownloads);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(getActivity());
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<LessonDownloadItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                            ProgressDialogUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onNext(List<LessonDownloadItem> deletedDownloads) {
                            ProgressDialogUtils.dismissProgressDialog();
                            // When the list is now empty, other screens are notified through an
                            // event and this activity closes.
                            adapter.getDataList().removeAll(deletedDownloads);
                            if(adapter.getDataList().size()==0){
                                EventMessage
                                        .create(MessageKeys.KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE)
                                        .post();
                                activity.finish();
                            }
                            // Toggles edit mode through the activity, which here leaves edit mode
                            // after the delete and sets the title text back to Manager.
                            activity.updateRightTitleText();
                            ToastUtils.show(getContext(), "已删除");
                        }
                    });
        }

        /**
         * Flips edit mode, shows or hides the bottom bar and makes the adapter show selection; on
         * leaving, the select-all label is reset. Returns the new mode, which the activity uses
         * for the title text.
         */
        public boolean toggleEditMode() {
            editMode = !editMode;
            bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
            adapter.setSelectable(editMode);
            if (!editMode) {
                selectAllButton.setText("全选");
            }
            adapter.notifyDataSetChanged();
            return editMode;
        }

        /**
         * Reports whether every item's selected flag equals checkSelect; an empty list gives true.
         * isAllSelected(false) therefore means nothing is selected.
         */
        private boolean isAllSelected(boolean checkSelect) {
            boolean isAllSelect = true;
            for (LessonDownloadItem item : adapter.getDataList()) {
                if (item.selected != checkSelect) {
                    isAllSelect = false;
                    break;
                }
            }
            return isAllSelect;
        }

        private int countSelected() {
            int count = 0;
            for (LessonDownloadItem item : adapter.getDataList()) {
                if (item.selected) {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * Registered for the download success action in onCreate; it checks the action but takes
         * no further step.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("download.intent.action.SUCCESS".equals(action)) {
                }
            }
        };

        private void openLesson(LessonDownloadItem item) {
            // courseType 1 opens the live detail screen and 0 the record detail screen. Any other
            // value, such as -1 from start(), plays the local file directly, or streams the lesson
            // when that file is gone.
            if (activity.courseType == 1) {
                CourseLiveDetailActivity.startAtPlayLesson(activity, activity.courseId, activity.categoryId,
                        activity.goodsId, activity.courseName, activity.secondCategoryId, item.getShortId());
            } else if (activity.courseType == 0) {
                CourseRecordDetailActivity.startWithPlayLesson(activity, activity.courseId, activity.categoryId,
                        activity.goodsId, activity.courseName, activity.secondCategoryId, item.getShortId());
            } else {
                NavigationHelper.startVideoPlayerWithUrlAndGoods(getActivity(), false,
                        SizeConverter.isFileExists(item.getFilePath()) ? item.getFilePath() : null,
                        item.getFileName(), item.getShortId(), item.lesson.getSafeCourse_id(), 0L,
                        activity.courseSubject, activity.categoryName, true, activity.goodsId, activity.categoryId);
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final LessonDownloadItem item = adapter.getDataList().get(position);
            if (editMode) {
                item.selected = !item.selected;
                updateSelectAllButton();
                updateDeleteButton();
                adapter.notifyDataSetChanged();
            } else {
                EventTracker.onEvent(getContext(), "DownloadedLessons_clickLessons");
                if (activity.goodsOutOfDate) {
                    ToastUtils.show(getContext(), "学习期已到，请重新购买后再观看");
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (!activity.goodsValid) {
                    ToastUtils.show(getContext(), "当前商品无效，请重新购买后再观看");
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                String filepath = item.getFilePath();

                if (SizeConverter.isFileExists(filepath)) {
                    // When needsVerification reports true, the user must confirm in a dialog before the
                    // lesson opens.
                    if (!item.needsVerification()) {
                        openLesson(item);
                    } else {
                        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                        builder.setTitle(R.string.tips)
                                .setMessage(R.string.download_file_verify)
                                .setRightButton(R.string.go_on_play, new CommonDialog.OnButtonClickListener() {

                                    @Override
                                    public void onClick(CommonDialog dialog, int which) {
                                        openLesson(item);
                                    }
                                })
                                .setLeftButton(R.string.i_know, null)
                                .show();
                    }
                } else {
                    // A missing file with an empty path cannot be re-downloaded to the same place,
                    // so only an error toast is shown.
                    if (TextUtils.isEmpty(filepath)) {
                        ToastUtils.show(getActivity(), R.string.path_error);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    // The parent folder is everything before the last slash; for example
                    // "/a/b/x.mp4" gives "/a/b". If that folder still exists the storage is
                    // assumed reachable and the user may stream or re-download; otherwise a
                    // storage location error toast is shown.
                    String parentPath = filepath.substring(0, filepath.lastIndexOf("/"));
                    if (SizeConverter.isDirExists(parentPath)) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        builder.setTitle(R.string.tips)
                                .setMessage("本地视频可能已被误删，你可以选择重新下载或者在线观看？")
                                .setLeftButton("在线观看", new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, int which) {
                                        // Opening now goes through openLesson, which for course
                                        // types other than 0 or 1 finds no file and streams the
                                        // lesson.
                                        openLesson(item);
                                    }
                                }).setRightButton("重新下载", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                // A leftover file is removed only when the download manager
                                // reports status 1 for the old download id.
                                if (activity.downloadManager.getDownloadStatus(item.getDownloadId()) == 1) {
                                    SizeConverter.deleteFile(item.getFilePath());
                                }
                                // A positive new id is written to the lesson relation and saved
                                // for the current user, so later lookups find the new download
                                // task instead of the old one.
                                long newFileId = item.startDownload(StoragePathUtils.getDownloadDir(getContext()));
                                if (newFileId > 0) {
                                    DBLessonRelation dbLes = item.lesson.getmDBLessonRelation();
                                    dbLes.setLessonDownloadId(newFileId);
                                    DataManager.getInstance().getLessonStorage().saveDBLessonRelation(dbLes, UserUtils.getUserId());
                                }
                                // Announces the new download, then drops the item from this list
                                // because it is no longer a finished download.
                                EventMessage
                                        .create(MessageKeys.KEY_DOWNLOAD_ADD)
                                        .post();
                                if(adapter.getDataList().size()==0){
                                    EventMessage
                                            .create(MessageKeys.KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE)
                                            .post();
                                    activity.finish();
                                }else{
                                    // The position guard keeps remove in range if the list shrank
                                    // while the dialog was open.
                                    if (position < adapter.getDataList().size()) {
                                        adapter.getDataList().remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }).setCancelable(true)
                                .show();
                    } else {
                        ToastUtils.show(getActivity(), R.string.card_location_set_error);

                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

        /**
         * With nothing selected the delete button is disabled and shows a plain label; otherwise
         * it is enabled and shows the count through the delete_count format, such as a count of 2
         * for two selected items.
         */
        private void updateDeleteButton() {
            if (isAllSelected(false)) {
                deleteButton.setEnabled(false);
                deleteButton.setText("删除");
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setText(getString(R.string.delete_count, countSelected()));
            }
        }

        /**
         * The select-all label reads "cancel select all" only when every item is selected,
         * matching the toggle in onClick.
         */
        private void updateSelectAllButton() {
            if (isAllSelected(true)) {
                selectAllButton.setText("取消全选");
            } else {
                selectAllButton.setText("全选");
            }
        }
    }

    /**
     * Intent extra keys written by startDetailed and read back in onCreate.
     */
    private static final String EXTRA_LESSON_IDS = "extra_lesson_ids";
    private static final String EXTRA_GOOD_ID = "extra_good_id";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_COURSE_ID = "extra_course_id";
    private static final String EXTRA_COURSE_NAME = "extra_course_name";
    private static final String EXTRA_COURSE_TYPE = "extra_course_type";
    private static final String EXTRA_COURSE_SECOND_CATEGORY_ID = "extra_second_category_id";

    private static final String ARG_COURSE_ID = "course_id";

    /**
     * Key for the value read as lessonType, written by newInstance from its courseType argument.
     */
    private static final String ARG_COURSE_TYPE = "lesson_type";

    private List<LessonGroup> pendingCategories = new ArrayList<LessonGroup>(2);
}
