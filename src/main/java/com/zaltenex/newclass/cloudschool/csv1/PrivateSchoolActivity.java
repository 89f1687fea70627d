/*
 * Shows a study plan screen with a collapsing header over a three-page pager of task lists, one
 * page per day offset from today. The header holds the exam date, the teacher name and an unread
 * feedback badge. The activity reads the chosen school entry from intent extras and preferences
 * into secondCategoryId, classesId and examTime, and every request and fragment reads those shared
 * fields, so a category switch from the title popup rewrites them before refreshing the header and
 * pager. Each TaskListFragment loads its day's tasks from the server first, falls back to the
 * local database, and turns grouped tasks into list rows that open players, live rooms or web
 * pages on click. List scrolling is reported back to the activity, which translates the header and
 * shifts the message panel by half for a parallax effect, while broadcasts trigger delayed reloads
 * or a sign status update.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.models.OnlineTaskModel;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Phase;
import com.velrono.data.server.entity.PrivateSchoolInfo;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.exception.ServerErrorException;
import com.velrono.data.server.response.OnlineTaskRes;
import com.velrono.data.server.response.PhaseRes;
import com.velrono.data.server.response.PrivateSchoolTaskRes;
import com.velrono.data.server.response.PrivateSchoolTeacherRes;
import com.velrono.data.server.response.SaveTaskRes;
import com.velrono.data.server.response.TutorFeedbackRes;
import com.zaltenex.newclass.HqApp;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.MasterMessageActivity;
import com.zaltenex.newclass.download.DownloadBeanFactory;
import com.zaltenex.newclass.download.DownloadSortUtils;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.livechannel.LiveRoomStarter;
import com.zaltenex.newclass.utils.ArticleTaskUrl;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.FilterCheckable;
import com.zaltenex.newclass.widget.FilterView;
import com.zaltenex.newclass.widget.PAFFTabLayout;
import com.zaltenex.newclass.widget.parallaviewpage.ScrollTabHolder;
import com.zaltenex.newclass.widget.parallaviewpage.ScrollTabHolderFragment;
import com.zaltenex.newclass.widget.parallaviewpage.ScrollTabPageListener;
import com.zaltenex.newclass.widget.parallaviewpage.TabHolderPagerAdapter;
import com.google.gson.Gson;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.AppContextUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements ScrollTabHolder so the page fragments can report their scrolling here; the click
 * listener serves the three title areas and the message panel.
 */
public class PrivateSchoolActivity extends AppBaseActivity implements ScrollTabHolder, View.OnClickListener {

    private TextView leftTitleView;
    private FilterView filterView;
    private ListView categoryListView;
    private PrivateSchoolCategoryAdapter categoryAdapter;
    private RelativeLayout titleMiddleView;
    private TextView rightTitleView;
    private LinearLayout topHeaderView;
    private RelativeLayout masterMessageView;
    private TextView examTimeView;
    private TextView messageCountView;
    private TextView masterNameView;
    private TaskPagerAdapter pagerAdapter;

    /**
     * Header geometry in pixels, filled by initDimensions before any scroll event arrives;
     * minHeaderTranslation is the most negative translation the header may reach.
     */
    protected int minHeaderHeight;
    protected int headerHeight;
    protected int minHeaderTranslation;

    private FilterCheckable titlePopup;
    private ViewPager viewPager;
    /**
     * True when launched with the entry list extra; it selects between the preference-backed entry
     * list and the plain exam time, category and classes extras.
     */
    private boolean fromNewVersion;
    private List<PrivateSchoolInfo> schoolInfos;
    /**
     * The entry whose category and classes are on screen; it is written to preferences whenever it
     * changes, so the choice survives a relaunch.
     */
    private PrivateSchoolInfo currentSchoolInfo;

