/*
 * Shows a recorded course: a video player above a pager of pages for the lesson list, evaluations
 * and questions. The activity reads its ids from the launching intent, builds the media controller
 * and asks CourseRecordDetailPresenter for the full lesson list. The presenter reports back
 * through the view callbacks in a fixed order that matters: the lesson list, play type, record
 * groups and last play index are stored first, and then onLoadLessonListSuccess picks the lesson
 * to play and works out progress. The current list of lessons and the current group's records are
 * read by index side by side, and each use checks that the lesson ids match. Download state is
 * copied from the database and download manager onto the records on an io thread, and the list
 * page is then refreshed on the main thread.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.models.CourseRecordDetailGroup;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.FAQCommitQuestionWithSearchActivity;
import com.zaltenex.newclass.faq.query.FAQKnowledgeQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.CourseRecordContract;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.CourseRecordDetailPresenter;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseDetailMediaController;
import com.zaltenex.newclass.studycenter.evaluate.CourseEvaluateCommitActivity;
import com.zaltenex.newclass.studycenter.homework.activity.HomeworkListActivity;
import com.zaltenex.newclass.studycenter.homework.activity.OldQuestionAnswerActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CourseRecordDetailActivity extends BaseCourseDetailActivity implements
        View.OnClickListener,
        CourseRecordContract.ICourseRecordDetailView {

    /**
     * Launches the page with lesson counts shown before loading; no lesson to play is given, so
     * onCreate falls back to -1 for it.
     */
    public static void startWithSecondCategory(Context context, int productId, int courseClassId, int goodsId,
                             String productName, int totalNo, int finishNo, int secondCategoryId) {
        Intent intent = new Intent(context, CourseRecordDetailActivity.class);
        intent.putExtra("extra_course_id", productId);
        intent.putExtra("extra_category_id", courseClassId);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_product_name", productName);
        intent.putExtra("extra_update_count", totalNo);
        intent.putExtra("extra_finish_count", finishNo);
        intent.putExtra("extra_second_category", secondCategoryId);
        context.startActivity(intent);
    }

    /**
     * Launches the page so that a given lesson is played; no counts are passed, so both start at 0
     * until updateCourseProgress recomputes them.
     */
    public static void startWithPlayLesson(Context context, int productId, int courseClassId, int goodsId,
                             String productName, int secondCategoryId, int playLessonId) {
        Intent intent = new Intent(context, CourseRecordDetailActivity.class);
        intent.putExtra("extra_course_id", productId);
        intent.putExtra("extra_category_id", courseClassId);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_product_name", productName);
        intent.putExtra("extra_second_category", secondCategoryId);
        intent.putExtra("extra_enter_play_lesson", playLessonId);
        context.startActivity(intent);
    }

    /**
     * Header view with the course name and progress; clicks on it go to onClick.
     */
    private View courseInfoLayout;

    private CourseRecordDetailPresenter presenter;
    /**
     * Lessons of the group being shown; position arguments in this class index into this list and,
     * for playback, into courseRecordBeans too.
     */
    private List<DBLesson> lessons;
    /**
     * Groups from the presenter's result; the homework list and the download sync walk these.
     */
    private List<LessonGroup> lessonGroups;
    /**
     * Groups passed to the list page as its versions.
     */
    private List<LessonGroup> lessonListGroups;
    /**
     * Cache of groups that hold only lessons with homework; it is built on the first
     * openHomeworkList call that finds it empty and is reused after that.
     */
    private List<LessonGroup> homeworkGroups = new ArrayList<>();
    /**
     * Index of the lesson to resume, set by the presenter; 0 or out of range means play the first
     * lesson.
     */
    private int lastPlayIndex;
    private int lastPlayType;
    /**
     * Records split by group id; syncLessonDownloadState and selectModelAndLessons look groups up
     * here.
     */
    private List<CourseRecordDetailGroup> recordDetailModels;
    /**
     * Records of the current group, matched to lessons by index and lesson id; the media
     * controller gets the same list.
     */
    private List<CourseRecordDetail> courseRecordBeans;
    private boolean hasHomework; // 是否有课后作业
    /**
     * Only set when the download page is opened.
     */
    private Course course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read into the inherited fields before super.onCreate, so they already hold
        // values while it runs; the lesson to play goes into lastOrientation and becomes -1 when
        // absent.
        courseType = 1;
        productId = getIntent().getIntExtra("extra_course_id", 0);
        categoryId = getIntent().getIntExtra("extra_category_id", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        productName = getIntent().getStringExtra("extra_product_name");
        totalCount = getIntent().getIntExtra("extra_update_count", 0);
        finishedCount = getIntent().getIntExtra("extra_finish_count", 0);
        courseId = getIntent().getIntExtra("extra_second_category", 0);
        lastOrientation = getIntent().getIntExtra("extra_enter_play_lesson", -1);

        Logger.log(this, "course-path: record product:" + productName);

        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, since it looks up views and adds to contentLayout.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 首先保存
        saveLog();
        // Despite its name, startUploadService only restarts the controller's net speed updates.
        startUploadService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving after super.onDestroy still records the last play state, and the controller is
        // destroyed only after that.
        saveAndUploadLog();

        if (mediaController != null) {
            mediaController.onDestroy();
        }
    }

    private void initViews() {
        courseInfoLayout = findViewById(R.id.course_content_info_layout);

        mediaController = new CourseDetailMediaController(this);
        // The first argument is 0 here; playback starts later through playLesson.
        mediaController.setPlayInfo(0, productId, courseId);
        contentLayout.addView(mediaController);

        courseInfoLayout.setOnClickListener(this);

        initVideoPlayer();

        presenter = new CourseRecordDetailPresenter(this, DataManager.getInstance().getApiService(),
                categoryId, goodsId);
        // The lesson id from the launching intent goes to the presenter before loading, so it can
        // choose the starting lesson; -1 means none was asked for.
        presenter.setPresetLessonId(lastOrientation);
        // Starts the load whose results come back through the view callbacks below.
        presenter.getLessonAllList(productId, true);
    }

    public void startUploadService() {
        if (mediaController != null)
            mediaController.startNetSpeedUpdate();
    }

    /**
     * Keeps the controller's record list the same as the one used for index lookups here.
     */
    public void setRecordBeans(List<CourseRecordDetail> courseRecordBeans) {
        this.courseRecordBeans = courseRecordBeans;
        mediaController.setCourseRecordBeansList(this.courseRecordBeans);
    }

    /**
     * Marks the lesson at position in the list page (cached page 0) and points the course and
     * question pages at its id. Nothing happens when that page is not cached yet or lessons have
     * not arrived.
     */
    @Override
    protected void onLessonSelected(int position) {
        if (pagerAdapter == null) return;

        CourseRecordDetailFragment courseDetailFragment =
                (CourseRecordDetailFragment) pagerAdapter.getCachedFragment(0);
        if (courseDetailFragment != null && lessons != null) {
            DBLesson selectLesson = lessons.get(position);
            courseDetailFragment.selectLesson(selectLesson);

            refreshCourseFragment(selectLesson.getSafeLesson_id());
            refreshQuestionFragment(selectLesson.getSafeLesson_id());
        }
    }

    /**
     * Like onLessonSelected but also scrolls the list to the lesson, and it leaves the other pages
     * alone.
     */
    private void refreshLessonAt(int position) {
        if (pagerAdapter == null) return;

        CourseRecordDetailFragment courseDetailFragment =
                (CourseRecordDetailFragment) pagerAdapter.getCachedFragment(0);
        if (courseDetailFragment == null) {
            return;
        }

        DBLesson selectLesson = lessons.get(position);
        courseDetailFragment.selectLesson(selectLesson);
        courseDetailFragment.scrollToLesson(position);
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    @Override
    public void showLoadingDialog() {
        if (!isFinishing()) {// 当前的activity正在结束的时候不会弹出
            ProgressDialogUtils.showProgressDialog(this);
        }
    }

    @Override
    public void disLoadingDialog() {
        if (!isFinishing())
            ProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * Playback can start here only if setCurrentLessonList already filled lessons. Example: 12
     * lessons with lastPlayIndex 4 resume lesson 4; with lastPlayIndex 0 or 12 the else branch
     * plays lesson 0.
     */
    @Override
    public void onLoadLessonListSuccess(LessonListResult result) {
        if (lessons != null && lessons.size() > 0) {
            if (lastPlayIndex > 0 && lastPlayIndex < lessons.size()) {
                int lastLessonId = lessons.get(lastPlayIndex).getSafeLesson_id();
                // playLesson does nothing unless the record at this index has the same lesson id.
                playLesson(lastPlayIndex, lastLessonId);
                refreshLessonAt(lastPlayIndex);

                refreshCourseFragment(lastLessonId);
                refreshQuestionFragment(lastLessonId);
            } else {
                playLesson(0, lessons.get(0).getSafeLesson_id());
                // Unlike refreshLessonAt, this does not scroll the list, since the lesson is
                // already at the top.
                onLessonSelected(0);
            }
        }

        if (result != null && result.groups != null) {
            this.lessonGroups = result.groups;
            if (this.lessonGroups != null && this.lessonGroups.size() >= 1) {
                // Progress is worked out only once a non-empty group list has arrived.
                updateCourseProgress();
            }
        }
    }

    @Override
    public void onLoadLessonListFailure() {

    }

    /**
     * Fills an empty course name from local storage, then counts over the current lessons: a
     * lesson is studied when its study progress is 1 and released when its status is 1. Example:
     * 10 released and 3 studied gives 3 * 100 / 10 = 30; 2 of 3 gives 66, since integer division
     * rounds down.
     */
    private void updateCourseProgress() {
        if (TextUtils.isEmpty(productName)) {
            Course course = StorageManager.getInstance().getCourseStorage().getCourse(productId,
                    UserUtils.getUserId());
            if (course != null) {
                productName = course.name;
                productNameView.setText(productName);
            }
        }

        if (lessons != null && lessons.size() > 0) {
            int studyNum = 0;
            int lessNUm = 0;
            for (int i = 0; i < lessons.size(); i++) {
                if (lessons.get(i).getSafeStudyProgress() == 1) {
                    studyNum++;
                }

                if (lessons.get(i).getSafeStatus() == 1) {
                    lessNUm += 1;
                }
            }
            this.finishedCount = studyNum;
            this.totalCount = lessNUm;
            // Prevents division by zero when no lesson is released; the text below is still
            // updated.
            if (this.totalCount > 0)
                this.finishProgressView.setProgress(this.finishedCount * 100 / this.totalCount);
            finishStatusView
                    .setText(getString(R.string.product_update_finish_info,
                            totalCount, finishedCount));
        }
    }

    /**
     * Switches the player to the record at index, but only when that record's lesson id equals
     * lessonId, so a list and index that do not match never play the wrong video.
     */
    public void playLesson(int index, int lessonId) {
        if (courseRecordBeans != null && courseRecordBeans.size() > index && courseRecordBeans
                .get(index).lessonId == lessonId) {

            // Saves and uploads the log of the lesson that was playing before the controller moves
            // to the new record.
            saveAndUploadLog();

            CourseRecordDetail courseRecordDetail = courseRecordBeans.get(index);
            mediaController.setCurrentRecord(courseRecordDetail, true);
            mediaController.setPlayVideoPath(true);
        }
    }

    /**
     * The list may come before the list page exists; in that case it is only stored here and shown
     * later through showLessonList.
     */
    @Override
    public void setCurrentLessonList(List<DBLesson> lessons, List<LessonGroup> groups) {
        this.lessons = lessons;
        this.lessonListGroups = groups;

        // Unlike the other lookups, this one does not check whether pagerAdapter is null.
        CourseRecordDetailFragment courseDetailFragment =
                (CourseRecordDetailFragment) pagerAdapter.getCachedFragment(0);
        if (courseDetailFragment == null) return;

        showLessonList(courseDetailFragment);
    }

    /**
     * Also called by the list page when its view is made, so a list that arrived before the page
     * existed is shown as well.
     */
    void showLessonList(CourseRecordDetailFragment courseDetailFragment) {
        if (lessons == null) return;

        courseDetailFragment.setLessons(this.lessons);
        courseDetailFragment.setVersions(lessonListGroups);
        // Uses the play type from setLastPlayType, so that call must come first for the version
        // text to be right.
        courseDetailFragment.updateVersionText(lastPlayType);
    }

    @Override
    public void setLastPlayType(int lastPlayType) {
        this.lastPlayType = lastPlayType;
    }

    @Override
    public void setRecordDetailListModels(List<CourseRecordDetailGroup> courseRecordDetailModels,
                                          List<CourseRecordDetail> courseRecordBeans) {
        this.recordDetailModels = courseRecordDetailModels;
        // Goes through setRecordBeans so that the media controller gets the new record list as
        // well.
        setRecordBeans(courseRecordBeans);
    }

    @Override
    public void setLastPlayIndex(int lastPlayIndex) {
        this.lastPlayIndex = lastPlayIndex;
    }

    @Override
    public void onUploadIntervalVideoLogSuccess(int playTimeInterval) {
    }

    /**
     * Asks the list page to redraw, for example after syncLessonDownloadState has changed download
     * and study state.
     */
    @Override
    public void onLoadSynVideoLogSuccess() {
        CourseRecordDetailFragment courseDetailFragment =
                (CourseRecordDetailFragment) pagerAdapter.getCachedFragment(0);
        if (courseDetailFragment != null) {
            courseDetailFragment.refreshList();
        }
    }

    @Override
    public DownloadManager getDownloadManager() {
        // Uses the application context so that the manager does not hold on to this activity.
        return DownloadManager.getInstance(getApplicationContext());
    }

    @Override
    protected void setViewSize(View view, int width, int height) {
        super.setViewSize(view, width, height);
    }

    @Override
    public void setIsCourseHaveHomework(boolean isHaveHomeWork) {
        hasHomework = isHaveHomeWork;
        Logger.log(this, "setIsCourseHaveHomework: " + hasHomework);
    }

    /**
     * The course is read from storage for each click, since the download page needs the full
     * Course object.
     */
    @Override
    protected void onDownloadAction() {
        EventTracker.trackEvent(getApplicationContext(), "RecordedCourse_more_clickVideoDownload");
        super.onDownloadAction();
        course = StorageManager.getInstance().getCourseStorage().getCourse(productId, UserUtils.getUserId());
        CourseRecordDownloadActivity.start(this, course, goodsId, categoryId);
    }

    /**
     * Needs a current record from the controller. If the evaluation page (cached page 2) already
     * holds this user's own evaluation, it shows a toast instead; when that page is not cached,
     * the commit page opens anyway.
     */
    @Override
    protected void onEvaluateAction() {
        EventTracker.trackEvent(getApplicationContext(), "RecordedCourse_more_clickEvaluate");
        CourseRecordDetail currentCourseRecordDetailBean = mediaController.getCurrentCourseRecordDetailBean();
        if (currentCourseRecordDetailBean == null) {
            ToastUtils.showToast(getApplicationContext(), "当前所选讲信息无效！");
            return;
        }
        super.onEvaluateAction();

        CourseEvaluateListFragment fragment = (CourseEvaluateListFragment) pagerAdapter.getCachedFragment(2);
        if (fragment != null && fragment.getOwnEvaluate() != null) {
            ToastUtils.showToast(getApplicationContext(), "无法重复评价！");
        } else {
            CourseEvaluateCommitActivity.start(this, currentCourseRecordDetailBean.lessonId, 0, goodsId, productId, currentCourseRecordDetailBean.videoName);
        }
    }

    /**
     * Opens the question page with a query filled from this course's ids and the current record's
     * lesson id, with system set to "record". Without a current record it only shows a toast, and
     * super is not called.
     */
    @Override
    protected void onAskAction() {
        EventTracker.trackEvent(getApplicationContext(), "RecordedCourse_more_clickAsking");

        CourseRecordDetail currentCourseRecordDetailBean = mediaController.getCurrentCourseRecordDetailBean();
        if (currentCourseRecordDetailBean == null) {
            ToastUtils.showToast(getApplicationContext(), "当前所选讲信息无效！");
            return;
        }
        super.onAskAction();

        FAQKnowledgeQuery faqKnowledgeQuery = new FAQKnowledgeQuery();
        faqKnowledgeQuery.examType = productId;
        faqKnowledgeQuery.subjectId = currentCourseRecordDetailBean.lessonId;
        faqKnowledgeQuery.categoryId = categoryId;
        faqKnowledgeQuery.pageIndex = courseId;
        faqKnowledgeQuery.system = "record";
        faqKnowledgeQuery.rank = goodsId;
        FAQCommitQuestionWithSearchActivity.start(this, faqKnowledgeQuery);
    }

    @Override
    protected void onMaterialAction() {
        super.onMaterialAction();
        EventTracker.trackEvent(this, "RecordedCourse_more_clickNotesDownload");
    }

    /**
     * The hasHomework flag from the presenter decides this; openHomeworkList itself does not show
     * a message when nothing is found.
     */
    @Override
    protected void onHomeworkAction() {
        EventTracker.trackEvent(getApplicationContext(), "RecordedCourse_more_clickHomework");
        super.onHomeworkAction();
        if (hasHomework) { //判断是否有课后作业
            openHomeworkList();
        } else {
            ToastUtils.showToast(getApplicationContext(), "没有课后作业！");
        }
    }

    /**
     * Points the evaluation page at the current record's lesson and switches to it, so the new
     * evaluation can be seen. Nothing happens without a current record.
     */
    @Override
    protected void onEvaluateCommitted() {
        if (mediaController != null && mediaController.getCurrentCourseRecordDetailBean() != null) {
            final CourseRecordDetail currentCourse = mediaController.getCurrentCourseRecordDetailBean();

            CourseEvaluateListFragment fragment = (CourseEvaluateListFragment) pagerAdapter.getCachedFragment(2);
            if (fragment != null) {
                fragment.setHandoutId(currentCourse.lessonId);
            }

            viewPager.setCurrentItem(2);
        }
    }

    /**
     * When the cache is empty, it is rebuilt on an io thread and the list opens on the main thread
     * only if any group came out non-empty. Example: a group whose lessons have question ids
     * [3,4], none and [7] becomes a group with the same id and two lessons, and groups with no
     * such lessons are dropped.
     */
    private void openHomeworkList() {
        if (homeworkGroups != null && homeworkGroups.size() > 0) {
            HomeworkListActivity.start(CourseRecordDetailActivity.this,
                    (ArrayList<LessonGroup>) homeworkGroups, productId, goodsId);
        } else {
            Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // Clearing first means a rebuild never keeps groups from an earlier run.
                    homeworkGroups.clear();
                    for (int i = 0; i < lessonGroups.size(); i++) {
                        List<DBLesson> homeworkLessons = new ArrayList<>();
                        LessonGroup lessonGroup = lessonGroups.get(i);
                        if (lessonGroup != null && lessonGroup.getLessons().size() > 0) {
                            homeworkLessons.clear();
                            //把有课程有作业的加入到集合
                            for (int k = 0; k < lessonGroup.getLessons().size(); k++) {
                                DBLesson lesson = lessonGroup.getLessons().get(k);
                                if (lesson.questionIds != null && lesson.questionIds.size() > 0) {
                                    homeworkLessons.add(lesson);
                                }
                            }
                            if (homeworkLessons.size() > 0) {
                                //并且要把有课后作业的课程的组id属性保存在新的组对象中，把新的组对象加到新的作业列表中去
                                LessonGroup newLessonGroup = new LessonGroup(lessonGroup.getGroupId(), homeworkLessons);
                                homeworkGroups.add(newLessonGroup);
                            }
                        }
                    }
                    boolean hasHomework;
                    // This local value is passed to onNext and does not change the hasHomework
                    // field.
                    hasHomework = homeworkGroups.size() > 0;
                    subscriber.onNext(hasHomework);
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
                        public void onNext(Boolean hasHomework) {
                            if (hasHomework) {
                                HomeworkListActivity.start(CourseRecordDetailActivity.this,
                                        (ArrayList<LessonGroup>) homeworkGroups, productId, goodsId);
                            }
                        }
                    });
        }
    }

    /**
     * Finds the first lesson in the current list whose id matches the current record, and opens
     * its questions with that lesson's homework progress and done flag. It returns without doing
     * anything when there is no record, when the list is empty or when no lesson matches.
     */
    @Override
    protected void onHomeworkEntered() {
        // 打开课后作业题目那一页面
        CourseRecordDetail currentCourse = mediaController.getCurrentCourseRecordDetailBean();
        if (currentCourse == null || lessons == null || lessons.size() <= 0) {
            return;
        }

        DBLesson showLesson = null;
        for (DBLesson lesson : lessons) {
            if (currentCourse.lessonId == lesson.getSafeLesson_id()) {
                showLesson = lesson;
                break;
            }
        }

        if (showLesson != null) {
            OldQuestionAnswerActivity.startByLesson(CourseRecordDetailActivity.this, productId,
                    showLesson, showLesson.getHomeworkProgress(), goodsId, showLesson.getSafeHasDoHomework());
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * In full screen, back first goes back to portrait and progress updates start again; only a
     * back press in portrait leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) { // 从全屏状态下返回竖屏
            if (mediaController != null)
                mediaController.scheduleProgressUpdate();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onVideoLogSaved() {
        // Once a play log is saved, the lesson and record download state is brought up to date
        // again.
        syncLessonDownloadState();
    }

    private void syncLessonDownloadState() {
        if (recordDetailModels != null && recordDetailModels.size() > 0) {
            rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(rx.Subscriber<? super Boolean> subscriber) {
                    // 将课程中老的下载状态转化为新的状态，我们只管已下载的状态
                    int index = 0;
                    for (LessonGroup lessonGroup : lessonGroups) {
                        List<DBLesson> lessonsInGroup = lessonGroup.getLessons();
                        if (lessonsInGroup != null && lessonsInGroup.size() > 0) {
                            for (index = 0; index < lessonsInGroup.size(); index++) {
                                DBLesson lesson = lessonsInGroup.get(index);
                                lesson.getRelationDBLesson(productId, categoryId, goodsId);
                                DBLessonRelation lr = lesson.getmDBLessonRelation();
                                LessonDownloadItem lessonDownloadItem = new LessonDownloadItem(
                                        lesson, DownloadManager.getInstance(getApplicationContext()),
                                        lr);
                                lesson.setDownloadState(lessonDownloadItem.getState());
                                lesson.setStudy_progress(lr.getLessonLearnState());
                                // 5 表示已下载
                                if (lesson.getSafeDownloadState() == 5) {

                                    List<CourseRecordDetail> courseRecordBeans = null;
                                    for (CourseRecordDetailGroup group : recordDetailModels) {
                                        if (lessonGroup.getGroupId() == group.getGroupId()) {
                                            courseRecordBeans = group.getRecords();
                                            break;
                                        }
                                    }
                                    if (courseRecordBeans == null) {
                                        // A downloaded lesson whose group has no record group is
                                        // skipped; its state was already set above.
                                        continue;
                                    }
                                    for (CourseRecordDetail recordBean : courseRecordBeans) {
                                        if (recordBean.lessonId == lesson.getSafeLesson_id()) {
                                            recordBean.downloaded = true;
                                            recordBean.localVideoUrl = "file://"
                                                    + lessonDownloadItem.getFilePath();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged, so the list is not refreshed on that run.
                            Logger.logError(this, e);
                        }

                        @Override
                        public void onNext(Boolean isContinue) {
                            if (isContinue) {
                                onLoadSynVideoLogSuccess();
                            }
                        }
                    });
        }
    }

    @Override
    public void onEvent(MessageEvent event) {
        super.onEvent(event);
        // A newly added download triggers the same sync, so the list shows its state.
        if (event.type == MessageType.ON_DOWNLOAD_ADD) {
            syncLessonDownloadState();
        }
    }

    /**
     * Uses the same index and lesson id check as playLesson, and returns false when the two do not
     * match.
     */
    public boolean isLessonDownloaded(int index, int lessonId) {
        if (courseRecordBeans != null && courseRecordBeans.size() > index && courseRecordBeans
                .get(index).lessonId == lessonId) {
            return courseRecordBeans.get(index).downloaded;
        }
        return false;
    }

    /**
     * Makes the group with groupId the current one: its records go to the controller, the given
     * lessons replace the current list and progress is counted again. If no group matches, nothing
     * changes, not even lessons.
     */
    public void selectModelAndLessons(int groupId, List<DBLesson> lessons) {
        if (recordDetailModels != null && recordDetailModels.size() > 0) {
            for (CourseRecordDetailGroup model : recordDetailModels) {
                if (groupId == model.getGroupId()) {
                    courseRecordBeans = model.getRecords();
                    mediaController.setCourseRecordBeansList(this.courseRecordBeans);
                    this.lessons = lessons;

                    updateCourseProgress();
                    break;
                }
            }
        }
    }

}
