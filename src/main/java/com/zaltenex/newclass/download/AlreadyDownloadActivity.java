/*
 * Shows the offline screen: a row for the download in progress plus a list of finished downloads
 * grouped into course items, exam categories and e-books. onCreate binds views, registers a
 * receiver for success and delete broadcasts, starts a refresh every 3000 ms, subscribes to
 * EventBus and builds the presenter before asking it for both data sets. The presenter answers
 * through onGetDownloading, which fills the progress row, and onGetDownloadFinish, which rebuilds
 * the shared `categories` array through collectItems. DownloadAdapter reads `categories` directly,
 * flattening it into one scrolling list.
 */
package com.zaltenex.newclass.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.ExamCategory;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.activity.CSProDownloadActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.zaltenex.newclass.download.bean.DownloadItem;
import com.zaltenex.newclass.ebook.download.EBookDownloadListActivity;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.FormatUtils;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载课程
 */
@RouterUri(path = "/offline", interceptors = {LoginInterceptor.class})
public class AlreadyDownloadActivity extends AppBaseActivity implements View.OnClickListener, AlreadyDownloadContract.View {
    // Singleton taken from the application context. It is handed to the presenter and also queried
    // here directly for counts and finished tasks.
    private com.halzhang.android.download.DownloadManager downloadManager;

    private TextView mDownloadingLessonName;
    private ProgressBar mDownloadingLessonProgress; //下载进度
    private TextView mDownloadStateTv; //下载状态
    private TextView mDownloadProgressRatio; //下载进度
    private View mDownloadFileLayout; //下载课程项
    // Carries the MSG_ID_REFRESH polling loop. handleActivityMessage re-posts that message each
    // time it runs.
    private ActivityHandler mHandler;

    //正在下载的任务数量
    private TextView mDownLoadingCount;
    private TextView mStorageInfoView;
    private View mDownloadWarnLayout;

    private View mDownloadContent;
    private DownloadAdapter mAdapter;

    private AlreadyDownloadPresenter mPresenter;

    // Id of the self-repeating refresh message. onDestroy removes it, so no re-post survives the
    // screen.
    private static final int MSG_ID_REFRESH = 1;