    /**
     * Shared request keys read by the header loads and by every TaskListFragment at load time;
     * changing them without a refresh leaves the lists showing the old category.
     */
    private int secondCategoryId;
    private String classesId;
    private long examTime;
    /**
     * Registered in onCreate and unregistered in onDestroy; each reload reaches only the page
     * currently shown, through the tag that TaskPagerAdapter cached for it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_homework_finish")) {
                // The reload is delayed two seconds through the fragment's handler instead of
                // running at once.
                TaskListFragment fragment = (TaskListFragment) pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
                // 刷新列表
                fragment.reloadDelayed();
            } else if (action.equals("download.intent.action.SUCCESS")
                    || action.equals("download.intent.action.ADD_DOWNLOAD")
                    || action.equals("download.intent.action.REMOVE_DOWNLOAD")) {
                TaskListFragment fragment = (TaskListFragment) pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
                // 刷新列表数据
                fragment.reloadDelayed();
            } else if (action.equals("hqqt.intent.action.finish_sign_protocol")) {
                // Only an entry with status 1 changes: it becomes 2, the stored copy is rewritten
                // so later preference reads agree, and the pager is notified.
                if (currentSchoolInfo != null && currentSchoolInfo.signStatus == 1) {
                    currentSchoolInfo.signStatus = 2;
                    CommonPreferences.getInstance().setCurrentPrivateSchoolInfo(currentSchoolInfo);
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * The order matters: dimensions come before restoring translations, and the extras are read
     * before the title bar and header are built, because initTitleBar checks fromNewVersion and
     * schoolInfos and refreshHeader uses the shared keys.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_school);
        leftTitleView = (TextView) findViewById(R.id.private_title_left_view);
        titleMiddleView = (RelativeLayout) findViewById(R.id.private_title_middle_view);
        filterView = (FilterView) findViewById(R.id.private_school_filter_subject);
        rightTitleView = (TextView) findViewById(R.id.private_title_right_view);
        topHeaderView = (LinearLayout) findViewById(R.id.topheader);
        masterMessageView = (RelativeLayout) findViewById(R.id.master_message);
        examTimeView = (TextView) findViewById(R.id.master_message_examtime);
        messageCountView = (TextView) findViewById(R.id.master_message_count_circle);
        masterNameView = (TextView) findViewById(R.id.master_name);
        viewPager = (ViewPager) findViewById(R.id.private_school_pager);

        initDimensions();

        // Restores the header and message panel translations saved by onSaveInstanceState, so a
        // recreated screen keeps its collapsed position.
        if (savedInstanceState != null) {
            float ty = savedInstanceState.getFloat("image_translation_y");
            masterMessageView.setTranslationY(ty);
            ty = savedInstanceState.getFloat("header_translation_y");
            topHeaderView.setTranslationY(ty);
        }
        findViewById(R.id.master_message_view).setOnClickListener(this);
        // Each action added here needs a matching branch in the receiver's onReceive; an action
        // without one is received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_homework_finish");
        filter.addAction("download.intent.action.SUCCESS");
        filter.addAction("download.intent.action.ADD_DOWNLOAD");
        filter.addAction("download.intent.action.REMOVE_DOWNLOAD");
        filter.addAction("hqqt.intent.action.finish_sign_protocol");
        registerReceiver(receiver, filter);

        readIntentExtras();
        initTitleBar();

        // The sign dialog shows when no entry is known or the chosen one still has status 1.
        if (fromNewVersion) {
            if (currentSchoolInfo == null || currentSchoolInfo.signStatus == 1) {
                CommonDialogs.createSignDialog(PrivateSchoolActivity.this).show();
            }
        }
        refreshHeader();
        initViewPager();
        // A limit of 3 keeps all three day pages alive, so getCachedFragment can reach any of them
        // and each keeps its loaded list across swipes.
        viewPager.setOffscreenPageLimit(3);
        // Page 1 is today, because getItem maps positions 0, 1 and 2 to day offsets -1, 0 and +1.
        viewPager.setCurrentItem(1);

        loadPhases();
    }

    /**
     * Subscribes to fetchPhases so the server's phase list is fetched and cached in the database,
     * tying the subscription to the inherited compositeSubscription. In RxJava 1 the subscribeOn
     * nearest the source wins, so the request runs on the io scheduler and results arrive on the
     * main thread.
     */
    private void loadPhases() {
        compositeSubscription.add(fetchPhases().subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Phase>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<Phase> phases) {
                        handlePhases(phases);
                    }

                    public void handlePhases(List<Phase> phases) {

                    }
                }));
    }

    /**
     * Requests phases for the current secondCategoryId and classesId; the flatMap runs on the
     * request's thread, which keeps the database writes off the main thread.
     */
    private Observable<List<Phase>> fetchPhases() {
        return DataManager.getInstance().getServerApi()
                .getPhases(UserUtils.getAuthToken(), secondCategoryId, classesId)
                .flatMap(new Func1<PhaseRes, Observable<List<Phase>>>() {
                    @Override
                    public Observable<List<Phase>> call(PhaseRes phaseRes) {
                        return toPhases(phaseRes);
                    }

                    public Observable<List<Phase>> toPhases(PhaseRes phaseRes) {
                        if (phaseRes != null) {
                            // The cache is replaced only for a non-empty list, deleting old phases
                            // before saving; an empty or null data field leaves the earlier cache
                            // untouched but is still emitted.
                            if (phaseRes.data != null && phaseRes.data.size() > 0) {
                                DataManager.getInstance().getDbApi().deleteTaskPhases(secondCategoryId, classesId);
                                DataManager.getInstance().getDbApi().saveTaskPhases(phaseRes.data, secondCategoryId, classesId);
                            }
                            return Observable.just(phaseRes.data);
                        } else {
                            // A null response is emitted as a null list instead of an error, so
                            // subscribers receive null in onNext.
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * Undoes the registration made in onCreate, so the receiver does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Fills the shared request keys. In the new-version path it relies on the list extra holding
     * at least one entry, since the first entry is the fallback choice.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        fromNewVersion = intent.getBooleanExtra("extra_from_new_version", false);
        if (fromNewVersion) {
            schoolInfos = (ArrayList<PrivateSchoolInfo>) intent.getSerializableExtra("extra_private_infos");
            currentSchoolInfo = CommonPreferences.getInstance().getCurrentPrivateSchoolInfo();
            // Example: a stored entry with secondCategory 12 while the passed list holds only
            // categories 7 and 9 makes isSameCategory false, so the first list entry replaces it
            // and is persisted.
            if (currentSchoolInfo == null) {
                currentSchoolInfo = schoolInfos.get(0);
                CommonPreferences.getInstance().setCurrentPrivateSchoolInfo(currentSchoolInfo);
            } else {
                if (!isSameCategory(currentSchoolInfo)) {
                    // 如果原来的选中分类不在当前的分类里面则设置默认第一个
                    currentSchoolInfo = schoolInfos.get(0);
                    CommonPreferences.getInstance().setCurrentPrivateSchoolInfo(currentSchoolInfo);
                }
            }
            examTime = currentSchoolInfo.startTime;
            secondCategoryId = currentSchoolInfo.secondCategory;
            classesId = currentSchoolInfo.classes;
        } else {
            // Old-version launches carry the three values directly; absent extras default to 0, 0
            // and null.
            examTime = intent.getLongExtra("extra_exam_time", 0);
            secondCategoryId = intent.getIntExtra("extra_second_category", 0);
            classesId = intent.getStringExtra("extra_classes");
        }
    }

    /**
     * Returns true when any list entry has the same secondCategory, without comparing classes; an
     * empty list gives false. The loop keeps scanning after a match, which does not change the
     * result.
     */
    private boolean isSameCategory(PrivateSchoolInfo currentSchoolInfo) {
        boolean hasCategory = false;
        for (PrivateSchoolInfo schoolInfo : schoolInfos) {
            if (schoolInfo.secondCategory == currentSchoolInfo.secondCategory) {
                hasCategory = true;
            }
        }
        return hasCategory;
    }

    /**
     * Any status other than 2 counts as unsigned here, which is broader than the status 1 checks
     * used elsewhere in this class.
     */
    private void checkSignStatus(PrivateSchoolInfo currentSchoolInfo) {
        if (currentSchoolInfo.signStatus != 2) {
            CommonDialogs.createSignDialog(PrivateSchoolActivity.this).show();
        }
    }

    /**
     * Runs at start-up and after each category switch. It stores secondCategoryId in the
     * application's resumeCount field and starts the teacher and feedback requests for the current
     * classesId.
     */
    private void refreshHeader() {
        // examTime is milliseconds since the epoch, shown through formatDate.
        examTimeView.setText(String.valueOf(formatDate(examTime)));
        ((HqApp) getApplication()).resumeCount = secondCategoryId;
        loadTeacherInfo();
        loadTutorFeedback();
    }

    /**
     * Looks the category name up in local storage; an unknown id shows an empty title instead of
     * failing.
     */
    private void updateTitle(PrivateSchoolInfo schoolInfo) {
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(schoolInfo.secondCategory);
        titlePopup.setTitle(category == null ? "" : category.name);
    }

    /**
     * A single entry gets the disabled style because there is nothing to switch to; a null list or
     * several entries get the enabled style. The title comes from the stored preference, not from
     * currentSchoolInfo.
     */
    private void updateFilterState() {
        if ( schoolInfos != null && schoolInfos.size()==1){
            titlePopup.setEnabledStyle(false);
        }else {
            titlePopup.setEnabledStyle(true);
        }
        PrivateSchoolInfo currentInfo = CommonPreferences.getInstance().getCurrentPrivateSchoolInfo();
        if (currentInfo != null) {
            updateTitle(currentInfo);
        }
    }

    /**
     * Inflates the title widget into the middle title area and wraps its text and arrow in a
     * FilterCheckable that opens and closes the popup. Only new-version launches get the category
     * filter list; other launches hide the arrow and show a fixed title.
     */
    private void initTitleBar() {
        View titleLayout = LayoutInflater.from(this).inflate(R.layout.widget_study_title_options, titleMiddleView, true);
        TextView titleContent = (TextView) titleLayout.findViewById(R.id.tv_title);
        ImageView arrowIndicator = (ImageView) titleLayout.findViewById(R.id.iv_arrow);
        titlePopup = new FilterCheckable(this, titleContent, arrowIndicator);
        if (fromNewVersion) {
            initFilterList();
            filterView.setContent(categoryListView, 0, 300);
            titlePopup.setFilterView(filterView);
            // Tapping the dimmed background closes the popup by unchecking the title.
            filterView.setFilterBgClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titlePopup.setChecked(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            updateFilterState();
        } else {
            arrowIndicator.setVisibility(View.INVISIBLE);
            titlePopup.setTitle(getString(R.string.yunsishu_text));
        }


        // All three title areas are handled in onClick below.
        leftTitleView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        titleMiddleView.setOnClickListener(this);
    }

    /**
     * Builds the category list shown inside the filter popup, backed by schoolInfos, with
     * one-pixel grey dividers.
     */
    private void initFilterList() {
        categoryListView = new ListView(this);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(0xffdbdbdb);
        categoryListView.setDivider(colorDrawable);
        categoryListView.setDividerHeight(1);
        categoryAdapter = new PrivateSchoolCategoryAdapter(this, schoolInfos);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentSchoolInfo is taken from the clicked row before the comparison, so even a
                // click on the category already shown updates it.
                currentSchoolInfo = (PrivateSchoolInfo) categoryAdapter.getItem(position);
                // Switching depends on secondCategory alone; a row with the same category only
                // closes the popup.
                if (currentSchoolInfo.secondCategory == secondCategoryId) {
                    titlePopup.setChecked(false);
                } else {
                    // A real switch marks the row, closes the popup, rewrites the three shared
                    // keys and persists the entry, then refreshes the title, header and pager.
                    // refreshHeader must follow the key updates because its requests read them.
                    categoryAdapter.selectPosition(position);
                    titlePopup.setChecked(false);
                    secondCategoryId = currentSchoolInfo.secondCategory;
                    classesId = currentSchoolInfo.classes;
                    examTime = currentSchoolInfo.startTime;
                    CommonPreferences.getInstance().setCurrentPrivateSchoolInfo(currentSchoolInfo);
                    updateTitle(currentSchoolInfo);
                    categoryAdapter.notifyDataSetChanged();
                    refreshHeader();
                pagerAdapter.notifyDataSetChanged();
                    // The sign dialog then shows if the new entry's status is not 2.
                    checkSignStatus(currentSchoolInfo);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Formats milliseconds since the epoch as year.month.day in the default locale and time zone.
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static String formatDate(long d) {
        Date date = new Date(d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Fetches the teacher for classesId on the io scheduler and writes the name on the main
     * thread; an error clears the name.
     */
    private void loadTeacherInfo() {
        IServerApi api = DataManager.getInstance().getServerApi();
        compositeSubscription.add(api.getTeacherInfo(UserUtils.getAuthToken(), classesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PrivateSchoolTeacherRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        masterNameView.setText("");
                    }

                    @Override
                    public void onNext(PrivateSchoolTeacherRes privateSchoolTeacherRes) {
                        showTeacher(privateSchoolTeacherRes);
                    }

                    public void showTeacher(PrivateSchoolTeacherRes teacherRes) {
                        masterNameView.setText(String.valueOf(teacherRes.data.name));
                    }
                }));
    }

    /**
     * Asks for feedback newer than the stored update time, passing 10 as the second argument, and
     * uses the answer to drive the unread badge.
     */
    private void loadTutorFeedback() {
        IServerApi api = DataManager.getInstance().getServerApi();
        long messageTime = CommonPreferences.getInstance().getTutorMessageUpdateTime();
        compositeSubscription.add(api.getTutorFeedback(UserUtils.getAuthToken(), 10, messageTime, classesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TutorFeedbackRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TutorFeedbackRes tutorFeedbackRes) {
                        showFeedbackCount(tutorFeedbackRes);
                    }

                    public void showFeedbackCount(TutorFeedbackRes feedbackRes) {
                        // The badge shows the response's total, not the size of the details list.
                        // It appears only when data and its details are present and total is above
                        // zero: total 3 shows "3", and total 0 hides the badge.
                        if (feedbackRes.data != null) {
                            if (feedbackRes.data.mFeedbackDetails != null) {
                                int feedbackCount = feedbackRes.data.total;
                                if (feedbackCount > 0) {
                                    messageCountView.setVisibility(View.VISIBLE);
                                    messageCountView.setText(String.valueOf(feedbackCount));
                                } else {
                                    messageCountView.setVisibility(View.GONE);
                                }
                            } else {
                                messageCountView.setVisibility(View.GONE);
                            }
                        } else {
                            messageCountView.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id; every click, handled or not, is reported to the analytics helper at
     * the end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.private_title_left_view:
                finish();
                break;
            case R.id.private_title_middle_view:
                titlePopup.toggle();
                break;
            case R.id.private_title_right_view: {
                // An entry with status 1 gets the sign dialog instead of the all-phases screen.
                if (currentSchoolInfo != null && currentSchoolInfo.signStatus == 1) {
                    CommonDialogs.createSignDialog(PrivateSchoolActivity.this).show();
                } else {
                    EventTracker.onEvent(this, "LearningCenter_Yunsishu_Alltasks");
                    AllPhaseActivity.start(this, secondCategoryId, classesId);
                }
            }
            break;
            case R.id.master_message_view:
                // Opening the messages hides the badge with INVISIBLE, which keeps its layout
                // space; the badge is only recomputed by the next refreshHeader.
                messageCountView.setVisibility(View.INVISIBLE);
                MasterMessageActivity.start(this, classesId);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerTranslation) {

    }

    /**
     * Estimates total scroll from the first visible row, assuming every row below the header has
     * that row's height. Example: first visible position 2, row height 100, row top -30 and
     * headerHeight 400 give 30 + 200 + 400 = 630. At position 0 the placeholder header is on
     * screen, so only its offset counts, and an empty list gives 0.
     */
    protected int computeListScrollY(AbsListView view) {
        View firstVisibleChild = view.getChildAt(0);
        if (firstVisibleChild == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = firstVisibleChild.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = (int) this.headerHeight;
        }
        return -top + firstVisiblePosition * firstVisibleChild.getHeight() + headerHeight;
    }

    /**
     * The listener receives the pager, adapter and header so it can react to page changes.
     */
    protected ScrollTabPageListener createPageListener() {
        return new ScrollTabPageListener(viewPager, pagerAdapter, topHeaderView);
    }

    /**
     * Only the page on screen moves the header. Off-screen pages stay alive and report scroll too,
     * and would otherwise fight over its position. The position passed in is the fragment's
     * tabType, which equals its page index.
     */
    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount, int position) {
        if (viewPager.getCurrentItem() == position) {
            int scrollY = computeListScrollY(view);
            updateHeaderOffset(scrollY);
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int scrollY, int oldX,
                                   int oldScrollY, int position) {
        // Reads the scroll from the view itself, replacing the scrollY argument.
        if (viewPager.getCurrentItem() == position) {
            scrollY = view.getScrollY();
            updateHeaderOffset(scrollY);
        }
    }

    /**
     * Reuses an adapter that already exists, attaches it and the tab strip, and adds the
     * scroll-aware page listener.
     */
    protected void initViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());
        }

        PAFFTabLayout tabs = (PAFFTabLayout) findViewById(R.id.private_school_tabs);
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);

        ScrollTabPageListener lister = createPageListener();
        viewPager.addOnPageChangeListener(lister);

        // Marks the tab layout itself selected once it has at least two children; the labeled
        // break leaves the loop at index 1.
        loopSelect:
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (i == 1) {
                tabs.setSelected(true);
                break loopSelect;
            }
        }
    }

    /**
     * Moves the header up by the scroll amount but no further than minHeaderTranslation, and moves
     * the message panel down by half that amount. Example: with minHeaderTranslation -250, scrollY
     * 100 gives -100 and +50, and scrollY 400 clamps to -250 and +125.
     */
    protected void updateHeaderOffset(int scrollY) {
        float newTranslationY = Math.max(-scrollY, minHeaderTranslation);
        topHeaderView.setTranslationY(newTranslationY);
        masterMessageView.setTranslationY(-newTranslationY / 2);
    }

    /**
     * minHeaderTranslation is the tab height minus the min header height; with 300 and 50 it is
     * -250.
     */
    public void initDimensions() {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.tab_height);
        minHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        minHeaderTranslation = -minHeaderHeight + imageSize;
    }

    /**
     * Saves both translations under the keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat("image_translation_y", masterMessageView.getTranslationY());
        outState.putFloat("header_translation_y", topHeaderView.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds one day's task list. tabType picks yesterday, today or tomorrow and also serves as the
     * page index reported with scroll events. The host must be a PrivateSchoolActivity, whose
     * shared category and classes fields are read at each load.
     */
    public static class TaskListFragment extends ScrollTabHolderFragment implements AdapterView.OnItemClickListener {

        /**
         * Argument key under which newInstance stores tabType.
         */
        private static String DATE_ARG_KEY = "date";
        private int tabType; // 0:yesterday, 1:today, 2:tomorrow
        /**
         * Set in onAttach; the cast fails for any other host activity.
         */
        private PrivateSchoolActivity host;
        private ListView listView;
        private RelativeLayout noDataView;
        private RelativeLayout errorDataView;
        private PrivateSchoolDownloadListAdapter taskAdapter;
        private CompositeSubscription subscriptions;
        /**
         * selectedPosition is the adapter index of the last clicked row (list position minus the
         * header); selectedTaskId is its task id and is reset to 0 once a completion event is
         * handled.
         */
        private int selectedPosition;
        private int selectedTaskId;
        /**
         * Created lazily by reloadDelayed on the thread that first calls it.
         */
        private Handler handler;

        /**
         * Passes the tab type through arguments so it survives when the framework recreates the
         * fragment.
         */
        public static TaskListFragment newInstance(int s) {
            TaskListFragment fragment = new TaskListFragment();
            Bundle args = new Bundle();
            args.putInt(DATE_ARG_KEY, s);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Registers with EventBus for onEventMainThread and creates the subscription container
         * that onDestroy disposes.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            tabType = getArguments().getInt(DATE_ARG_KEY);
            EventBus.getDefault().register(this);
            this.subscriptions = new CompositeSubscription();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            host = (PrivateSchoolActivity) activity;
        }

        /**
         * Unregisters and cancels pending requests so no callback touches destroyed views.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
            subscriptions.unsubscribe();
        }

        /**
         * Tracks whether this page is the one shown; it keeps off-screen pages from showing
         * toasts.
         */
        private boolean isVisibleToUser = false;

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                this.isVisibleToUser = true;
            } else {
                this.isVisibleToUser = false;
            }
        }

        /**
         * Inflates the list and adds a placeholder header whose space sits under the activity's
         * floating header, then decides whether to load. The header is added before setAdapter,
         * which older ListView versions require.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.fragment_private_school_list, null);
            listView = (ListView) contentView.findViewById(R.id.private_school_list_view);
            View View = inflater.inflate(R.layout.header_placeholder, listView, false);
            listView.addHeaderView(View);

            taskAdapter = new PrivateSchoolDownloadListAdapter(host);
            listView.setAdapter(taskAdapter);
            listView.setOnItemClickListener(this);
            noDataView = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
            errorDataView = (RelativeLayout) contentView.findViewById(R.id.rl_error_data);
            errorDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // An entry with status 1 shows the empty view and skips loading; with no host or no
            // entry the list still loads.
            if (host != null && host.currentSchoolInfo != null) {
                if (host.currentSchoolInfo.signStatus == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    // The empty and error views are pushed down by header_height so the header
                    // does not cover them.
                    noDataView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.header_height));
                } else {
                    loadData(true);
                }
            } else {
                loadData(true);
            }
            // The scroll listener is attached after loading starts and before the view is
            // returned.
            setupScrollListener();
            return contentView;
        }

        /**
         * Maps tabType 0, 1 and 2 to -1, 0 and +1; any other value gives 0.
         */
        private int getDayOffset() {
            int dayOffset = 0;
            switch (tabType) {
                case 0:
                    dayOffset = -1;
                    break;
                case 1:
                    // default value
                    break;
                case 2:
                    dayOffset = 1;
                    break;
            }
            return dayOffset;
        }

        /**
         * Example: tabType 2 adds one day to the current time and formats it as year-month-day,
         * the form sent to getTasks.
         */
        private String getDateForTab() {
            int dayOffset = getDayOffset();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, dayOffset);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String updateDate = dateFormat.format(c.getTime());
            return updateDate;
        }

        /**
         * Deferred database read: nothing runs until subscription, and the host's category and
         * classes are read at that moment. When the store has nothing it emits null and completes,
         * so the concat in loadData treats it as no result.
         */
        private Observable<List<PrivateSchoolItem>> loadLocalTasks() {
            return Observable.create(new Observable.OnSubscribe<List<PrivateSchoolItem>>() {
                @Override
                public void call(Subscriber<? super List<PrivateSchoolItem>> subscriber) {
                    emitLocalTasks(subscriber);
                }

                public void emitLocalTasks(Subscriber<? super List<PrivateSchoolItem>> subscriber) {
                    Logger.info(this, "privateschool load data from db");
                    Map<Integer, List<PrivateSchoolTask>> datas = queryTasksFromDb(host.secondCategoryId, host.classesId, getDayOffset());
                    if (datas != null && datas.size() > 0) {
                        List<PrivateSchoolItem> items = buildListItems(datas);
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
            });
        }

        /**
         * Captures the category and classes when the chain is built, so the background save stores
         * tasks under the keys they were requested with, even if the user switches category before
         * the save runs.
         */
        private Observable<List<PrivateSchoolItem>> loadNetworkTasks() {
            final int taskCategoryId = host.secondCategoryId;
            final String taskClassesId = host.classesId;
            return DataManager.getInstance().getServerApi().getTasks(UserUtils.getAuthToken(), taskCategoryId, getDateForTab(), taskClassesId)
                    .flatMap(new Func1<PrivateSchoolTaskRes, Observable<List<PrivateSchoolItem>>>() {
                        @Override
                        public Observable<List<PrivateSchoolItem>> call(PrivateSchoolTaskRes privateSchoolTaskRes) {
                            return toItems(privateSchoolTaskRes);
                        }

                        public Observable<List<PrivateSchoolItem>> toItems(PrivateSchoolTaskRes taskRes) {
                            // Any exception while building rows becomes a null emission, which
                            // loadData handles like an empty response by falling back to the
                            // database.
                            try {
                                Logger.info(this, "private school networks load data " + taskRes.data);
                                List<PrivateSchoolItem> items = null;
                                if (taskRes.data != null && taskRes.data.size() > 0) {
                                    final Map<Integer, List<PrivateSchoolTask>> datas = taskRes.data;
                                    if (datas != null) {
                                        items = buildListItems(datas);
                                        // save to db
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                saveTasksToDb(datas, taskCategoryId, taskClassesId);
                                            }
                                        }).start();
                                    } else {
                                        return Observable.just(null);
                                    }
                                } else {
                                    return Observable.just(null);
                                }
                                return Observable.just(items);
                            } catch (Exception e) {
                                return Observable.just(null);
                            }
                        }
                    });
        }


        /**
         * Hides both placeholder views and builds a network-then-local chain that keeps the first
         * non-empty list. Trace: if the network returns rows, first takes them and the local query
         * never runs. If the network fails, the fallback emits null, first skips it and the
         * database is queried. If both are empty, first finds no match and raises
         * NoSuchElementException, which shows the empty view.
         */
        private void loadData(final boolean showProgressDialog) {
            noDataView.setVisibility(View.GONE);
            errorDataView.setVisibility(View.GONE);
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            //实现本地加载和网络加载
            Observable<List<PrivateSchoolItem>> localTasks = loadLocalTasks();
            Observable<List<PrivateSchoolItem>> networkTasks = loadNetworkTasks();

            // onErrorResumeNext keeps a network error from ending the concat, so the local source
            // still gets its turn.
            subscriptions.add(Observable.concat(networkTasks.onErrorResumeNext(this.<List<PrivateSchoolItem>>createErrorFallback()), localTasks)
                    .first(new Func1<List<PrivateSchoolItem>, Boolean>() {
                        @Override
                        public Boolean call(List<PrivateSchoolItem> privateSchoolItems) {
                            return hasItems(privateSchoolItems);
                        }

                        public Boolean hasItems(List<PrivateSchoolItem> privateSchoolItems) {
                            return privateSchoolItems != null && privateSchoolItems.size() > 0;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (showProgressDialog) {
                                ProgressDialogUtils.showProgressDialog(getActivity());
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<PrivateSchoolItem>>() {
                        @Override
                        public void onCompleted() {
                            if (showProgressDialog) {
                                ProgressDialogUtils.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                            if (showProgressDialog) {
                                ProgressDialogUtils.dismissProgressDialog();
                            }
                            // A NullPointerException picks its toast by whether the list already
                            // has rows, and a server error toasts a fetch failure; both then show
                            // the retry view only when the list is empty. A NoSuchElementException
                            // toasts only on the visible page and shows the empty view instead.
                            if (e instanceof NullPointerException) {
                                if (taskAdapter.getCount() == 0) {
                                    ToastUtils.show(host, R.string.private_school_day_task_empty_notice);
                                } else {
                                    ToastUtils.show(host, getResources().getString(R.string.answer_list_no_more_data));
                                }
                            } else if (e instanceof ServerErrorException) {
                                ToastUtils.show(host, getResources().getString(R.string.answer_question_get_error));
                            } else if (e instanceof NoSuchElementException) {
                                if (isVisibleToUser) {
                                    ToastUtils.show(host, R.string.private_school_day_task_empty_notice);
                                }
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.header_height));
                                return;
                            }
                            if (taskAdapter.getCount() == 0) {
                                errorDataView.setVisibility(View.VISIBLE);
                                errorDataView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.header_height));
                            }
                        }

                        @Override
                        public void onNext(List<PrivateSchoolItem> privateSchoolItems) {
                            handleItems(privateSchoolItems);
                        }

                        // Replaces the adapter's rows on success; failures do not clear them, so
                        // older rows stay visible after an error.
                        public void handleItems(List<PrivateSchoolItem> items) {
                            Logger.info(this, "private school request data success");
                            if (CollectionUtils.isEmpty(items)) {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.header_height));
                            } else {
                                Logger.info(this, "private school request data " + items.toString());
                                if (taskAdapter != null) {
                                    taskAdapter.setData(items);
                                }
                            }
                        }
                    }));


        }

        /**
         * Turns a network error into a single null emission so that loadData moves on to the
         * database. It runs off the main thread, so the toast is posted with runOnUiThread, and
         * only for the visible page while it is still attached.
         */
        private <T> Func1<Throwable, Observable<? extends List<PrivateSchoolItem>>> createErrorFallback() {
            return new Func1<Throwable, Observable<? extends List<PrivateSchoolItem>>>() {
                @Override
                public Observable<? extends List<PrivateSchoolItem>> call(final Throwable e) {
                    return handleError(e);
                }

                public Observable<? extends List<PrivateSchoolItem>> handleError(Throwable e) {
                    Logger.error(this, e);
                    if (isVisibleToUser && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getActivity(), R.string.private_school_day_task_network_error);
                            }
                        });
                    }
                    return Observable.just(null);
                }
            };
        }

        /**
         * Every task in every group is stored under the given second category and classes id.
         */
        private void saveTasksToDb(Map<Integer, List<PrivateSchoolTask>> datas, int secondCategoryId, String classesId) {
            // A null or empty map returns at once. Group keys are not passed to the store, and
            // null or empty groups are skipped.
            if (datas == null || datas.isEmpty()) {
                return;
            }
            IDBApi api = DataManager.getInstance().getDbApi();
            Set<Integer> categoryIdKeys = datas.keySet();
            for (Integer categoryId : categoryIdKeys) {
                List<PrivateSchoolTask> tasks = datas.get(categoryId);
                if (tasks != null && tasks.size() > 0) {
                    for (PrivateSchoolTask task : tasks) {
                        api.savePrivateSchoolTask(task, secondCategoryId, classesId);
                    }
                }
            }
        }

        /**
         * Groups database rows by their category id, turning each row's JSON into a task with Gson
         * and attaching the row to it. Example: rows in categories 5, 7 and 5 give {5: [first,
         * third], 7: [second]}. A null result from the store gives an empty map, never null.
         */
        private Map<Integer, List<PrivateSchoolTask>> queryTasksFromDb(int secondCategoryId, String
                classesId, int dayOffset) {
            List<DBDetailTask> detailTasks = DataManager.getInstance().getDbApi().getDateTask(secondCategoryId, classesId, dayOffset);
            Map<Integer, List<PrivateSchoolTask>> datas = new HashMap<>();
            Gson gson = new Gson();
            if (detailTasks != null) {
                for (DBDetailTask detailTask : detailTasks) {
                    int categoryId = detailTask.getDCategoryId();
                    if (datas.containsKey(categoryId)) {
                        List<PrivateSchoolTask> taskList = datas.get(categoryId);
                        PrivateSchoolTask task = gson.fromJson(detailTask.getDTaskJson(), PrivateSchoolTask.class);
                        task.dbDetailTask = detailTask;
                        taskList.add(task);
                    } else {
                        List<PrivateSchoolTask> taskList = new ArrayList<>();
                        PrivateSchoolTask task = gson.fromJson(detailTask.getDTaskJson(), PrivateSchoolTask.class);
                        task.dbDetailTask = detailTask;
                        taskList.add(task);
                        datas.put(categoryId, taskList);
                    }
                }
            }
            return datas;
        }


        /**
         * Flattens each group into rows: a header row (itemType 0) holding the group's first task,
         * then each task (itemType 1) followed by its knowledge rows. Example: a group with task A
         * (two knowledge items) and task B gives header, A(2), k1(3), k2(0), B(0). Group order is
         * the key order of the map from sortMapByKey.
         */
        private List<PrivateSchoolItem> buildListItems(Map<Integer, List<PrivateSchoolTask>> datas) {
            // One download manager instance is shared by all the task rows built here.
            com.halzhang.android.download.DownloadManager manager = com.halzhang.android.download.DownloadManager.getInstance(getActivity());
            List<PrivateSchoolItem> list = new ArrayList<>();
            //对每日任务处理
            Map<Integer, List<PrivateSchoolTask>> datasSorted = DownloadSortUtils.sortMapByKey(datas);
            // Groups are walked in the order sortMapByKey returns, not in the input map's order.
            for (Integer weekKey : datasSorted.keySet()) {
                List<PrivateSchoolTask> taskList = datasSorted.get(weekKey);
                if (taskList != null && taskList.size() > 0) {
                    PrivateSchoolItem categoryTypeItem = new PrivateSchoolItem();
                    // The header row borrows the group's first task for its category id, name and
                    // task.
                    PrivateSchoolTask item = taskList.get(0);
                    categoryTypeItem.categoryId = item.categoryId;
                    categoryTypeItem.name = item.categoryName;
                    categoryTypeItem.viewType = 0;
                    categoryTypeItem.setTask(item);
                    list.add(categoryTypeItem);

                    for (int i = 0; i < taskList.size(); i++) {
                        PrivateSchoolItem itemA = new PrivateSchoolItem();
                        PrivateSchoolTask privateTask = taskList.get(i);
                        itemA.viewType = 1;
                        itemA.setTask(privateTask);
                        itemA.downloadItem = new PrivateSchoolDownloadItem(privateTask, manager);
                        // Divider rule: 2 when knowledge rows follow, 0 for the group's last task,
                        // 1 between tasks; knowledge rows use 3 except the last one, which gets 0.
                        if (privateTask.mKnowledgeDtos != null && privateTask.mKnowledgeDtos.size() > 0) {
                            itemA.dividerStyle = 2;
                        } else {
                            boolean isLast = (taskList.size() - i == 1);
                            if (isLast) {
                                itemA.dividerStyle = 0;
                            } else {
                                itemA.dividerStyle = 1;
                            }
                        }
                        list.add(itemA);

                        if (privateTask.mKnowledgeDtos != null && privateTask.mKnowledgeDtos.size() > 0) {
                            int knovSize = privateTask.mKnowledgeDtos.size();
                            for (int j = 0; j < knovSize; j++) {
                                PrivateSchoolItem knovItem = new PrivateSchoolItem();
                                knovItem.setKnowledge(privateTask, privateTask.mKnowledgeDtos.get(j));
                                boolean isKnovLast = (knovSize - 1 == j);
                                if (isKnovLast) {
                                    knovItem.dividerStyle = 0;
                                } else {
                                    knovItem.dividerStyle = 3;
                                }
                                list.add(knovItem);
                            }
                        }
                    }
                }
            }
            return list;
        }

        /**
         * Opens the live room for taskId. With a cached udb token it fetches only the room;
         * otherwise it fetches the room and the token together and caches the token for later
         * calls. The two branches toast different failure messages.
         */
        private void startOnlineClass(final Fragment fragment, final int taskId) {
            IServerApi api = DataManager.getInstance().getServerApi();
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            //返回用户信息和直播课信息
            if (UserUtils.udbToken != null) {
                final UdbToken token = UserUtils.udbToken;
                subscriptions.add(api.getOnlineTask(UserUtils.getAuthToken(), taskId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<OnlineTaskRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                                ToastUtils.show(host, R.string.get_live_room_info_fail);
                            }

                            @Override
                            public void onNext(OnlineTaskRes onlineTaskRes) {
                                showOnlineClass(onlineTaskRes);
                            }

                            public void showOnlineClass(OnlineTaskRes onlineTaskRes) {
                                OnlineTaskRes.OnlineTask onlineTask = onlineTaskRes.data;
                                if (onlineTask != null) {
                                    // Starts the room with the user's name, id and auth token, the
                                    // token's yyuid as a number, and fixed arguments passed
                                    // through unchanged.
                                    LiveRoomStarter.startLive(host, onlineTask.topid, onlineTask.sid, onlineTask.cname,
                                            UserUtils.getUserName(), Long.valueOf(token.yyuid), UserUtils.getAuthToken(),
                                            "YOUR_APP_ID", 94, "YOUR_APP_SECRET", UserUtils.getUserId(),
                                            onlineTask.lastLessonId, 0);
                                } else {
                                    ToastUtils.show(host, R.string.get_live_room_info_fail);
                                }
                            }
                        }));
            } else {
                subscriptions.add(api.getOnlineTaskModel(UserUtils.getAuthToken(), taskId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OnlineTaskModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(host, R.string.get_udb_token_fail);
                            }

                            @Override
                            public void onNext(OnlineTaskModel onlineTaskModel) {
                                handleModel(onlineTaskModel);
                            }

                            public void handleModel(OnlineTaskModel model) {
                                UdbToken udbToken = model.udbTokenRes.data;
                                OnlineTaskRes.OnlineTask onlineTask = model.onlineTaskRes.data;
                                // The token is cached before the room starts, so the next call
                                // takes the shorter path.
                                if (udbToken != null) {
                                    UserUtils.udbToken = udbToken;
                                    LiveRoomStarter.startLive(host, onlineTask.topid, onlineTask.sid, onlineTask.cname,
                                            UserUtils.getUserName(), Long.valueOf(udbToken.yyuid), UserUtils.getAuthToken(),
                                            "YOUR_APP_ID", 94, "YOUR_APP_SECRET", UserUtils.getUserId(),
                                            onlineTask.lastLessonId, 0);
                                } else {
                                    ToastUtils.show(getActivity(), R.string.get_udb_token_fail);
                                }
                            }
                        }));
            }
        }

        //标记task已访问过
        private void markTaskSaved(final int taskId) {
            // Tells the server the task was visited; the result is only logged and errors are
            // ignored.
            IServerApi api = DataManager.getInstance().getServerApi();
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            subscriptions.add(api.saveTask(UserUtils.getAuthToken(), taskId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SaveTaskRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(SaveTaskRes saveTaskRes) {
                            handleSaveResult(saveTaskRes);
                        }

                        public void handleSaveResult(SaveTaskRes saveTaskRes) {
                            Logger.info(host, "taskDownlaodBean id " + taskId + " status save " + saveTaskRes.data);
                        }
                    }));
        }

        /**
         * Waits two seconds and then reloads without a progress dialog. Each call posts its own
         * reload, so several broadcasts in a row queue several reloads. The handler binds to the
         * calling thread's looper, which is the main thread when called from the receiver.
         */
        public void reloadDelayed() {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(false);
                }
            }, 2000);
        }

        /**
         * EventBus calls this on the main thread because of the method name. Only the fragment
         * whose last clicked task matches acts, and only once per task: the preference set records
         * finished ids and selectedTaskId goes back to 0 so repeat events are ignored. It then
         * refreshes the rows and broadcasts a study status change.
         */
        public void onEventMainThread(MessageEvent event) {
            if (event.type == MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION) {
                int taskId = (Integer) event.params.get("taskId");
                if (taskId == selectedTaskId && taskId != 0) {
                    if (!CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(taskId)) {
                        //标记完成任务
                        markTaskSaved(taskId);
                        CommonPreferences.getInstance().addPrivateSchoolFinishVideoId(taskId);
                        if (taskAdapter != null) {
                            taskAdapter.notifyDataSetChanged();
                        }
                        getActivity().sendBroadcast(new Intent("action_study_status_change"));
                        selectedTaskId = 0;
                    }
                }
            }
        }


        /**
         * Request code 1 comes from the web page opened for a viewable data task. Any result code
         * counts as visited, and the row at selectedPosition is set to status 2 locally so it
         * updates without a reload.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) {
                markTaskSaved(selectedTaskId);
                PrivateSchoolItem item = taskAdapter.getItem(selectedPosition);
                if (item != null) {
                    item.task.status = 2;
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Position 0 is the placeholder header and is ignored. The adapter from parent wraps the
         * header and takes the list position as is, while the fragment's own adapter needs the
         * position minus one, which is what selectedPosition stores. Group headers and rows
         * without a task are only tracked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            PrivateSchoolItem item = (PrivateSchoolItem) parent.getAdapter().getItem(position);
            if (position >= 1) {
                selectedPosition = position - 1;
            }
            if (item.task == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            selectedTaskId = item.task.id;
            if (item.viewType == 0) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            } else if (item.viewType == 1) {
                // Dispatch by task type: 0 plays a video, 2 shows a notice dialog, 3 with pattern
                // 2 and 6 open a live room inside its time window, and 7 shows a notice for
                // pattern 0 or opens a web page for pattern 1. Other types toast.
                switch (item.task.type) {
                    //下载视频任务
                    case 0:
                        // The video task is looked up in the database again. When its download
                        // bean reports completion the local file is played; otherwise the video is
                        // streamed by title.
                        PrivateSchoolTask downTask = DataManager.getInstance().getDbApi().getPrivateSchoolTask(item.task.id);
                        IDownloadBean taskDownlaodBean = null;
                        if (downTask != null) {
                            taskDownlaodBean = DownloadBeanFactory.createSchoolTaskBean(com.halzhang.android.download.DownloadManager.getInstance(host), downTask);
                        }
                        if (taskDownlaodBean != null) {
                            if (taskDownlaodBean.isDownloadComplete()) {
                                NavigationHelper.startTaskPlayerWithUrl(host, taskDownlaodBean.getFilePath(),
                                        item.task.id,
                                        item.task.type,
                                        item.task.mTaskDetail.lessonId,
                                        item.task.mTaskDetail.courseId);
                            } else {
                                NavigationHelper.startTaskVideoPlayer(host, item.task.title, item.task.id,
                                        item.task.type,
                                        item.task.mTaskDetail.lessonId,
                                        item.task.mTaskDetail.courseId);
                            }
                        } else {
                            NavigationHelper.startTaskVideoPlayer(host, item.task.title, item.task.id,
                                    item.task.type,
                                    item.task.mTaskDetail.lessonId,
                                    item.task.mTaskDetail.courseId);
                        }
                        break;
                    //下载试卷任务
                    case 2:
                        EventTracker.onEvent(getActivity(), "LearningCenter_Yunsishu_Test");
                        CommonDialogs.createConfirmDialog(host, "提示", host.getString(R.string.private_school_exam_papers_notice), "确定", null, null, null);
                        break;
                    //进入答疑室任务
                    case 3:
                        switch (item.task.mTaskDetail.patten) {
                            case 0:

                                break;
                            case 1:
                                break;
                            case 2:
                                // Time window: after endTime it toasts that the session ended,
                                // before startTime that it has not begun, otherwise it opens the
                                // room. Example: start 1000, end 2000 and now 1500 opens it.
                                if (System.currentTimeMillis() > item.task.endTime) {
                                    ToastUtils.show(host, R.string.private_school_qa_time_end_notice);
                                } else if (System.currentTimeMillis() < item.task.startTime) {
                                    ToastUtils.show(host, R.string.private_school_qa_time_different_notice);
                                } else {
                                    startOnlineClass(this, item.task.id);
                                }
                                break;
                            default:
                                ToastUtils.show(host, R.string.private_school_qa_type_unknown);
                                break;
                        }
                        break;
                    case 6:
                        EventTracker.onEvent(getActivity(), "LearningCenter_Yunsishu_Live");
                        //进入直播
                        if (System.currentTimeMillis() > item.task.endTime) {
                            ToastUtils.show(host, R.string.private_school_live_end_notice);
                        } else if (System.currentTimeMillis() < item.task.startTime) {
                            ToastUtils.show(host, R.string.live_not_started);
                        } else {
                            startOnlineClass(this, item.task.id);
                        }
                        break;
                    case 7:
                        EventTracker.onEvent(getActivity(), "LearningCenter_Yunsishu_Data");
                        switch (item.task.mTaskDetail.patten) {
                            //点击后下载
                            case 0:
                                CommonDialogs.createConfirmDialog(host, "提示", host.getString(R.string.private_school_type_download_notice), "确定", null, null, null);
                                break;
                            //点击查看
                            case 1:
                                String authToken = UserUtils.getAuthToken();
                                String url = ArticleTaskUrl.build(AppContextUtils.getAppContext(getActivity()), authToken, item.task.id);
                                Intent intent = BrowseActivity.createIntent(host, url);
                                // Started for a result so that onActivityResult with request code
                                // 1 can mark the task as visited.
                                startActivityForResult(intent, 1);
                                break;
                            default:
                                ToastUtils.show(host, R.string.private_school_Data_task_error);
                                break;
                        }
                        break;
                    default:
                        ToastUtils.show(host, "未知文件类型");
                        break;
                }
            } else if (item.viewType == 2) {
                // Knowledge rows open the knowledge player for that knowledge item within the
                // task's course.
                NavigationHelper.startKnowledgePlayerWithList(host, item.task.id, 1, item.knowledge.knowledgeId, item.knowledge.lessonId,
                        item.task.mTaskDetail.courseId, item.task.title, null, null);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

        /**
         * Aligns this list with the header when pages change. When asked for 0 while already past
         * the header, the list stays as it is; otherwise the first real row is placed scrollHeight
         * pixels from the top.
         */
        @Override
        public void adjustScroll(int scrollHeight, int headerTranslation) {
            if (listView == null) {
                return;
            }
            if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
                return;
            }
            listView.setSelectionFromTop(1, scrollHeight);
        }

        /**
         * Forwards every scroll to the host with tabType as the position, which onListViewScroll
         * compares with the current page.
         */
        protected void setupScrollListener() {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (scrollTabHolder != null)
                        scrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, tabType);
                }
            });
        }
    }


    /**
     * Supplies one TaskListFragment per title in the string array and records each instantiated
     * fragment's tag, so the activity can find the live fragment for a page.
     */
    class TaskPagerAdapter extends TabHolderPagerAdapter {

        private String[] titles;
        private SparseArray<String> fragmentTags = new SparseArray<>(3);

        public TaskPagerAdapter(FragmentManager fm) {
            // The 3 passed to the superclass matches the three day pages.
            super(fm, 3);
            titles = getResources().getStringArray(R.array.private_school_type);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map directly to tabType, keeping tabType equal to the page index; any
            // position past 2 falls back to type 0.
            if (position == 0) {
                // Yesterday
                return TaskListFragment.newInstance(0);
            } else if (position == 1) {
                // Today
                return TaskListFragment.newInstance(1);
            } else if (position == 2) {
                // Tomorrow
                return TaskListFragment.newInstance(2);

            } else {
                return TaskListFragment.newInstance(0);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The superclass may return a fragment that already exists in the manager; its tag is
         * recorded either way.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) item).getTag());
            }
            return item;
        }

        /**
         * Returns null until the page has been instantiated, because no tag is stored for it yet.
         */
        public Fragment getCachedFragment(int position) {
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) return null;
            return getSupportFragmentManager().findFragmentByTag(tag);
        }
    }
}
