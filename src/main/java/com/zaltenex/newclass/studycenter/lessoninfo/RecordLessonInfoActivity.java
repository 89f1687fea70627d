/*
 * Shows one recorded lesson and what can be done with it: onCreate reads the course, lesson and
 * goods id that start packed into the intent, resolves the lesson's relation record, and fills in
 * the title, progress tag, availability or publish-time text and video download label. It then
 * starts three independent loads: homework ids and the evaluation list straight from the server
 * API through RxJava (tracked in compositeSubscription), and lesson material info through the
 * presenter, which answers through the view callbacks below. Clicks lead to playback, video
 * download, the evaluation list, homework, asking a question, or downloading and opening the
 * material. Material download progress is polled with delayed handler messages every 2000 ms until
 * the presenter reports completion or the activity is destroyed. The EventBus registration in
 * onCreate, undone in onDestroy, lets a committed evaluation hide the no-evaluation marker.
 */
package com.zaltenex.newclass.studycenter.lessoninfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.response.EvaluateListRes;
import com.velrono.data.server.response.HomeworkIdsRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.studycenter.evaluate.CourseEvaluateListActivity;
import com.zaltenex.newclass.studycenter.homework.activity.OldQuestionAnswerActivity;
import com.zaltenex.newclass.ui.material.MaterialDownloadItem;
import com.zaltenex.newclass.ui.pdfview.PdfViewActivity;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.videov1.CommitAnswerActivity;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetStateUtils;
import com.yy.android.educommon.utils.SizeConverter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 课次详情
 *
 */