    // Any of the three actions refreshes all three parts of the screen: the downloading row, the
    // storage text and the finished list. Other actions are ignored.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("AlreadyDownloadActivity", "onReceive: " + action);
            if ("download.intent.action.SUCCESS".equals(action)
                    || action.equals("action.delete_task")
                    || action.equals("action.delete_ebook")) {
                refreshDownloading();
                updateStorageInfo();

                // 重新拉取已下载数据
                requestDownloadFinish();
            }
        }
    };

    // Holds one list row. The type of `data` depends on the category key: DownloadItem under 1,
    // ExamCategory under 2, and an Integer e-book count under 3.
    private static class ItemWrapper<T> {
        T data;
    }

    // Keys 1, 2 and 3, each put only when its list is non-empty. SparseArray keeps its keys
    // sorted, so the adapter always lists items, then exam categories, then e-books. A section
    // index is a position in this array, not a key: with only keys 1 and 3 present, the e-books
    // are section 1.
    private SparseArray<List<ItemWrapper>> categories = new SparseArray<>(3);

    // Goes through the router path "/offline", so the LoginInterceptor on this class runs first.
    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
    public static void navigate(Context context) {
        new com.sankuai.waimai.router.common.DefaultUriRequest(context, "/offline")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    // Starts the activity with an explicit intent, which skips the router and its login
    // interceptor.
    public static void start(Context context) {
        final Intent intent = new Intent(context, AlreadyDownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_already_download);
        downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());

        // initViews must come before updateStorageInfo, because that method writes to
        // mStorageInfoView.
        initViews();
        updateStorageInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("download.intent.action.SUCCESS");
        filter.addAction("action.delete_task");
        filter.addAction("action.delete_ebook");
        registerReceiver(mReceiver, filter);
        mHandler = new ActivityHandler(this);
        // The first poll comes 3 seconds after creation. From then on handleActivityMessage keeps
        // the loop going.
        mHandler.sendEmptyMessageDelayed(MSG_ID_REFRESH, 3000);

        EventBus.getDefault().register(this);

        // The presenter must exist before the two requests below. Both of them call straight into
        // mPresenter.
        mPresenter = new AlreadyDownloadPresenter(downloadManager, DatabaseManager.getInstance().getDaoSession(), this);
        requestDownloadFinish();

        refreshDownloading();
    }

    // Each MSG_ID_REFRESH refreshes the downloading row and schedules the next one 3000 ms later.
    // This repeats until onDestroy removes the pending message.
    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);

        if (msg.what == MSG_ID_REFRESH) {
            refreshDownloading();
            mHandler.sendEmptyMessageDelayed(MSG_ID_REFRESH, 3000);
        }
    }

    private void showDownloadLayout() {
        mDownloadFileLayout.setVisibility(View.VISIBLE);
    }

    private void hideDownloadLayout() {
        mDownloadFileLayout.setVisibility(View.GONE);
    }

    // The result arrives asynchronously in onGetDownloading, not as a return value.
    private void refreshDownloading() {
        mPresenter.getDownloading();
    }

    /**
     * 下载状态
     *
     * @param downloadState 下载状态
     */
    private void updateDownloadState(int downloadState) {
        ImageView downloadFileIconIv = findViewById(R.id.iv_download_file_icon);
        mDownloadingLessonProgress.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.already_download_progressbar));
        switch (downloadState) {
            case 2:
                //下载开始
                mDownloadStateTv.setText("开始");
                Glide.with(this).load(R.mipmap.ic_downloading_pause)
                        .into(downloadFileIconIv);
                break;
            case 3:
                //下载中
                mDownloadStateTv.setText("下载中");
                mDownloadingLessonProgress.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.downloading_progressbar));
                Glide.with(this).load(R.mipmap.ic_downloading)
                        .into(downloadFileIconIv);
                break;
            case 4:
                //暂停中
                mDownloadStateTv.setText("暂停中");
                Glide.with(this).load(R.mipmap.ic_downloading_pause)
                        .into(downloadFileIconIv);
                break;
            case 5:
                //完成
                mDownloadStateTv.setText("下载完成");
                break;
            case 6:
                //下载失败
                mDownloadStateTv.setText("下载失败");
                Glide.with(this).load(R.mipmap.ic_downloading_pause)
                        .into(downloadFileIconIv);
                break;
            case 1:
                //等待
                mDownloadStateTv.setText("等待中");
                Glide.with(this).load(R.mipmap.ic_downloading_pause)
                        .into(downloadFileIconIv);
                break;
        }
    }

    // Counts download rows of the four video types and closes the cursor. A null cursor counts as
    // 0. The result is used only in the empty-state check in onGetDownloadFinish.
    private int countOfflineItems() {
        int count = 0;
        Cursor cursor = downloadManager.queryByTypes(new String[]{
                "video/edu5",
                "video/school_task",
                "video/weike",
                "video/cspro"});
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    // Shows the total size of all tasks against the size of the available storage volume. If there
    // is no volume, the text is left as it was.
    private void updateStorageInfo() {
        com.zaltenex.newclass.storage.storage.StorageVolume volume = com.zaltenex.newclass.storage.storage.StorageManager
                .getInstance(this, getPackageName())
                .getAvailableStorage(getApplicationContext());
        if (volume == null) {
            return;
        }

        long downloadTotal = 0L;
        // This sums task.fileLength over every row, then closes the cursor. A null cursor leaves the total
        // at 0.
        Cursor cursor = com.halzhang.android.download.DownloadManager.getInstance(this).queryAll();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                com.halzhang.android.download.DownloadTask task = com.halzhang.android.download.DownloadManager.readTask(this, cursor);
                downloadTotal += task.fileLength;
            }
            cursor.close();
        }

        // A total of 0 bytes is shown as the literal "0B" rather than being formatted.
        String format = "0B";
        if (downloadTotal > 0) {
            format = FormatUtils.formatFileSize(downloadTotal);
        }
        // The figure from StorageUtils.toKilobytes is multiplied by 1024 before formatting.
        String rawTotal = FormatUtils.formatFileSize(StorageUtils.toKilobytes(volume.getPath()) * 1024);
        String totalSpace = format;
        mStorageInfoView.setText(getString(R.string.storage_size, totalSpace, rawTotal));
    }

    /**
     * 整理已下载数据
     *
     * @return 已下载数量
     */
    private int collectItems(List<SparseArray<DownloadItem>> items) {
        categories.clear();
        ArrayList<ItemWrapper> wrapperArrayList = new ArrayList<>();
        int downloadedCount = 0;

        for (SparseArray<DownloadItem> item : items) {
            int size = item.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ItemWrapper wrapper = new ItemWrapper();
                    DownloadItem downloadItem = item.valueAt(i);
                    wrapper.data = downloadItem;
                    // The position field is the same number that onBindViewHolder shows as the
                    // item's downloaded count.
                    downloadedCount += downloadItem.position;
                    wrapperArrayList.add(wrapper);
                }
            }
        }

        if (wrapperArrayList.size() > 0) {
            // Key 1 is skipped when empty, so getCategoryCount counts only sections that really
            // have rows.
            categories.put(1, wrapperArrayList);
        }

        SparseArray<ExamCategory> allCourseCategory = buildExamCategories();
        //获取所有的二级品类信息
        if (allCourseCategory.size() > 0) {
            ArrayList<ItemWrapper> categoryItems = new ArrayList<>(allCourseCategory.size());
            for (int i = 0, size = allCourseCategory.size(); i < size; i++) {
                ItemWrapper wrapper = new ItemWrapper();
                ExamCategory examCategory = allCourseCategory.valueAt(i);
                wrapper.data = examCategory;
                downloadedCount += examCategory.mDownloadCount;
                categoryItems.add(wrapper);
            }
            categories.put(2, categoryItems);
        }

        List<com.halzhang.android.download.DownloadTask> pdfEpubs = com.halzhang.android.download.DownloadManager
                .getInstance(getApplicationContext())
                .getFinishedTasks("ebook/eb");
        if (pdfEpubs != null && pdfEpubs.size() > 0) {
            downloadedCount += pdfEpubs.size();
            ItemWrapper wrapper = new ItemWrapper();
            // The e-book section is a single row whose data is the count. onBindViewHolder prints
            // it directly.
            wrapper.data = pdfEpubs.size();
            ArrayList<ItemWrapper> typeItems = new ArrayList<>(1);
            typeItems.add(wrapper);
            categories.put(3, typeItems);
        }
        return downloadedCount;
    }

    // Merges finished school-task and weike downloads into one ExamCategory per second-category
    // id, so both sources can add to the same entry. For example, two school tasks in category 7
    // with file lengths 100 and 200 give one entry with count 2 and total size 300.
    private SparseArray<ExamCategory> buildExamCategories() {
        List<com.halzhang.android.download.DownloadTask> schoolTasks = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext())
                .getFinishedTasks("video/school_task");
        List<Course> myCourses = StorageManager.getInstance().getCourseStorage().getCoursesByUserId(UserUtils.getUserId());
        // The user's courses are narrowed to one per second category before matching.
        myCourses = DownloadSortUtils.uniqueBySecondCategory(myCourses);
        SparseArray<ExamCategory> data = new SparseArray<>();
        if (schoolTasks != null) {
            for (com.halzhang.android.download.DownloadTask task : schoolTasks) {
                //获取班级信息
                List<PrivateSchoolTask> privateSchoolTaskList = DataManager.getInstance()
                        .getDataService().getPrivateSchoolTasksByDownloadId(task.id);
                //遍历
                for (PrivateSchoolTask privateSchoolTask : privateSchoolTaskList) {
                    // Only the first course whose second category matches is used; the break below
                    // stops the search. A school task with no matching course adds nothing.
                    for (Course privateCourse : myCourses) {
                        if (privateCourse.second_category == privateSchoolTask.secondCategory) {
                            // indexOfKey returns a negative value when the key is absent, so this
                            // test means the entry already exists.
                            if (data.indexOfKey(privateSchoolTask.secondCategory) > -1) {
                                ExamCategory examCategory = data.get(privateSchoolTask.secondCategory);
                                examCategory.mDownloadCount++;
                                examCategory.mTotalSize += task.fileLength;
                            } else {
                                ExamCategory examCategory = new ExamCategory();
                                examCategory.first_category = String.valueOf(privateCourse.first_category);
                                examCategory.second_category = privateCourse.second_category;
                                examCategory.second_category_name = privateCourse.second_category_name;
                                examCategory.classes = privateSchoolTask.classes;
                                examCategory.mDownloadCount = 1;
                                examCategory.mTotalSize += task.fileLength;
                                data.put(privateSchoolTask.secondCategory, examCategory);
                            }
                            break;
                        }
                    }
                }
            }
        }
        //处理微课下载任务
        List<com.halzhang.android.download.DownloadTask> weikeTasks = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext())
                .getFinishedTasks("video/weike");
        if (weikeTasks != null) {
            for (com.halzhang.android.download.DownloadTask task : weikeTasks) {
                List<DBCSWeiKeTask> keTasks = DataManager.getInstance()
                        .getDataService().getDBCSWeiKeKnowledgeByDownloadIds(task.id);
                // Weike entries are keyed by the parent of the task's category. They add to
                // mDownloadCount only; mTotalSize is never added for them.
                for (DBCSWeiKeTask ketask : keTasks) {
                    Category category = StorageManager.getInstance()
                            .getCategoryStorage().getCategoryById(ketask.getCategoryId());
                    if (category != null) {
                        //二级分类获取
                        Category parentcategory = StorageManager.getInstance()
                                .getCategoryStorage().getCategoryById(category.parent_id);
                        //以二级分类id为key合并同一分类的数据
                        if (data.indexOfKey(parentcategory.id) > -1) {
                            ExamCategory examCategory = data.get(parentcategory.id);
                            examCategory.mDownloadCount++;
                        } else {
                            ExamCategory examCategory = new ExamCategory();
                            examCategory.second_category = parentcategory.id;
                            examCategory.second_category_name = parentcategory.name;
                            examCategory.mDownloadCount = 1;
                            // The category list stored in preferences is parsed again each time a
                            // new weike entry is created. A null or empty result leaves classes
                            // unset.
                            List<CSCategoryTotalBean> totalBeans =
                                    new Gson().fromJson(CommonPreferences.getInstance().getCsCategoryInfos(),
                                            new TypeToken<List<CSCategoryTotalBean>>() {

                                            }.getType());
                            if (totalBeans != null && totalBeans.size() > 0) {
                                // The loop does not stop early, so if several beans match, the
                                // last one sets classes.
                                for (CSCategoryTotalBean csCategoryTotalBean : totalBeans) {
                                    if (csCategoryTotalBean.secondCategory == examCategory.second_category) {
                                        examCategory.classes = csCategoryTotalBean.classes;
                                    }
                                }
                            }
                            data.put(examCategory.second_category, examCategory);
                        }
                    }
                }
            }
        }
        return data;
    }

    // The result arrives asynchronously in onGetDownloadFinish.
    private void requestDownloadFinish() {
        mPresenter.getDownloadFinish();
    }

    private void initViews() {
        mDownloadFileLayout = findViewById(R.id.rl_download_file);
        mDownloadingLessonName = findViewById(R.id.tv_downloading_lesson_name);
        mDownloadingLessonProgress = (ProgressBar) findViewById(R.id.pro_downloading);
        mDownloadStateTv = findViewById(R.id.tv_state);
        mDownloadProgressRatio = findViewById(R.id.tv_progress_ratio);
        mStorageInfoView = findViewById(R.id.tv_storage_info);
        mDownLoadingCount = (TextView) findViewById(R.id.tv_count);
        mDownloadWarnLayout = findViewById(R.id.rl_warn);
        mDownloadContent = findViewById(R.id.download_content);

        // This id comes from the data module's R class, not from this app's R.
        RecyclerView recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // The adapter has no copy of the data. It reads `categories`, so onGetDownloadFinish must
        // call notifyDataSetChanged after collectItems.
        mAdapter = new DownloadAdapter();
        recyclerView.setAdapter(mAdapter);

        mDownloadFileLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the downloading row is handled here. Its click records two tracking events and then
        // opens the downloading screen.
        if (v.getId() == R.id.rl_download_file) {
            EventTracker.trackEvent(this.getApplicationContext(), "LearningCenter_Loading");
            EventTracker.trackEvent(this.getApplicationContext(), "Downloads_clickDownloading");
            NavigationHelper.startDownloadingActivity(AlreadyDownloadActivity.this, false);
        }
        // Runs for every click, whether or not the id matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // Stopping the polling loop first means no refresh message is delivered after the views
        // are torn down. The receiver and EventBus registrations from onCreate are undone before
        // super.
        mHandler.removeMessages(MSG_ID_REFRESH);
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // greenrobot EventBus delivers onEventMainThread on the main thread. Both event types fall
    // through to the same refresh; any other type does nothing. Unlike the broadcast receiver,
    // this path does not refresh the downloading row.
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case KEY_DOWNLOAD_REMOVE_DOWNLOADING:
            case KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE:
                updateStorageInfo();
                // 重新拉取已下载数据
                requestDownloadFinish();
        }
    }

    // Maps flat positions onto `categories`. The view type of a row is the key of its section.
    // When showFooter is set, one extra last row of type 4 holds the data-migration tip.
    private class DownloadAdapter extends RecyclerView.Adapter implements SectionIndexer {
        private boolean showFooter = false;

        public void setShowFooter(boolean showFooter) {
            this.showFooter = showFooter;
        }

        @Override
        public Object[] getSections() {
            // Gives one label per non-empty section: "0", "1" and so on.
            String[] array = new String[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                array[i] = String.valueOf(i);
            }
            return array;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex > categories.size() - 1) {
                sectionIndex = categories.size() - 1;
            }
            if (sectionIndex == 0) {
                return 0;
            }

            int count = 0;
            for (int i = 0; i < sectionIndex; i++) {
                int key = categories.keyAt(i);
                count += categories.get(key).size();
            }
            return count;
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position == 0) {
                return 0;
            }

            int count = 0;
            for (int i = 0; i < categories.size(); i++) {
                int key = categories.keyAt(i);
                if (position >= count && position < categories.get(key).size() + count) {
                    return i;
                }
                count += categories.get(key).size();
            }

            return 0;
        }

        /**
         * Uses the same walk as getSectionForPosition and returns the wrapper at that position. It
         * returns null for the footer position or any position out of range.
         */
        private Object getItemAt(int position) {
            int count = 0;
            for (int i = 0; i < categories.size(); i++) {
                int key = categories.keyAt(i);
                if (position >= count && position < categories.get(key).size() + count) {
                    return categories.get(key).get(position - count);
                }
                count += categories.get(key).size();
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if (showFooter && position == getItemCount() - 1) {
                // 末尾的数据迁移提示项
                return 4;
            } else {
                // The footer case is checked first. Without that check, getSectionForPosition
                // would return 0 and the footer would take the first section's key.
                int sectionIndex = getSectionForPosition(position);
                int key = categories.keyAt(sectionIndex);
                return key;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keys 1 and 2 share one layout. Key 3 gets the e-book layout. Every other type, in
            // practice the footer's 4, gets the tip layout, which has nothing to bind.
            if (viewType == 2 || viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_good_category, parent, false);
                return new CategoryViewHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_course, parent, false);
                return new EBookViewHolder(view);
            } else {
                final DataTranTipViewHolder viewHolder = new DataTranTipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_data_tran_tip, parent, false));
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemWrapper wrapper = (ItemWrapper) getItemAt(position);
            // The footer has no wrapper, so its tip row is left as inflated.
            if (wrapper == null) {
                return;
            }
            if (holder instanceof CategoryViewHolder) {
                // The view type, not the holder class, tells an ExamCategory row from a
                // DownloadItem row, because both use CategoryViewHolder.
                if (getItemViewType(position) == 2) {
                    ExamCategory data = (ExamCategory) wrapper.data;
                    ((CategoryViewHolder) holder).courseNameView.setText("云私塾");
                    ((CategoryViewHolder) holder).categoryNameView.setText(data.second_category_name);
                    ((CategoryViewHolder) holder).countView.setText("已下载" + data.mDownloadCount);
                    ((CategoryViewHolder) holder).totalSizeView.setText(FormatUtils.formatFileSize(data.mTotalSize));
                    // The tag is what the click listener reads. Setting it on every bind keeps a
                    // reused holder pointing at its current row.
                    holder.itemView.setTag(data);
                } else {
                    DownloadItem data = (DownloadItem) wrapper.data;
                    ((CategoryViewHolder) holder).courseNameView.setText(data.title);
                    ((CategoryViewHolder) holder).categoryNameView.setText(data.url);
                    ((CategoryViewHolder) holder).countView.setText("已下载" + data.position);
                    ((CategoryViewHolder) holder).totalSizeView.setText(FormatUtils.formatFileSize(data.getDownloaded()));
                    // An item row shows the url field in the category slot and the downloaded byte
                    // count as its size.
                    holder.itemView.setTag(data);
                }
            } else if (holder instanceof EBookViewHolder) {
                Object data = wrapper.data;
                ((EBookViewHolder) holder).titleView.setText("电子书");
                ((EBookViewHolder) holder).countView.setText("已下载" + data);
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int i = 0, size = categories.size(); i < size; i++) {
                count += categories.valueAt(i).size();
            }
            return showFooter ? ++count : count;
        }

        /**
         * The click listener is attached once per holder. It works out its target from the view
         * tag, not from the bind position.
         */
        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView categoryNameView;
            TextView courseNameView;
            TextView countView;
            TextView totalSizeView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                categoryNameView = itemView.findViewById(R.id.tv_second_category_name);
                courseNameView = itemView.findViewById(R.id.tv_course_name);
                countView = itemView.findViewById(R.id.tv_count);
                totalSizeView = itemView.findViewById(R.id.tv_total_size);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof DownloadItem) {
                            EventTracker.trackEvent(getApplicationContext(), "Downloads_clickDownloadedCard");
                            DownloadItem data = (DownloadItem) tag;
                            // 状态为 2 时进入 CSPro 下载页
                            if (data.getStatus() == 2) {
                                CSProDownloadActivity.start(
                                        v.getContext(),
                                        data.type,
                                        data.title,
                                        data.length);
                            } else {
                                DownloadedCategoryCourseActivity.start(v.getContext(), data);
                            }
                        }
                        else if (tag instanceof ExamCategory) {
                            ExamCategory data = (ExamCategory) tag;
                            // The second-category id and classes are passed on. For a weike entry
                            // with no matching bean, classes stays unset.
                            AllPhaseDownloadedActivity.start(v.getContext(), data.second_category, data.classes);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        private class EBookViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView countView;

            public EBookViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_course_name);
                countView = itemView.findViewById(R.id.tv_count);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The cast assumes the item view's context is an Activity.
                        EBookDownloadListActivity.start((Activity) v.getContext());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        private class DataTranTipViewHolder extends RecyclerView.ViewHolder {
            public DataTranTipViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    // The given presenter goes to attachPresenter, whose body is empty, so mPresenter remains the
    // one built in onCreate.
    @Override
    public void setPresenter(AlreadyDownloadContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(AlreadyDownloadContract.Presenter presenter) {
        // presenter 在 onCreate 中直接创建
    }

    @Override
    public boolean isActive() {
        // Reports false once the activity is finishing.
        return !isFinishing();
    }

    @Override
    public void onGetDownloading(Pair<Integer, com.halzhang.android.download.DownloadTask> pair) {
        // pair.first is the number of active downloads. pair.second is the task shown in the row
        // and is read only when the count is positive.
        int downCount = pair.first;
        if (downCount > 0) {
            com.halzhang.android.download.DownloadTask downloadTask = pair.second;
            // showDownloadLayout() here only makes the downloading row visible.
            showDownloadLayout();
            // The badge shows the count of active downloads, not the progress of the single task
            // shown.
            mDownLoadingCount.setText(String.valueOf(downCount));
            if (downloadTask.fileLength != 0) {
                // Both sides are divided by 1024f, which cancels out but keeps float division. For
                // example, downloadedLength=512000 and fileLength=1024000 gives 500/1000*100 = 50. A fileLength of 0 is skipped,
                // because the float division would give Infinity or NaN.
                int progress = Math.round((downloadTask.downloadedLength / 1024f) * 100 / (downloadTask.fileLength / 1024f));
                mDownloadingLessonProgress.setProgress(progress);
                mDownloadProgressRatio.setText(
                        FormatUtils.formatFileSize(downloadTask.downloadedLength)
                                + "/" + FormatUtils.formatFileSize(downloadTask.fileLength));
            } else {
                mDownloadingLessonProgress.setProgress(0);
                mDownloadProgressRatio.setText("0B" + "/" + FormatUtils.formatFileSize(downloadTask.fileLength));
            }
            mDownloadingLessonName.setText(downloadTask.title);
            // The display code is derived from both the task status and its reason code. It then
            // selects the label and icon in updateDownloadState.
            int downloadState = AbstractDownloadBean.mapDownloadState(downloadTask.status, downloadTask.reasonCode);
            updateDownloadState(downloadState);
        } else {
            hideDownloadLayout();
        }
    }

    // Counts non-empty sections, because collectItems puts a key only when its list has rows.
    private int getCategoryCount() {
        return categories.size();
    }

    @Override
    public void onGetDownloadFinish(List<SparseArray<DownloadItem>> items) {
        int downloadedCount = collectItems(items);
        // Counts "material/pdfepub" tasks. Comparing that count with downloadedCount decides the
        // empty state and the footer.
        int pdfepub = downloadManager.getCount("material/pdfepub");

        // The empty warning needs all three: no sections, no offline video rows and no shortfall
        // against pdfepub. For example, with no sections, 0 video rows, downloadedCount 0 and
        // pdfepub 2, the list is shown holding only the footer tip row.
        if (getCategoryCount() <= 0 && countOfflineItems() <= 0 &&  downloadedCount >= pdfepub) {
            mDownloadContent.setVisibility(View.GONE);
            mDownloadWarnLayout.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setShowFooter(downloadedCount < pdfepub);
            mDownloadWarnLayout.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            mDownloadContent.setVisibility(View.VISIBLE);
        }
    }
}
