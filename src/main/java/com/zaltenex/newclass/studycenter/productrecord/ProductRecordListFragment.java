/*
 * Shows the lessons of one course inside a ProductRecordListActivity and lets the user play or
 * download them, borrowing that activity's download manager, course, subscriptions and reload
 * methods. Lessons come from setLessons, or from a database query after state restore.
 * buildLessonItems wraps each lesson in a sorted LessonDownloadItem for the recycler adapter. A
 * toggled edit mode shows a bottom bar for selecting undownloaded lessons and starting their
 * downloads on an io thread; outside it, taps open the lesson page or start playback. An EventBus
 * subscription, held from onCreate to onDestroy, rebuilds the items and the progress when the
 * video activity closes.
 */
package com.zaltenex.newclass.studycenter.productrecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PlayRecord;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.download.DownloadSortUtils;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageKeys;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.studycenter.evaluate.CourseEvaluateListActivity;
import com.zaltenex.newclass.studycenter.lessoninfo.RecordLessonInfoActivity;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.VideoLogUploader;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 产品录播讲义列表页面
 */
public class ProductRecordListFragment extends BaseScreenFragment implements View.OnClickListener {

    // 跳转界面传递参数
    private Course course;
    /**
     * Read from the fragment arguments in onCreate, then overwritten from the saved state when the
     * fragment is recreated.
     */
    private int goodsId;
    private int categoryId;
    private int lessonType;

    /**
     * Raw lesson list filled by setLessons; onCreate may replace the list object itself with a
     * database query result after a restore.
     */
    private ArrayList<DBLesson> lessons = new ArrayList<>();
    /**
     * Wrapped, sorted items shared with the adapter; each item's selected flag is the only record
     * of what the user picked in edit mode.
     */
    private List<LessonDownloadItem> lessonItems = new ArrayList<>();
    /**
     * Kept in the unsorted order of lessons, one entry per lesson, and written back to the
     * database in one transaction after a download is started.
     */
    private List<DBLessonRelation> lessonRelations = new ArrayList<>(); // 下载课程

    /**
     * Decides whether a lesson tap toggles its selection (true) or opens the lesson (false); only
     * toggleEditMode flips it.
     */
    private boolean editMode;

    /**
     * Host activity, assigned by a cast in onAttach, so attaching to any other activity type
     * throws ClassCastException.
     */
    private ProductRecordListActivity productActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProductRecordListRecyclerAdapter adapter;
    private Button selectAllButton;
    private Button downloadButton;
    private View bottomBar;