public class RecordLessonInfoActivity extends AppBaseActivity implements View.OnClickListener,
        IRecordLessonInfoPresenter.IRecordLessonInfoView{
    private TextView lessonNameView;
    private TextView timeStatusView;
    private TextView learnTagView;

    private TextView enterView;
    private View downloadLayout;
    private TextView downloadStatusView;


    private View homeworkLayout;
    private View evaluateLayout;
    private View askLayout;

    private View haveEvaluateView;

    private View materialDownloadLayout;
    private TextView materialSizeView;
    private TextView materialDownloadStatusView;

    /**
     * Read from the intent; its ids are used to resolve the lesson, its resource value gates
     * availability and playback, and its name and category fields are passed to the video player.
     */
    private Course course;
    /**
     * Replaced in onCreate by the lesson resolved for this course and goods; loadHomeworkIds later
     * stores the found question ids on it, and the homework screen receives it.
     */
    public DBLesson lesson;
    /**
     * May be null; a null relation is treated as downloadable, and download ids are then not saved
     * to the database.
     */
    private DBLessonRelation lessonRelation;
    private DownloadManager downloadManager;
    /**
     * Wraps the lesson, the shared download manager and the relation; its state drives the video
     * download label and the branches in playLesson.
     */
    private LessonDownloadItem lessonDownloadItem;
    /**
     * Falls back to 0 when the extra is absent.
     */
    private int goodsId;
    /**
     * Stays null until the presenter reports material info; while null the material click does
     * nothing and handleActivityMessage skips refreshing.
     */
    private MaterialDownloadItem materialDownloadItem;
    private IRecordLessonInfoPresenter presenter;
    /**
     * Created lazily on the first successful material download add; while it is null,
     * onDownloadStatus cannot reschedule a refresh, so polling only runs after an add.
     */
    private ActivityHandler handler;

    /**
     * Month.day hour:minute in the device locale, used only for the publish time of a lesson that
     * is not yet available.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());

    /**
     * The three extra keys must match those read in onCreate; course and lesson are read back with
     * getSerializableExtra, so both travel as Serializable.
     */
    public static void start(Context context, Course course, DBLesson lesson, int goodsId) {
        Intent intent = new Intent(context, RecordLessonInfoActivity.class);
        intent.putExtra("extra_course", course);
        intent.putExtra("extra_dblesson", lesson);
        intent.putExtra("extra_goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_lesson_info);
        // Paired with the unregister in onDestroy; registration happens even when the lesson turns
        // out to be missing, and finish then still leads to onDestroy.
        EventBus.getDefault().register(this);
        lessonNameView = (TextView) findViewById(R.id.record_lesson_info_lesson_name_view);
        timeStatusView = (TextView) findViewById(R.id.record_lesson_info_time_status_view);
        learnTagView = (TextView) findViewById(R.id.record_lesson_info_learn_tag);
        enterView = (TextView) findViewById(R.id.record_lesson_info_enter_view);
        downloadLayout = findViewById(R.id.record_lesson_info_download_layout);
        downloadStatusView = (TextView)findViewById(R.id.record_lesson_info_download_status_view);
        homeworkLayout = findViewById(R.id.record_lesson_info_homework_layout);
        evaluateLayout = findViewById(R.id.record_lesson_info_evaluate_layout);
        askLayout = findViewById(R.id.record_lesson_info_ask_layout);

        haveEvaluateView = findViewById(R.id.record_lesson_info_have_evaluate_view);

        materialDownloadLayout = findViewById(R.id.record_lesson_info_material_download_layout);
        materialSizeView = (TextView) findViewById(R.id.record_lesson_info_material_size_view);
        materialDownloadStatusView = (TextView)findViewById(R.id.record_lesson_info_material_download_status_view);

        enterView.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        materialDownloadLayout.setOnClickListener(this);

        downloadManager = DownloadManager.getInstance(getApplicationContext());
        course = (Course) getIntent().getSerializableExtra("extra_course");
        lesson = (DBLesson) getIntent().getSerializableExtra("extra_dblesson");
        // 0 when the caller gave no goods id.
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        // Without a lesson the activity finishes at once: no views are filled, presenter stays
        // null and none of the loads start.
        if (lesson != null) {
            // The course must be non-null here, since its ids select the relation-specific lesson
            // that replaces the one from the intent.
            lesson = lesson.getRelationDBLesson(course.course_id, course.category_id, goodsId);
            lessonRelation = lesson.getmDBLessonRelation();
            lessonDownloadItem = new LessonDownloadItem(lesson, downloadManager, lessonRelation);

            lessonNameView.setText(lesson.getTitle());

            // 学习进度标签
            setLearnTag(learnTagView, lesson.getSafeStudyProgress());

            // Available means status neither 0 nor 2 and course resource neither 2 nor 4; for
            // example status 1 with resource 1 shows the updated text and may show downloads,
            // while status 1 with resource 2 goes to the else branch, disables the entry and
            // leaves the time text as laid out because status is not 0 or 2.
            if (lesson.getSafeStatus() != 0  && lesson.getSafeStatus() != 2
                    && course.resource != 2 && course.resource != 4) {
                // 正常课次
                timeStatusView.setText(getString(R.string.record_lesson_info_already_update_string));
                timeStatusView.setVisibility(View.VISIBLE);
                // The relation's download flag must be positive, unless there is no relation at
                // all.
                if (lessonRelation == null || lessonRelation.getSafeLessonCanDownload() > 0) {
                    // 课次可以下载
                    downloadLayout.setVisibility(View.VISIBLE);
                    // Runs only here, once, so the label reflects the download state at screen
                    // creation; startDownload changes it directly afterwards.
                    updateDownloadStatus();
                } else {
                    // 不可下载则隐藏下载区域
                    downloadLayout.setVisibility(View.GONE);
                }
            } else {
                // 此课次不可用
                downloadLayout.setVisibility(View.GONE);
                // A disabled view delivers no clicks, so playLesson cannot be reached from the
                // entry button for an unavailable lesson.
                enterView.setEnabled(false);
                // 显示具体更新时间
                if (lesson.getSafeStatus() == 0  || lesson.getSafeStatus() == 2) {
                    // The publish date is used as epoch milliseconds for Date; zero or negative
                    // values fall back to the fixed not-updated string.
                    long time = lesson.getSafePublish_date();
                    if (time > 0) {
                        timeStatusView.setText("课程视频将于" + dateFormat.format(new Date(time)) + "更新");
                    } else {
                        timeStatusView.setText(getString(R.string.record_lesson_info_not_update_string));
                    }
                    timeStatusView.setVisibility(View.VISIBLE);
                }
            }
            // Created with this activity as its view, so getMaterialLessonInfoSuccess,
            // onAddMaterialDownloadRes and onDownloadStatus are its callbacks; it must exist
            // before loadMaterialInfo runs.
            presenter = new MaterialLessonInfoPresenter(this, downloadManager,
                    getApplicationContext());
            // The three loads start back to back and finish in any order; each touches a different
            // part of the screen.
            loadHomeworkIds();
            loadMaterialInfo();
            loadEvaluateList();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping pending messages stops the material refresh loop once the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadMaterialInfo() {
        // The presenter answers through getMaterialLessonInfoSuccess.
        presenter.getMaterialLessonInfo(lesson.getSafeLesson_id());
    }

    @Override
    public void getMaterialLessonInfoSuccess(MaterialDownloadItem data) {
        materialDownloadItem = data;

        if (data == null) {
            materialDownloadLayout.setVisibility(View.GONE);
        } else {
            if (!data.hasDownloaded()) {
                materialDownloadStatusView.setText("下载");
            } else if (data.getState() != 5) {
                materialDownloadStatusView.setText("下载中");
            } else {
                materialDownloadStatusView.setText("查看");
            }
            materialSizeView.setText(data.materialInfo.getMaterialStringSize());
            materialDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    @Override
    public void showLoadingView() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dissLoadingView() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    private void addMaterialDownload(MaterialDownloadItem item) {
        presenter.addMaterialDownload(item);
    }

    @Override
    public void onAddMaterialDownloadRes(boolean success) {
        if (success) {
            ToastUtils.showShort(getApplicationContext(), "添加下载成功！");
            if (handler == null) {
                handler = new ActivityHandler(this);
            }
            handler.sendMessageDelayed(Message.obtain(), 2000);
        }
    }

    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        if (presenter != null && materialDownloadItem != null) {
            presenter.refreshMaterialDownloadStatus(materialDownloadItem);
        }
    }

    @Override
    public void onDownloadStatus(boolean isComplete) {
        if (isComplete) {
            materialDownloadStatusView.setText("查看");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            materialDownloadStatusView.setText("下载中");
            if (handler != null) {
                handler.sendMessageDelayed(Message.obtain(), 2000);
            }
        }
    }

    /**
     * Shows a progress dialog on subscription, then keeps the question ids for this lesson on the
     * lesson object; the dialog is closed on both completion and error, and an error leaves the
     * homework row as laid out.
     */
    private void loadHomeworkIds() {
        IServerApi serverApi = DataManager.getInstance()
                .getServerApi();
        Subscription subscription = serverApi.getHomeworkIdsByLessonIds(lesson.getLesson_id())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(RecordLessonInfoActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HomeworkIdsRes>() {
                    @Override
                    public void onNext(HomeworkIdsRes homeworkIdsRes) {
                        Map<String, List<Long>> homeworkIdsMap = homeworkIdsRes.data;
                        // An empty map from the server hides the homework entry.
                        if (homeworkIdsMap.isEmpty()) {
                            homeworkLayout.setVisibility(View.GONE);
                        } else {
                            // The map is keyed by the lesson id as a string, so lesson 123 is
                            // looked up under "123".
                            List<Long> ids = homeworkIdsMap.get(String.valueOf
                                    (lesson.getLesson_id()));
                            // The entry shows only for a non-empty id list; the ids stored on the
                            // lesson are what the homework screen receives on click.
                            if (ids != null && ids.size() > 0) {
                                homeworkLayout.setVisibility(View.VISIBLE);
                                lesson.questionIds = ids;
                            } else {
                                homeworkLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }
                });
        // Kept in the shared composite so the request can be unsubscribed together with the
        // others.
        compositeSubscription.add(subscription);
    }
    /**
     * Lesson id falls back to 0 when there is no lesson; the numeric arguments and the user token
     * are sent as given. The result only toggles the no-evaluation marker, and errors are only
     * logged, leaving the marker as laid out.
     */
    private void loadEvaluateList() {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        int lessonId = (lesson == null) ? 0 : lesson.getLesson_id();
        Subscription subscription = serverApi.getEvaluateList(lessonId,
                0,
                1,
                0,
                12,
                UserUtils.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EvaluateListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(EvaluateListRes res) {
                        if (res != null) {
                            // A null or empty list shows the marker; any item hides it with
                            // INVISIBLE, which keeps its layout space.
                            if (res.data == null || res.data.size() <= 0) {
                                //没有评价
                                haveEvaluateView.setVisibility(View.VISIBLE);
                            } else {
                                haveEvaluateView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * On an io thread, reuses the existing download task for the lesson's package url or starts a
     * new one in the video directory, and stores the resulting download id on the relation in the
     * database for the current user. A failed start ends in onError, the failure toast and no
     * label change; otherwise the label switches to in-progress and a download toast appears. The
     * progress dialog opens on subscription and closes on completion or error.
     */
    private void startDownload() {
        final String pakUrl = lessonDownloadItem.lesson.getPak_url();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Looking the url up first keeps a second click or a re-download from creating a
                // duplicate task for the same package.
                DownloadTask downloadTask = downloadManager.getTaskByUrl
                        (pakUrl);
                if (downloadTask != null) {
                    long downloadId = downloadTask.id;
                    if (lessonRelation != null) {
                        lessonRelation.setLessonDownloadId(downloadId);
                        DataManager.getInstance().getDbApi().saveDBLessonRelation(lessonRelation, UserUtils.getUserId());
                    }
                } else {
                    String saveDir = StoragePathUtils.getVideoDir(getApplicationContext());
                    long downloadId = lessonDownloadItem.startDownload(saveDir);
                    // A non-positive id means no task was created, so the error is emitted and
                    // onNext is never reached.
                    if (downloadId <= 0) {
                        subscriber.onError(new IllegalStateException("download task not created"));
                        return;
                    }
                    if (downloadId > 0 && lessonRelation != null) {
                        lessonRelation.setLessonDownloadId(downloadId);
                        DataManager.getInstance().getDbApi().saveDBLessonRelation(lessonRelation, UserUtils.getUserId());
                    }
                }
                // Both the reuse and the new-task paths end here, so onNext always gets true.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                ProgressDialogUtils.showProgressDialog(RecordLessonInfoActivity.this);
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtils.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showShort(getApplicationContext(), "添加下载失败！");
            }

            @Override
            public void onNext(Boolean found) {
                downloadStatusView.setText("下载中");
                ToastUtils.showCustomToast(RecordLessonInfoActivity.this, R.layout.download_toast_layout, 17);
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 课次入口
            case R.id.record_lesson_info_enter_view:
                // 统一处理下载和播放逻辑
                playLesson(lessonDownloadItem);
                break;
            case R.id.record_lesson_info_download_layout:
                EventTracker.onEvent(this.getApplicationContext(), "LessonsPage_clickDownload");
                // A video not yet downloaded needs confirmation in a dialog before startDownload;
                // a started or finished download goes to playLesson, which itself picks local play
                // or streaming.
                if (!lessonDownloadItem.hasDownloaded()) {
                    new CommonDialog.Builder(this)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.request_download_string)
                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    startDownload();
                                }
                            })
                            .setLeftButton(R.string.cancel, null)
                            .show();
                } else if (lessonDownloadItem.getState() != 5) {
                    playLesson(lessonDownloadItem);
                } else {
                    playLesson(lessonDownloadItem);
                }
                break;
            case R.id.record_lesson_info_evaluate_layout:
                EventTracker.onEvent(this.getApplicationContext(), "LessonsPage_clickLessonsEvaluate");
                // Both the evaluation list and question asking need a connection, checked here
                // before navigating.
                if (!NetStateUtils.isConnected(getApplicationContext())) {
                    ToastUtils.showShort(getApplicationContext(), "当前网络异常！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Fallbacks of 0 and an empty name keep the navigation working without a lesson.
                int lessonId = (lesson == null) ? 0 : lesson.getLesson_id();
                String lessonName = (lesson == null) ? "" : lesson.getTitle();
                CourseEvaluateListActivity.start(this,
                        lessonId,
                        0,
                        goodsId,
                        course.course_id,
                        lessonName);
                break;
            case R.id.record_lesson_info_homework_layout:
                EventTracker.onEvent(this.getApplicationContext(), "LessonsPage_clickLessonsHomework");
                // Passes the lesson that may carry the question ids stored by loadHomeworkIds,
                // plus its homework progress.
                OldQuestionAnswerActivity.startByLesson(this, course.course_id, lesson,
                        lesson.getHomeworkProgress(),
                        goodsId, false);
            break;
            case R.id.record_lesson_info_ask_layout:
                EventTracker.onEvent(this.getApplicationContext(), "LessonsPage_clickLessonsAsk");
                if (!NetStateUtils.isConnected(getApplicationContext())) {
                    ToastUtils.showShort(getApplicationContext(), "当前网络异常！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                CommitAnswerActivity.start(this, course.category_id, goodsId);
            break;
            case R.id.record_lesson_info_material_download_layout:
                // Does nothing until material info has arrived; not downloaded starts an add
                // through the presenter, state 5 opens the file by its format (pdf in the PDF
                // viewer, epub in the book reader), and other formats or states do nothing.
                if (materialDownloadItem != null && materialDownloadItem.materialInfo != null) {
                    if (!materialDownloadItem.hasDownloaded()) {
                        addMaterialDownload(materialDownloadItem);
                    } else if (materialDownloadItem.getState() == 5) {
                        if ("pdf".equals(materialDownloadItem.materialInfo.getMaterialFileFormat())) {
                            // The last argument is true only when the material's user type is 1.
                            PdfViewActivity.start(this,
                                    materialDownloadItem.getFilePath(),
                                    materialDownloadItem.getFileName(),
                                    materialDownloadItem.getData().getUserType() == 1);
                        } else if ("epub".equals(materialDownloadItem.materialInfo.getMaterialFileFormat())) {
                            BookReadingActivity.start(this, materialDownloadItem.getFilePath(),
                                    materialDownloadItem.materialInfo.getMaterialID().intValue());
                        }
                    }
                }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onLessonSelected(LessonDownloadItem item) {

    }

    /**
     * 更新下载状态
     */
    private void updateDownloadStatus() {
        // Maps the download state to a label code: 5 to 1, 2, 3, 4 and 6 to 0, and 0 to -1; any
        // other state leaves the label unchanged.
        int state = lessonDownloadItem.getState();
        switch (state) {
            case 5:
                setDownloadStatusText(downloadStatusView, 1);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                setDownloadStatusText(downloadStatusView, 0);
                break;
            case 0:
                setDownloadStatusText(downloadStatusView, -1);
                break;
        }
    }

    /**
     * Codes -1, 0 and 1 each set one label; other codes leave the text unchanged.
     */
    private void setDownloadStatusText(TextView textView, int downloadStatus) {
        switch (downloadStatus) {
            case -1: // NOSTART
                textView.setText("未下载");
                break;
            case 0:
                textView.setText("下载中");
                break;
            case 1:
                textView.setText("已下载");
                break;
        }
    }

    /**
     * 设置学习进度标签颜色
     */
    private void setLearnTag(TextView tag, int study_progress) {
        // Only -1, 0 and 1 change the tag; each sets matching text, text color and border
        // background together.
        switch (study_progress) {
            case -1:
                tag.setText("待学习");
                tag.setTextColor(getResources().getColor(R.color.product_record_list_item_ready_to_learn_tag_color));
                tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_record_list_ready_to_learn));
                break;
            case 0:
                tag.setText("学习中");
                tag.setTextColor(getResources().getColor(R.color.product_record_list_item_learning_tag_color));
                tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_record_list_learning));
                break;
            case 1:
                tag.setText("已完成");
                tag.setTextColor(getResources().getColor(R.color.product_record_list_item_already_learn_tag_color));
                tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_record_list_already_learn));
                break;
        }
    }

    /**
     * Checks run in order and stop at the first hit: a status-0 lesson shows its publish notice, a
     * trial course lesson not open for pre-study shows the trial notice, and only then is the play
     * tracked. A finished download plays from the local file after existence and verification
     * checks; otherwise the lesson streams, depending on network type.
     */
    private void playLesson(LessonDownloadItem item) {
        if (item.lesson.getSafeStatus() == 0) {
            long time = item.lesson.getSafePublish_date();
            // A positive publish date fills the notice's date parameter; otherwise the notice
            // without a date is shown.
            if (time > 0) {
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.lesson_prepare_notice_params, DateUtils.formatDate(time)));
            } else {
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.lesson_prepare_notice_no_params));
            }
            return;
        }

        // Resource 2 together with a pre-study flag of 0 blocks playback.
        if (course.resource == 2 && item.lesson != null
                && item.lesson.getSafeIsPreStudy() == 0) {
            ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.trying_lesson_list_item_notice));
            return;
        }

        EventTracker.onEvent(getApplicationContext(), "LessonsPage_clickPlayRecordsVideo");
        if (item.isDownloadComplete()) {
            // 验证本地视频文件有效性
            if (!SizeConverter.fileExists(item.getFilePath())) {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage("本地视频可能已被误删，你可以选择重新下载或者在线观看？")
                        .setLeftButton("在线观看", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                onLessonSelected(item);
                                NavigationHelper.startVideoPlayerWithUrlAndGoods(
                                        RecordLessonInfoActivity.this,
                                        false,
                                        null,
                                        item.lesson.getFileName(),
                                        item.lesson.getLesson_id(),
                                        item.lesson.getSafeCourse_id(),
                                        0,
                                        course.name,
                                        "",
                                        true,
                                        goodsId,
                                        course.category_id);

                            }
                        })
                        .setRightButton("重新下载", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                DBLesson lesson = item.lesson;
                                int status = downloadManager.getDownloadStatus
                                        (item.getDownloadId());
                                // The finished task and its file are deleted only when the manager
                                // reports status 1 for this download id, so startDownload does not
                                // reuse that task; the task is then detached before startDownload
                                // runs.
                                if (status == 1) {
                                    downloadManager.delete(item.getDownloadId());
                                    SizeConverter.deleteFile(item.getFilePath());
                                }
                                item.setTask((DownloadTask) null);
                                startDownload();
                            }
                        })
                        .setCancelable(true)
                        .show();
            } else {
                // 视频已经完整下载
                if (item.needsVerification()) {
                    // When needsVerification holds, the local file is played only after the user
                    // confirms the verification notice.
                    new CommonDialog.Builder(this)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.download_file_verify)
                            .setRightButton(R.string.go_on_play, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    onLessonSelected(item);
                                    // 正常播放视频
                                    NavigationHelper.startVideoPlayerWithUrlAndGoods(
                                            RecordLessonInfoActivity.this,
                                            false,
                                            item.getFilePath(),
                                            item.lesson.getFileName(),
                                            item.lesson.getLesson_id(),
                                            item.lesson.getSafeCourse_id(),
                                            0,
                                            course.name,
                                            course.category_name,
                                            true,
                                            goodsId,
                                            course.category_id);
                                }
                            })
                            .setLeftButton(R.string.i_know, null)
                            .show();
                } else {
                    // 直接播放视频
                    onLessonSelected(item);
                    // Passes the local file path, with the item's own file name and short id
                    // instead of the lesson's.
                    NavigationHelper.startVideoPlayerWithUrlAndGoods(
                            this,
                            false,
                            item.getFilePath(),
                            item.getFileName(),
                            item.getShortId(),
                            item.lesson.getSafeCourse_id(),
                            0,
                            course.name,
                            course.category_name,
                            true,
                            goodsId,
                            course.category_id);
                }
            }
        } else {
            // Without a finished download, playback needs a network: none gives a toast, Wi-Fi
            // streams at once, and any other connection first shows the Wi-Fi setup dialog.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showShort(getApplicationContext(), "当前无网络连接，请连接网络或下载后进行观看");
            } else if (NetworkUtils.isWifi(this)) {
                onLessonSelected(item);
                // 正常播放视频
                NavigationHelper.startVideoPlayerWithUrlAndGoods(
                        this,
                        false,
                        null,
                        item.getFileName(),
                        item.getShortId(),
                        item.lesson.getSafeCourse_id(),
                        0,
                        course.name,
                        course.category_name,
                        true,
                        goodsId,
                        course.category_id);
            } else {
                // Streaming starts only from the dialog's button callback; otherwise nothing
                // plays.
                CommonDialogs.showWifiSetupDialog(this, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        onLessonSelected(item);
                        // 正常播放视频
                        NavigationHelper.startVideoPlayerWithUrlAndGoods(
                                RecordLessonInfoActivity.this,
                                false,
                                null,
                                item.getFileName(),
                                item.getShortId(),
                                item.lesson.getSafeCourse_id(),
                                0,
                                course.name,
                                course.category_name,
                                true,
                                goodsId,
                                course.category_id);
                    }
                });
            }
        }
    }

    // 提交评价成功，更新状态
    public void onEvent(MessageEvent event) {
        // Only an evaluation commit of type 0 hides the no-evaluation marker; the evaluateType
        // param must be an Integer, since it is cast directly.
        if (event.type == MessageType.ON_COMMIT_EVALUATE_SUCCESS) {
            if (event.params != null && event.params.containsKey("evaluateType")) {
                int evaluateType = (Integer) event.getParam("evaluateType");
                if (evaluateType == 0) {
                    haveEvaluateView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
