/*
 * Lets the user choose lessons of one course for offline download and starts the chosen downloads.
 * The host sets the lessons, course, relation type and class type before onCreateView, which turns
 * each lesson into a LessonDownloadItem; without a course the list stays empty. Selection lives in
 * each item's selected flag, and item clicks, the select-all box and refreshButtons keep that
 * flag, the box and the start button in step. startDownload works on an IO thread, starting new
 * downloads or recording existing tasks and saving lesson relations. Back on the main thread it
 * clears the selection, posts ON_DOWNLOAD_ADD and asks the host to start polling and refreshing.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.storage.storage.StorageVolume;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.studycenter.coursedetail.adapter.CourseRecordDownloadListAdapter;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.VideoLogUploader;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.SizeConverter;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CourseRecordDownloadFragment extends BaseScreenFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingView;
    private CourseRecordDownloadListAdapter adapter;
    /**
     * Holds its own copy of the host's lessons; setLessons replaces the contents, not the
     * reference.
     */
    private ArrayList<DBLesson> lessons = new ArrayList<DBLesson>();
    /**
     * downloadItems and lessonRelations are filled together in buildDownloadItems, one entry per
     * lesson in the same order.
     */
    private List<LessonDownloadItem> downloadItems = new ArrayList<LessonDownloadItem>();
    private List<DBLessonRelation> lessonRelations = new ArrayList<DBLessonRelation>();
    private Course course;
    /**
     * relationType and classType are passed to getRelationDBLesson to choose which lesson record
     * each item downloads.
     */
    private int relationType;
    private int classType;
    private CourseRecordDownloadActivity activity;
    private CheckBox selectAllBox;
    private TextView startButton;
    private TextView spaceDescView;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is another activity; the reference is used to start polling
        // after a download batch.
        this.activity = (CourseRecordDownloadActivity)activity;
    }

    public void setLessons(List<DBLesson> lessons){
        // addAll copies the elements into this list, so later changes to the caller's list do not
        // alter it.
        this.lessons.clear();
        this.lessons.addAll(lessons);
    }

    public void setCourse(Course course){
        this.course = course;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setRelationType(int type) {
        this.relationType = type;
    }

    private void buildDownloadItems(){
        // Both lists are cleared first so a rebuild never duplicates entries.
        downloadItems.clear();
        lessonRelations.clear();

        if(course==null)
            return;

        for(int i=0;i<this.lessons.size();i++){
            DBLesson lesson = lessons.get(i);
            // Each item wraps the related lesson from getRelationDBLesson, while the relation
            // stored beside it comes from the original lesson.
            DBLesson downloadDBLesson = lesson.getRelationDBLesson(course.course_id,relationType,classType);
            DBLessonRelation lessonRelation = lesson.getmDBLessonRelation();
            LessonDownloadItem item;
            // Uses the application context for the DownloadManager whenever a context is
            // available.
            if(getContext()!=null){
                item = new LessonDownloadItem(downloadDBLesson,DownloadManager.getInstance(getContext().getApplicationContext()), lessonRelation);

            }
            else {
                item = new LessonDownloadItem(downloadDBLesson, DownloadManager.getInstance(getContext()), lessonRelation);
            }

            downloadItems.add(item);
            lessonRelations.add(lessonRelation);
        }
        // Relies on the adapter existing, which holds because onCreateView creates it before
        // calling this method.
        adapter.setData(downloadItems);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.course_record_download_frg_layout,null);
        recyclerView = (RecyclerView)view.findViewById(R.id.course_record_download_frg_recycler_view);
        loadingView = (LoadingDataStatusView)view.findViewById(R.id.course_record_download_frg_loading_view);
        selectAllBox = (CheckBox)view.findViewById(R.id.course_record_download_select_total_cbx);
        startButton = (TextView)view.findViewById(R.id.course_record_download_start_view);
        spaceDescView = (TextView)view.findViewById(R.id.course_record_download_space_desc);
        // 设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);


        // 设置适配器
        adapter = new CourseRecordDownloadListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new CourseRecordDownloadListAdapter.OnCourseRecordDownloadItemClickListener() {
            @Override
            public void onCourseRecordDownloadItemClick(LessonDownloadItem item) {
                // Items already downloaded or not downloadable can't be toggled; otherwise the
                // flag flips and refreshButtons recomputes the box and button.
                if(item.hasDownloaded())
                    return;
                if(!isDownloadable(item.getLesson()))
                    return;
                item.selected = (!item.selected);
                adapter.notifyDataSetChanged();
                refreshButtons();
            }
        });

        // Must run after the adapter is created because buildDownloadItems pushes its data into
        // it.
        buildDownloadItems();

        bindListeners();

        return view;
    }

    private void bindListeners(){

        updateSpaceDesc();

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventTracker.trackEvent(getContext(), "VideoDownload_clickSelectAll");
                // The box has already toggled itself when the click arrives, so its new state is
                // the requested selection.
                if(selectAllBox.isChecked()){
                    selectAll(true);
                }
                else {
                    selectAll(false);
                }
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        startButton.setOnClickListener(this);
    }

    private void selectAll(boolean selected){

        // canSelectAll is true when every eligible item (not downloaded, downloadable) already has
        // the requested state, including when there are none; then a toast is shown and nothing
        // else changes, leaving the box as the click left it.
        if(canSelectAll(selected)){
            ToastUtils.show(getContext(), "当前全选不能生效！");
            return;
        }
        setSelectAllChecked(selected);
        // hasSelected only records that at least one eligible item exists; selecting all enables
        // start only then, while deselecting all always disables it.
        boolean hasSelected = false;
        for(LessonDownloadItem item : this.downloadItems){
            if(item.hasDownloaded())
                continue;
            if(!isDownloadable(item.getLesson()))
                continue;
            hasSelected = true;
            item.selected = selected;
        }
        if(selected)
            setStartEnabled(hasSelected);
        else
            setStartEnabled(false);
    }

    public void setStartEnabled(boolean enabled){
        if(enabled){
            startButton.setEnabled(true);
        }
        else{
            startButton.setEnabled(false);
        }
    }

    public void setSelectAllChecked(boolean checked){
        if(checked){
            selectAllBox.setChecked(true);
        }
        else{
            selectAllBox.setChecked(false);
        }
    }

    private void updateSpaceDesc() {
        StorageVolume defaultStorage =
                StorageManager.getInstance(getContext(), getContext().getPackageName()).getAvailableStorage(getContext());
        // When no storage volume is found the text is filled with an empty size.
        String spaceDesc = "";
        if (defaultStorage != null) {
            // The value from parseSize is multiplied by 1024 before formatFileSize picks the unit;
            // for example 2048 becomes 2097152 bytes, shown in megabytes.
            long size = SizeConverter.parseSize(defaultStorage.getPath());
            //具体kb，mb，gb区分
            spaceDesc = Formatter.formatFileSize(getContext(), 1024 * size);
        }
        spaceDescView.setText(getString(R.string.course_record_download_available_space_string, spaceDesc));
    }

    /**
     * Only downloadable items count: start is enabled when any is selected, and the box stays
     * checked unless some unselected one is not yet downloaded. Example: A selected, B downloaded
     * and unselected, C unselected and not downloaded gives start enabled and the box unchecked;
     * without C the box would be checked.
     */
    public void refreshButtons(){
        boolean start = false;
        boolean checkAll = true;
        for(LessonDownloadItem item : this.downloadItems){
            if(!isDownloadable(item.getLesson())){
                continue;
            }
            if(item.selected){
                start = true;
            }
            else if(!item.hasDownloaded()){
                checkAll = false;
            }

        }
        setStartEnabled(start);
        setSelectAllChecked(checkAll);
    }

    public boolean canSelectAll(boolean selected){
        for(LessonDownloadItem item : this.downloadItems){
            if(item.hasDownloaded())
                continue;
            if(!isDownloadable(item.getLesson()))
                continue;
            // XOR is true when the item's flag differs from the requested state, so one differing
            // eligible item makes the result false.
            if((item.selected^selected)){
                return false;
            }
        }
        return true;
    }

    private boolean isDownloadable(DBLesson lesson) {
        // Downloadable means a non-zero status, a positive can-download value and a non-empty
        // package URL; TextUtils.isEmpty treats null as empty.
        return lesson.getSafeStatus() != 0 && lesson.getSafeCanDownload() > 0 && !TextUtils.isEmpty(lesson.getPak_url());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.course_record_download_start_view) {
            startDownload();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void refreshDownloadStatus(){
        // Looks up each item's download task by URL on an IO thread, then reloads the adapter on
        // the main thread.
        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Without a course nothing is emitted, so the adapter is not refreshed.
                if(course==null)
                    return;

                for (int i = 0; i < downloadItems.size(); i++) {//更新下载信息
                    LessonDownloadItem item = downloadItems.get(i);
                    String url = item.lesson.getPak_url();
                    item.setTask(DownloadManager.getInstance(getContext()).findTask(url));
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean b){

                adapter.setData(downloadItems);
                adapter.notifyDataSetChanged();

            }
        }));
    }
    private void startDownload(){
        //执行订阅，开始下载

        EventTracker.trackEvent(getContext(), "VideoDownload_clickDownloadStart");

        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Collects ids of every selected lesson, whether started now or already known, to
                // remove them from the video log upload list afterwards.
                List<Integer> deleteLessonIds = new ArrayList<>();
                for(int i=0;i<downloadItems.size();i++){
                    LessonDownloadItem item = downloadItems.get(i);
                    DBLesson lesson = item.lesson;
                    DBLessonRelation lessonRelation = lesson.getmDBLessonRelation();
                    if(item.selected){
                        deleteLessonIds.add(lesson.getSafeLesson_id());
                        String url = lesson.getPak_url();
                        // An existing task for the URL means the file was downloaded before; its
                        // id is written into the relation and saved at once through the
                        // repository.
                        DownloadTask task = DownloadManager.getInstance(getContext()).findTask(url);
                        if(task!=null){
                            //已经下载过，重新保存到数据库
                            lessonRelation.setLessonDownloadId(task.downloadId);
                            DataManager.getInstance().getLessonRepository().saveDBLessonRelation(lessonRelation, UserUtils.getUserId());
                        }
                        else if(!item.hasDownloaded()){
                            //未下载过
                            String dirPath = StoragePathUtils.getDownloadDir(getContext());
                            // A new download is started into the app's download directory; the id,
                            // class name and category name are set only when the returned id is
                            // positive, so a failed start leaves the relation unchanged.
                            long id = item.startDownload(dirPath);
                            //只有下载成功，才保存下载状态
                            if(id>0){
                                lessonRelation.setLessonDownloadId(id);
                                lesson.setClassName(course.name);
                                lesson.setCategoryName(course.category_name);
                            }
                        }

                        // Each processed item is deselected here, so the later adapter refresh
                        // shows no selection.
                        item.selected = false;
                    }
                }
                //批量保存下载信息
                DatabaseManager.getInstance().getLessonRelationDao().insertOrReplaceInTx(lessonRelations);

                //从上传视频日志列表中删除
                if (!deleteLessonIds.isEmpty()) {
                    VideoLogUploader.getInstance().removeLogs(deleteLessonIds);
                }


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
                // The dialog is dismissed on both completion and error; only completion shows the
                // download toast.
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.show(getContext(), R.layout.download_toast_layout, Gravity.CENTER);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
                ProgressDialogUtils.dismissProgressDialog();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean aBoolean){

                // Redraws the rows, tells other screens through EventBus that downloads were
                // added, resets the box and start button, then has the host start its polling and
                // refresh.
                adapter.notifyDataSetChanged();
                //通知页面更新
                EventBus.getDefault().post(new MessageEvent(MessageType.ON_DOWNLOAD_ADD));
                setSelectAllChecked(false);
                setStartEnabled(false);
                if(activity!=null){
                    activity.startStatePolling();
                    activity.startFragmentRefresh();
                }
            }
        }));
    }
}