    /**
     * The Bundle capacity of 1 is only a sizing hint; the bundle grows to hold all five keys.
     */
    public static ProductRecordListFragment newInstance(int courseId, int lessonType, boolean type, int goodsId, int categoryId) {
        ProductRecordListFragment fragment = new ProductRecordListFragment();
        Bundle args = new Bundle(1);
        args.putInt("course_id", courseId);
        args.putInt("lesson_type", lessonType);
        args.putBoolean("trying_course_type", type);
        args.putInt("goods_id", goodsId);
        args.putInt("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for later use by buildLessonItems, loadCourse, the refresh listener and the
        // download callbacks.
        productActivity = (ProductRecordListActivity) activity;
    }

    /**
     * Copies into the existing list without rebuilding the displayed items; they are rebuilt only
     * in onCreateView and on the video-closed event.
     */
    public void setLessons(List<DBLesson> lessons) {
        this.lessons.clear();
        this.lessons.addAll(lessons);
    }

    /**
     * Clears both lists first so repeated calls do not duplicate rows, then, for each lesson,
     * takes the lesson view tied to this course, category and goods id plus its relation. The
     * item's selection starts from lesson.select. Needs course to be non-null whenever lessons is
     * non-empty.
     */
    private void buildLessonItems() {
        lessonItems.clear();
        lessonRelations.clear();
        for (int i = 0; i < this.lessons.size(); i++) {
            DBLesson lesson = this.lessons.get(i).getRelationDBLesson(course.course_id, categoryId, goodsId);
            DBLessonRelation mDBLessonRelation = this.lessons.get(i).getmDBLessonRelation();
            LessonDownloadItem item = new LessonDownloadItem(lesson, productActivity.downloadManager, mDBLessonRelation);
            item.selected = lesson.select;
            lessonItems.add(item);
            lessonRelations.add(mDBLessonRelation);
        }

        // Sorting happens after all items are built so the adapter receives them in display order,
        // while lessonRelations keeps the original lesson order.
        DownloadSortUtils.sortDetailItemsByOrder(lessonItems);
        adapter.setData(lessonItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getArguments().getInt("goods_id");
        lessonType = getArguments().getInt("lesson_type");
        categoryId = getArguments().getInt("category_id");
        Logger.debug(this, "current course savedInstanceState is " + (savedInstanceState == null));
        // On recreation the lesson list is not in the bundle, so it is re-queried from the
        // database by course id and lesson type once the course is restored. The saved key
        // "categoryId" differs from the argument key "category_id" but matches
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            course = (Course) savedInstanceState.getSerializable("current_course");
            goodsId = savedInstanceState.getInt("goods_id");
            lessonType = savedInstanceState.getInt("lesson_type");
            categoryId = savedInstanceState.getInt("categoryId");

            if (course != null) {
                // The cast relies on the query result being an ArrayList, because the field's
                // declared type is ArrayList.
                lessons = (ArrayList<DBLesson>) DatabaseManager.getInstance()
                        .getLessonDao()
                        .queryBuilder()
                        .where(DBLessonDao.Properties.Course_id.eq(course.course_id),
                                DBLessonDao.Properties.LessonType.eq(lessonType))
                        .list();
            }
        }

        // Registers onEventMainThread below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The course is saved so onCreate can restore it and re-query its lessons.
        outState.putSerializable("current_course", course);
        outState.putInt("goods_id", goodsId);
        outState.putInt("lesson_type", lessonType);
        outState.putInt("categoryId", categoryId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.frg_product_record_list, null);

        swipeRefreshLayout = view.findViewById(R.id.frg_product_record_list_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh is turned off here, so the refresh listener set below fires only if
        // something enables the layout.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = view.findViewById(R.id.frg_product_record_list_recycler_view);

        bottomBar = view.findViewById(R.id.frg_product_record_list_bottom_bar);
        selectAllButton = view.findViewById(R.id.btn_option_1);
        downloadButton = view.findViewById(R.id.btn_option_2);
        selectAllButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductRecordListRecyclerAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // loadCourse must run before buildLessonItems, because buildLessonItems reads
        // course.course_id and the adapter needs the course.
        loadCourse();

        buildLessonItems();

        adapter.setOnRecordLessonItemClickListener(new ProductRecordListRecyclerAdapter
                .OnRecordLessonItemClickListener() {
            @Override
            public void onLessonItemClick(LessonDownloadItem lessonItem) {
                // In edit mode a lesson with canDownload at or below 0 shows a notice. Already
                // downloaded lessons ignore the tap; any other lesson flips its selection and
                // refreshes both buttons.
                if (editMode) {
                    if (lessonItem.lesson.getSafeCanDownload() <= 0) {
                        ToastUtils.showMessage(getContext(), getResources().getString(R.string
                                .lesson_can_not_download_notice));
                        return;
                    }
                    if (!lessonItem.hasDownloaded()) {
                        lessonItem.selected = !lessonItem.selected;
                        updateSelectAllButton();
                        updateDownloadButton();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Outside edit mode a tap is tracked and opens the lesson info page for this
                    // course and goods id.
                    EventTracker.trackEvent(getContext(), "ProductPage_clickLessons");
                    RecordLessonInfoActivity.start(getActivity(), course, lessonItem.lesson, goodsId);
                }
            }

            @Override
            public void onPlayRecordClick(LessonDownloadItem lessonDownloadItem) {
                // A null item shows a "lesson does not exist" toast instead of playing.
                if (lessonDownloadItem != null) {
                    EventTracker.trackEvent(getContext(), "ProductPage_clickContinuetolearn");
                    playLesson(lessonDownloadItem);
                } else {
                    ToastUtils.showMessage(getActivity(), "当前讲义不存在");
                }
            }

            @Override
            public void onEnterVideoClick(LessonDownloadItem lessonDownloadItem) {
                if (lessonDownloadItem != null) {
                    EventTracker.trackEvent(getContext(),
                            "Mylearning_LessonsPageList_clickPlayRecordsVideo");

                    playLesson(lessonDownloadItem);
                }
            }

            @Override
            public void onLessonCommentClick(LessonDownloadItem lessonDownloadItem) {
                // Opens the evaluation list for this lesson's id, the goods id and the course id,
                // with the lesson title.
                DBLesson lesson = lessonDownloadItem.getLesson();
                if (lesson != null) {
                    CourseEvaluateListActivity.start(getActivity(),
                            lesson.getSafeLesson_id(), 0, goodsId,
                            course.course_id,
                            lesson.getTitle());
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing delegates to the activity's loadLessonList(false); the fragment
                // itself reloads nothing.
                if(productActivity != null){
                    productActivity.loadLessonList(false);
                }
            }
        });

        return view;
    }

    /**
     * Takes the course by priority: the activity's course, then a course already held (for example
     * restored from state), then storage by the argument course id and current user id. Only the
     * first two branches pass the course to the adapter.
     */
    public void loadCourse() {
        if (productActivity != null && productActivity.getCourse() != null) {
            course = productActivity.getCourse();
            adapter.setCourse(course);
        } else if (course != null) {
            adapter.setCourse(course);
        } else {
            int courseId = getArguments().getInt("course_id");
            course = StorageManager.getInstance()
                    .getCourseStorage()
                    .getCourse(courseId, UserUtils.getUid());
        }
    }

    /**
     * Forwards the record to the adapter; this method does nothing else with it.
     */
    public void updatePlayRecord(PlayRecord record) {
        adapter.setPlayRecord(record);
    }

    /**
     * 计算学习进度
     */
    public void updateProgress() {
        // Progress is the share of lessons whose study progress equals 1. For example, 3 of 8
        // lessons gives 3*100/8 = 37.5. Null entries still count in the denominator.
        int num = 0;
        int count = lessons.size();
        for (int i = 0; i < count; i++) {
            DBLesson lesson = lessons.get(i);
            if (lesson != null) {
                if (lesson.getSafeStudyProgress() == 1){
                    num++;
                }
            }
        }

        // With no lessons, the division is skipped and the adapter keeps whatever progress it had.
        if (count > 0) {
            adapter.setProgress(num*100d/count);
        }
    }

    /**
     * 获得选中的讲义数目
     */
    private int countSelected() {
        // Counts every item whose selected flag is set, whether or not it is already downloaded.
        int count = 0;
        for (LessonDownloadItem item : lessonItems) {
            if (item.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * 更新下载按钮状态
     */
    public void updateDownloadButton() {
        // isAllSelected(false) holds when no undownloaded item is selected (including when every
        // item is downloaded), so the button is disabled. Otherwise the count is shown, for
        // example "下载(2)" for two selected lessons.
        if (isAllSelected(false)) {
            downloadButton.setEnabled(false);
            downloadButton.setText("下载");
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setText("下载(" + countSelected() + ")");
        }
    }

    /**
     * 更新全选按钮样式
     */
    public void updateSelectAllButton() {
        // The label switches to "deselect all" only when every undownloaded item is already
        // selected.
        if (isAllSelected(true)) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }
    }

    /**
     * 切换编辑状态
     */
    public boolean toggleEditMode() {
        // Shows the bottom bar and the adapter checkboxes together. It returns the new state for
        // the caller, and it leaves existing selections intact when edit mode is turned off.
        editMode = !editMode;
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setShowCheckBox(editMode);
        adapter.notifyDataSetChanged();
        return editMode;
    }

    /**
     * 判断未下载的讲义是否全部处于指定的选中状态
     */
    public boolean isAllSelected(boolean value) {
        // Downloaded items are skipped. The XOR is true when an item's flag differs from value:
        // with value=true, an unselected item gives false^true = true and the method returns
        // false. An empty list returns true.
        for (LessonDownloadItem item : lessonItems) {
            if (!item.hasDownloaded()) {
                if (item.selected ^ value) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean hasDownloadableLesson() {
        for (LessonDownloadItem item : lessonItems) {
            // True as soon as one item has a lesson whose canDownload is above 0 and whose status
            // is 1.
            if (item.lesson != null && item.lesson.getSafeCanDownload() > 0 && item.lesson.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delivered on the main thread by EventBus through this method-name convention. Only the
     * video-activity-destroyed message is handled. It rebuilds the items, so selections reset to
     * each lesson's select flag, then reloads the play record and recomputes progress.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.type == MessageType.VIDEO_ACTIVITY_DESTORY) {
            buildLessonItems();
            if (productActivity != null) {
                productActivity.loadPlayRecord();
            }
            // 进度计算
            updateProgress();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_option_1) {
            if (editMode) {
                // The current all-selected state is read before any flag changes, so the loop sets
                // every eligible item to its opposite.
                boolean isAllSelected = isAllSelected(true);
                for (LessonDownloadItem item : lessonItems) {
                    // 只有已发布且可下载的讲义参与全选
                    if (item.lesson.getSafeStatus() == 1 && item.lesson.getSafeCanDownload() > 0) {
                        item.selected = !isAllSelected;
                    }
                }
                // The early return skips the button updates, but the click is still tracked before
                // leaving, as on every return path.
                if (!hasDownloadableLesson()) {// 不可下载课程
                    ToastUtils.showMessageRes(getContext(), R.string.all_lesson_list_cannot_download_notice);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                updateSelectAllButton();
                updateDownloadButton();
                adapter.notifyDataSetChanged();
            } else {
                // Outside edit mode this button only shows a toast.
                ToastUtils.showMessage(getContext(), "应该跳转到在线播放页面");
            }
        } else if (id == R.id.btn_option_2) {
            if (editMode) {
                // 关于下载的逻辑
                NetworkInfoHelper.NetworkType networkType = NetworkUtils.getNetworkType(getContext());
                // With no network the download is not started and only a toast is shown.
                if (networkType == NetworkInfoHelper.NetworkType.NO_NET) {
                    ToastUtils.showMessage(getContext(), "当前无网络...");
                } else {
                    // When getDownloadType() is false and the network is 2G or 3G, the download is
                    // refused with a toast; any other connected network type proceeds.
                    if (!QaPreferences.getInstance().getDownloadType() && (networkType == NetworkInfoHelper.NetworkType.G3 || networkType == NetworkInfoHelper.NetworkType.G2)) {
                        ToastUtils.showMessage(getContext(), "当前为网络状态与下载设置不一致，请移步至设置界面...");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    downloadSelectedLessons();
                }
            }
        }
        // Tracks the click for every path that reaches the end of the method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Prefers the activity's CompositeSubscription, so the download is tied to the activity's
     * lifetime, and falls back to the inherited mCompositeSubscription when there is no activity.
     */
    public CompositeSubscription getSubscriptions() {
        return productActivity != null ? productActivity.getCompositeSubscription() : mCompositeSubscription;
    }

    /**
     * The body runs on the io thread. For each selected item, a download task that already exists
     * for the lesson's URL is reused by storing its id on the relation. Otherwise a download is
     * started if the file is not present locally. Then all relations are saved in one transaction
     * and the upload logs of the selected lessons are removed. Because the second subscribeOn
     * moves subscription to the main thread, the progress dialog in doOnSubscribe is shown there.
     */
    private void downloadSelectedLessons() {
        Subscription subscribe = rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<Integer> lessonIds = new ArrayList<>();
                for (int i = 0; i < lessonItems.size(); i++) {
                    LessonDownloadItem item = lessonItems.get(i);
                    DBLesson lesson = item.lesson;
                    // The relation is fetched for every item but only used when the item is
                    // selected.
                    DBLessonRelation mDBLessonRelation = lesson.getmDBLessonRelation();
                    if (item.selected) {
                        lessonIds.add(lesson.getSafeLesson_id());
                        String url = lesson.getPak_url();
                        // 根据下载地址查找已有的下载任务
                        com.halzhang.android.download.DownloadTask t = com.halzhang.android.download.DownloadManager.getInstance(getContext()).getTaskByUrl(url);
                        if (t != null) {//任务下载已存在
                            // The existing task's id is saved to the database at once, without
                            // starting a new download.
                            mDBLessonRelation.setLessonDownloadId((long) t.id);
                            DataManager.getInstance().getDbRepository().saveDBLessonRelation(mDBLessonRelation, UserUtils.getUid());
                        } else {// 不存在
                            if (!item.hasDownloaded()) {// 不存在本地文件
                                String videoDir = StoragePathUtils.getVideoDir(getContext());
                                long hasdId = item.startDownload(videoDir);
                                // Only an id above 0 is stored on the relation, together with the
                                // course and category names set on the lesson.
                                if (hasdId > 0) {
                                    mDBLessonRelation.setLessonDownloadId(hasdId);
                                    lesson.setClassName(course.name);
                                    lesson.setCategoryName(course.category_name);
                                }
                            }
                        }
                    }
                }
                //批量更新存储lessonRelations至数据库
                DatabaseManager.getInstance().getLessonRelationDao().insertOrReplaceInTx(lessonRelations);
                // Logs are removed only for lessons that were selected in this run.
                if (!lessonIds.isEmpty()) {
                    VideoLogUploader.getInstance().removeLogs(lessonIds);
                }
                // A single value followed by completion means onNext (list and activity refresh)
                // always runs before onCompleted (dialog dismissed, toast shown).
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                ProgressDialogUtils.showProgressDialog(getActivity());
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showLayoutToast(getContext(), R.layout.download_toast_layout, Gravity.CENTER);
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown in the io body ends here: the dialog is dismissed, no toast
                // is shown and onNext does not run.
                Logger.error(this, e);
                ProgressDialogUtils.dismissProgressDialog();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                adapter.notifyDataSetChanged();
                EventMessage.obtain(MessageKeys.KEY_DOWNLOAD_ADD).post();
                // Reloads the activity's pages and its download button for this fragment's lesson
                // type.
                productActivity.reloadPages();
                productActivity.updateDownloadButton(lessonType);
            }
        });
        // Adding the subscription to the composite lets it be unsubscribed together with that
        // composite.
        getSubscriptions().add(subscribe);
    }

    /**
     * Checks run in order: an unpublished lesson shows its publish date (or a generic notice); in
     * a course with resource 2, a lesson whose isPreStudy is 0 is refused; a completed download
     * plays from the local file after a missing-file check and a verification check; anything else
     * plays online, on Wi-Fi directly and otherwise after the Wi-Fi dialog's confirm button.
     */
    private void playLesson(LessonDownloadItem item) {
        // 讲义尚未发布时提示发布时间
        if (item.lesson.getSafeStatus() == 0) {
            long publishDate = item.lesson.getSafePublish_date();
            // A publish date of 0 or below has no date to format, so the notice without parameters
            // is used.
            if (publishDate > 0) {
                ToastUtils.showMessage(getContext(), getResources().getString(R.string.lesson_prepare_notice_params
                        , DateUtils.formatDate(publishDate)));
            } else {
                ToastUtils.showMessage(getContext(), getResources().getString(R.string.lesson_prepare_notice_no_params));
            }
            return;
        }
        // For a course whose resource is 2, only lessons with a nonzero isPreStudy may play.
        if (course.resource == 2) {
            if (item.lesson != null && item.lesson.getSafeIsPreStudy() == 0) {// 如果是试听班的非试听课程
                ToastUtils.showMessage(getContext(), getResources().getString(R.string.trying_lesson_list_item_notice));
                return;
            }
        }

        if (item.isDownloadComplete()) {
            // The download is recorded as complete but the file is gone, so the user chooses
            // between online playback and a fresh download.
            if (!StorageUtils.fileExists(item.getFilePath())) {
                new CommonDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setMessage("本地视频可能已被误删，你可以选择重新下载或者在线观看？")
                        .setLeftButton("在线观看", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                // A null file path together with an empty category name starts
                                // online playback.
                                NavigationHelper.startVideoPlayerWithUrlAndGoods(getActivity(), false,
                                        null,
                                        item.lesson.getFileName(),
                                        item.lesson.getLesson_id(),
                                        item.lesson.getSafeCourse_id(), 0L,
                                        course.name,
                                        "",
                                        true, goodsId, course.category_id);
                            }
                        })
                        .setRightButton("重新下载", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                DBLesson lesson = item.lesson;
                                // The local file is deleted only when the manager reports deleting
                                // exactly 1 task; the item's task is cleared either way.
                                if (productActivity.downloadManager.delete(item.getDownloadId()) == 1) {

                                    StorageUtils.deleteFile(item.getFilePath());
                                }
                                item.setTask(null);
                            }
                        })
                        .setCancelable(true)
                        .show();
                return;
            }

            // A completed file that still needs verification plays only after the user confirms;
            // the left button has no listener.
            if (item.needsVerification()) {
                new CommonDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setMessage(R.string.download_file_verify)
                        .setRightButton(R.string.go_on_play, new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                NavigationHelper.startVideoPlayerWithUrlAndGoods(getActivity(), false,
                                        item.getFilePath(),
                                        item.lesson.getFileName(),
                                        item.lesson.getLesson_id(),
                                        item.lesson.getSafeCourse_id(), 0L,
                                        course.name,
                                        course.category_name,
                                        true, goodsId, course.category_id);
                            }
                        })
                        .setLeftButton(R.string.i_know, null)
                        .show();
                return;
            }

            // 本地资源
            NavigationHelper.startVideoPlayerWithUrlAndGoods(getActivity(), false,
                    item.getFilePath(),
                    item.getFileName(),
                    item.lesson.getLesson_id(),
                    item.lesson.getSafeCourse_id(), 0L,
                    course.name,
                    course.category_name,
                    true, goodsId, course.category_id);

        } else {
            // 在线播放
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                // Without any network, online playback is refused.
                ToastUtils.showMessage(getContext(), "当前无网络连接，请连接网络或下载后进行观看");
                return;
            }

            // On Wi-Fi, playback starts online at once with a null local path.
            if (NetworkUtils.isWifiConnected(getActivity())) {
                NavigationHelper.startVideoPlayerWithUrlAndGoods(getActivity(), false,
                        null,
                        item.getFileName(),
                        item.lesson.getLesson_id(),
                        item.lesson.getSafeCourse_id(), 0L,
                        course.name,
                        course.category_name,
                        true, goodsId, course.category_id);
            } else {
                // Off Wi-Fi, playback starts only from the Wi-Fi dialog's button callback.
                CommonDialogs.showWifiSetupDialog(getActivity(), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        NavigationHelper.startVideoPlayerWithUrlAndGoods(getActivity(), false,
                                null,
                                item.getFileName(),
                                item.lesson.getLesson_id(),
                                item.lesson.getSafeCourse_id(), 0L,
                                course.name,
                                course.category_name,
                                true, goodsId, course.category_id);
                    }
                });
            }
        }
    }
}
