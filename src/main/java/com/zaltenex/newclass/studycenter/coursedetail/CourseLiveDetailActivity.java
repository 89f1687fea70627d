/*
 * Runs a live course's detail screen, where a status overlay above the video area shows whether a
 * live session is upcoming, open for entry or over, and a replay player plays recorded sessions.
 * onCreate copies intent extras into the inherited course fields, then a CourseLiveDetailPresenter
 * loads the live list and sends data back through the ICourseLiveDetailView callbacks. Those
 * callbacks feed the live-list fragment at pager index 0 and a replay map keyed by stage index.
 * The fields lastPlayLessonId, lastPlayStageIndex and lastPlayLessonIndex hold the shared
 * selection, which list clicks, playback, evaluation, questions, live-room entry and download
 * syncing all read. The play log is saved on pause and on destroy, and the disk cache is closed on
 * destroy.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.CourseLiveDetail;
import com.velrono.data.server.entity.StageLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.FAQCommitQuestionWithSearchActivity;
import com.zaltenex.newclass.faq.query.FAQKnowledgeQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.CourseLiveContract;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.CourseLiveDetailPresenter;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseDetailMediaController;
import com.zaltenex.newclass.studycenter.evaluate.CourseEvaluateCommitActivity;
import com.zaltenex.newclass.ui.livechannel.LiveRoomStarter;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity that also serves as the view side of CourseLiveContract; fragments come from
 * pagerAdapter.getCachedFragment, with index 0 used as the live list and index 2 as the evaluation
 * list, and nearly every caller returns early when the page is not cached.
 */
public class CourseLiveDetailActivity extends BaseCourseDetailActivity implements
    CourseLiveContract.ICourseLiveDetailView {
  /**
   * Besides its layout role, this view is the handle for every postDelayed call in the class, so
   * the loading dialog and the progress refresh run on the UI thread.
   */
  private View contentInfoLayout; //直播课详情更新介绍信息部分
  /**
   * Root of the status overlay; it is made visible while a live status or a not-updated message is
   * shown, and invisible while a replay plays.
   */
  private View controllerRootView;
  private View controllerEnterView; //进入直播间的入口View
  private TextView controllerStatusView; //视频控制View的状态View(进入直播间，回放状态等)
  private TextView controllerTitleView; //视频控制View的标题View
  /**
   * Built in uploadIntervalLog, after super.onCreate has run.
   */
  private CourseLiveDetailPresenter presenter;
  //当前正在播放的直播课id、直播课片段位置、课程位置
  private int lastPlayLessonId = -1, lastPlayStageIndex = 0, lastPlayLessonIndex = 0;
  /**
   * Set through setLiveRecordCourseId; the download action and syncDownloadState use it instead of
   * courseId for course and lesson-relation lookups.
   */
  private int recordCourseId;
  /**
   * secondCategoryId goes to the media controller, the FAQ query and tracking. enterPlayLessonId
   * is -1 when the screen is opened with startWithProgress, and it is handed to the presenter.
   */
  private int secondCategoryId, enterPlayLessonId;
  //缓存的回放课程记录
  private Map<Integer, List<CourseRecordDetail>> liveRecordMap;
  //缓存本地
  private SimpleDiskLruCache diskCache;

  /**
   * Used only to format a stage's start_time into the upcoming-live message.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH点");

  /**
   * 使用更新信息、进度条等状态属性打开
   *
   * @param context       context
   * @param courseId      课程id
   * @param categoryId    父Id
   * @param goodsId       goodsId
   * @param updateCount   更新信息
   * @param finishCount   完成信息
   * @param secondLevelId two level id
   */
  public static void startWithProgress(Context context, int courseId,
                                       int categoryId, int goodsId, String productName, int updateCount,
                                       int finishCount, int secondLevelId) {
    // These keys must match the ones read in onCreate; extra_enter_play_lesson is not set here, so
    // it falls back to the -1 default.
    Intent intent = new Intent(context, CourseLiveDetailActivity.class);
    intent.putExtra("extra_course_id", courseId);
    intent.putExtra("extra_category_id", categoryId);
    intent.putExtra("extra_goods_id", goodsId);
    intent.putExtra("extra_product_name", productName);
    intent.putExtra("extra_update_count", updateCount);
    intent.putExtra("extra_finish_count", finishCount);
    intent.putExtra("extra_second_category", secondLevelId);
    context.startActivity(intent);
  }

  /**
   * 进入指定的直播课程界面
   *
   * @param context       context
   * @param courseId      课程id
   * @param categoryId    父Id
   * @param goodsId       goodsId
   * @param secondLevelId two level id
   * @param playLessonId  播放的直播课id
   */
  public static void startAtPlayLesson(Context context, int courseId,
                                       int categoryId, int goodsId, String productName, int secondLevelId,
                                       int playLessonId) {
    // No update or finish counts are passed, so onCreate reads both as 0 until updateListProgress
    // recomputes them from the loaded list.
    Intent intent = new Intent(context, CourseLiveDetailActivity.class);
    intent.putExtra("extra_course_id", courseId);
    intent.putExtra("extra_category_id", categoryId);
    intent.putExtra("extra_goods_id", goodsId);
    intent.putExtra("extra_product_name", productName);
    intent.putExtra("extra_second_category", secondLevelId);
    intent.putExtra("extra_enter_play_lesson", playLessonId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // All intent values are assigned before super.onCreate, so the inherited fields already hold
    // them while the base class's onCreate runs.
    courseType = 2;
    courseId = this.getIntent().getIntExtra("extra_course_id", 0);
    categoryId = this.getIntent().getIntExtra("extra_category_id", 0);
    goodsId = this.getIntent().getIntExtra("extra_goods_id", 0);
    productName = this.getIntent().getStringExtra("extra_product_name");
    totalCount = this.getIntent().getIntExtra("extra_update_count", 0);
    finishedCount = this.getIntent().getIntExtra("extra_finish_count", 0);
    // 二级分类
    secondCategoryId = this.getIntent().getIntExtra("extra_second_category", 0);
    enterPlayLessonId = this.getIntent().getIntExtra("extra_enter_play_lesson", -1);

    Logger.info(this, "course-path: live product:" + productName);
    super.onCreate(savedInstanceState);

    // The cache is created after super.onCreate, passed to the presenter in uploadIntervalLog and
    // closed in onDestroy.
    diskCache = new SimpleDiskLruCache(this);
    // View binding needs contentLayout from the base class, which is why this call comes only
    // after super.onCreate.
    uploadIntervalLog();
  }

  /**
   * Inflates the live controller layout into contentLayout with attachToRoot set, binds its views,
   * then builds the presenter and starts loading the live list.
   */
  private void uploadIntervalLog() {
    contentInfoLayout = findViewById(R.id.course_content_info_layout);
    // With attachToRoot true, the inflated views become children of contentLayout, so the
    // controller views below are looked up through contentLayout.
    LayoutInflater.from(this).inflate(R.layout.course_live_detail_info_layout, contentLayout, true);

    controllerTitleView = (TextView) contentLayout.findViewById(R.id.live_video_controller_title_view);
    controllerRootView = contentLayout.findViewById(R.id.live_video_controller_root_view);
    controllerStatusView = (TextView) contentLayout.findViewById(R.id.live_video_controller_status_view);
    controllerEnterView = contentLayout.findViewById(R.id.live_video_controller_enter_view);
    // Both listeners route to onClick, which tells the two views apart by id.
    controllerEnterView.setOnClickListener(this);
    contentLayout.findViewById(R.id.live_video_controller_back_img).setOnClickListener(this);


    // The presenter receives the inherited compositeSubscription and does not create its own.
    presenter = new CourseLiveDetailPresenter(this,
        DataManager.getInstance().getApi(), compositeSubscription, courseId, categoryId, goodsId);
    // The start lesson id and the cache are set before getCourseLiveList starts loading; with
    // startWithProgress the id passed here is -1.
    presenter.setLastPlayLessonId(enterPlayLessonId);
    presenter.setCache(diskCache);
    presenter.getCourseLiveList();
  }

  //-------------------------CourseLiveContract.ICourseLiveDetailView接口方法---------------------------------------------
  @Override
  public CompositeSubscription getCompositeSubscription() {
    return compositeSubscription;
  }

  @Override
  public Context getMyContext() {
    // Returns the application context, not the activity, so the presenter is not handed this
    // activity instance.
    return this.getApplicationContext();
  }

  @Override
  public void onLoadSynVideoLogSuccess() {
    // Called once syncDownloadState has patched lesson states off the main thread, so the list
    // shows them; it does nothing if page 0 is not cached.
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    if (fragment != null) {
      fragment.refreshList();
    }
  }

  @Override
  public com.halzhang.android.download.DownloadManager getDownloadManager() {
    // A DownloadManager instance obtained with the application context.
    return com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());
  }

  @Override
  public void showLoadingDialog() {
    // Showing is delayed 400 ms. disLoadingDialog posts with the same delay on the same view, so a
    // show followed by a dismiss still runs in that order. Exceptions are only logged.
    contentInfoLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          ProgressDialogUtils.showProgressDialog(CourseLiveDetailActivity.this);
        } catch (Exception e) {
          Logger.error(this, e);
        }
      }
    }, 400);
  }

  @Override
  public void disLoadingDialog() {
    // Skipped while the activity is finishing, so no dismiss is queued on a closing screen.
    if (!this.isFinishing()) {
      contentInfoLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            ProgressDialogUtils.dismissProgressDialog();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }, 400);
    }
  }

  @Override
  public void setExpandLiveList(final List<CourseLiveDetail> expandLiveList) {
    // The list is dropped without any effect when the pager or page 0 is not ready.
    if (pagerAdapter == null) {
      return;
    }
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    if (fragment == null) {
      return;
    }
    fragment.setLiveList(expandLiveList);

    // 延迟刷新课程标题和更新进度
    if (contentInfoLayout != null) {
      // The title and progress are refreshed 3 seconds later from the same list instance; this is
      // skipped if the info layout was never bound.
      contentInfoLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          updateListProgress(expandLiveList);
        }
      }, 3000);
    }
  }

  @Override
  public void setLiveRecordMap(Map<Integer, List<CourseRecordDetail>> liveRecordMap) {
    this.liveRecordMap = liveRecordMap;
    // The media controller is created only once, on the first non-empty replay map, and later maps
    // reuse it. toggleFullScreen runs on every call, even with a null or empty map.
    if (liveRecordMap != null && liveRecordMap.size() > 0 && mediaController == null) {
      mediaController = new CourseDetailMediaController(this);
      mediaController.setPlayInfo(1, courseId, secondCategoryId);
      contentLayout.addView(mediaController);
      initVideoPlayer();
    }
    toggleFullScreen();
  }

  /**
   * 根据直播状态和回放记录，播放回放或展示直播状态
   */
  private void toggleFullScreen() {
    // Chooses what the video area shows for the selected stage: the live status inside the entry
    // window, and otherwise a replay when the map holds records.
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    StageLive stageLive = fragment != null ? fragment.getStageLive(lastPlayStageIndex) : null;

    boolean isInLive = false;
    if (stageLive != null) {
      long rightNow = System.currentTimeMillis();
      // The stage counts as live only strictly between LiveEnterHelper's entry start and end
      // times; with no stage it counts as not live.
      isInLive = rightNow > LiveEnterHelper.getEnterStartTime(stageLive.start_time)
          && rightNow < LiveEnterHelper.getEnterEndTime(stageLive.end_time);
    }
    //不在直播时间内且有回放记录时播放回放
    if (!isInLive && liveRecordMap != null && liveRecordMap.size() > 0) {
      // The replay map is keyed by stage index, so this fetches the records of the selected stage.
      List<CourseRecordDetail> courseRecordList = liveRecordMap.get(lastPlayStageIndex);
      //有上一个播放记录ID,直接播放
      if (lastPlayLessonId > 0
          && lastPlayStageIndex >= 0
          && courseRecordList != null) {
        // Resumes only if the remembered index still holds the same lesson. For example,
        // lastPlayLessonId 42 at stage 0, index 1 plays only if record 1 has lessonId 42;
        // otherwise the overlay is shown and the player is hidden.
        if (courseRecordList.size() > lastPlayLessonIndex
            && courseRecordList.get(lastPlayLessonIndex).lessonId == lastPlayLessonId) {
          mediaController.setVisibility(View.VISIBLE);
          showControllerState(false, null);
          playLessonAt(lastPlayLessonIndex);
          playRecord(courseRecordList, lastPlayLessonIndex);
          return;
        }
        showControllerState(true, null);
        mediaController.setVisibility(View.INVISIBLE);
        return;
      }
      //重置上一次播放的记录
      saveLastPlayLessonId(0, 0, 0);
      // Reached when no lesson was remembered. After the reset the index is 0, so the first record
      // of the list fetched above is taken and its lessonId becomes the remembered one.
      if (courseRecordList != null && courseRecordList.size() > lastPlayLessonIndex) {
        lastPlayLessonId = courseRecordList.get(lastPlayLessonIndex).lessonId;
        mediaController.setVisibility(View.VISIBLE);
        showControllerState(false, null);
        // onLessonSelected only marks the selection; playLessonAt, used in the resume branch, also
        // expands the stage.
        onLessonSelected(lastPlayLessonIndex);
        playRecord(courseRecordList, lastPlayLessonIndex);
        return;
      }
      showControllerState(true, null);
      mediaController.setVisibility(View.INVISIBLE);
      return;
    }
    //重置上一次播放的记录，展示直播状态
    saveLastPlayLessonId(0, 0, 0);
    // Inside the live window, or when there are no replays, the selection resets to stage 0,
    // lesson 0 and the live status is shown; mediaController can still be null here, hence the
    // check below.
    onLessonSelected(0);
    showControllerState(true, stageLive);
    if (mediaController != null) {
      mediaController.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 根据直播课的完成信息，更新列表中的进度条、文本、所属课程名称等状态
   *
   * @param expandLiveList 直播课回放列表
   */
  private void updateListProgress(List<CourseLiveDetail> expandLiveList) {
    //设置课程标题
    if (TextUtils.isEmpty(productName)) {
      // Fills the title from locally stored course data when no product name was passed in.
      Course course = StorageManager.getInstance().getCourseStorage().getCourse(courseId, UserUtils.getUid());
      if (course != null) {
        productName = course.name;
        productNameView.setText(productName);
      }
    }
    //设置更新、进度状态
    if (expandLiveList != null && expandLiveList.size() > 0) {
      // Recounts from zero: entries whose stage status equals 1 are counted, and entries without a
      // stage are not. With 8 entries and 3 counted, the progress is 3*100/8 = 37 after integer
      // division, and the text receives 8 and 3.
      finishedCount = 0;
      for (int i = 0; i < expandLiveList.size(); i++) {
        if (expandLiveList.get(i).mStageLive != null
            && 1 == expandLiveList.get(i).mStageLive.status) {
          finishedCount++;
        }
      }

      totalCount = expandLiveList.size();
      if (totalCount > 0) {
        finishProgressView.setProgress(finishedCount * 100 / totalCount);
      }
      finishStatusView.setText(getString(R.string.product_update_finish_info, totalCount, finishedCount));
    }
  }

  /**
   * Called from selectLive when a stage is chosen. Unlike showControllerState, it separates an
   * ended stage that has child lessons (mChildDBLessons) from one without any. It leaves the
   * overlay untouched when the detail has no stage.
   */
  public void showLiveStatus(@NonNull CourseLiveDetail liveDetail) {
    StageLive stageLive = liveDetail.mStageLive;
    if (stageLive == null) {
      return;
    }
    controllerRootView.setVisibility(View.VISIBLE);
    //先隐藏进入点
    controllerEnterView.setVisibility(View.INVISIBLE);

    long currentTime = System.currentTimeMillis();
    //优先展示直播状态
    if (currentTime < LiveEnterHelper.getEnterStartTime(stageLive.start_time)) {
      controllerStatusView.setVisibility(View.VISIBLE);
      controllerStatusView.setText("直播将于\n" + dateFormat.format(stageLive.start_time) + "开始");
    } else if (currentTime > LiveEnterHelper.getEnterEndTime(stageLive.end_time)) {
      //如果已执行过上传，有了对应的回放视频，就展示回放状态
      if (liveDetail.mChildDBLessons != null && liveDetail.mChildDBLessons.size() > 0) {
        controllerStatusView.setVisibility(View.VISIBLE);
        controllerStatusView.setText("请观看直播回放");
      } else {
        //视频还没上传
        controllerStatusView.setVisibility(View.VISIBLE);
        controllerStatusView.setText("等待回放上传中...");
      }
    } else {
      controllerStatusView.setVisibility(View.INVISIBLE);
      controllerEnterView.setVisibility(View.VISIBLE);
      controllerStatusView.setText("进入直播间");
    }
    //设置直播名称
    controllerTitleView.setText(stageLive.name);
  }

  /**
   * 显示或隐藏直播状态层
   *
   * @param noUpdate     true:显示直播状态并隐藏播放器; false:隐藏状态层
   * @param currentStage 当前直播课程
   */
  private void showControllerState(boolean noUpdate, StageLive currentStage) {
    // The enter view is hidden first and re-shown only in the live-window branch, so it cannot
    // stay visible from an earlier state.
    controllerEnterView.setVisibility(View.INVISIBLE);
    if (noUpdate) {
      controllerRootView.setVisibility(View.VISIBLE);
      if (currentStage == null) {
        // When no stage is passed, this falls back to the stage at lastPlayStageIndex; if that is
        // missing too, the overlay shows with whatever texts it already had.
        CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
        if (fragment != null) {
          currentStage = fragment.getStageLive(lastPlayStageIndex);
        }
      }

      if (currentStage != null) {
        long currentTime = System.currentTimeMillis();
        //优先展示直播状态
        if (currentTime < LiveEnterHelper.getEnterStartTime(currentStage.start_time)) {
          controllerStatusView.setVisibility(View.VISIBLE);
          controllerStatusView.setText("直播将于\n" + dateFormat.format(currentStage.start_time) + "开始");
        } else if (currentTime > LiveEnterHelper.getEnterEndTime(currentStage.end_time)) {
          controllerStatusView.setVisibility(View.VISIBLE);
          controllerStatusView.setText("等待回放上传中...");
        } else {
          controllerStatusView.setVisibility(View.INVISIBLE);
          controllerEnterView.setVisibility(View.VISIBLE);
          controllerStatusView.setText("进入直播间");
        }
        //设置直播名称
        controllerTitleView.setText(currentStage.name);
      }
      //处于播放方式下就隐藏视频
      if (mediaController != null) {
        mediaController.setVisibility(View.INVISIBLE);
      }
    } else {
      controllerRootView.setVisibility(View.INVISIBLE);
    }
  }

  private void showRecordNotUpdated(String videoName) {
    controllerEnterView.setVisibility(View.INVISIBLE);
    if (mediaController != null) {
      // Playback is stopped before the player is hidden, so the hidden player does not keep
      // running.
      mediaController.getCommonVideoView().stopPlayback();
      mediaController.setVisibility(View.INVISIBLE);
    }

    controllerTitleView.setText("回放：" + videoName);
    controllerStatusView.setText("视频暂未更新，请耐心等待");
    controllerStatusView.setVisibility(View.VISIBLE);
    controllerRootView.setVisibility(View.VISIBLE);
  }

  /**
   * 播放课程的位置
   *
   * @param courseRecordList 课程列表
   * @param index            待播放的课节位置
   */
  private void playRecord(List<CourseRecordDetail> courseRecordList, int index) {
    // index must be within the list; every caller checks the size before calling.
    CourseRecordDetail courseRecordDetail = courseRecordList.get(index);
    // The player receives the whole stage list first, then the record to play.
    mediaController.setCourseRecordBeansList(courseRecordList);
    mediaController.setCurrentRecord(courseRecordDetail, true);
    // A record with no URL leads to the not-updated overlay, which also stops and hides the
    // player.
    if (courseRecordDetail.hasAnyUrl()) {
      mediaController.setPlayVideoPath(true);
    } else {
      //回放视频未更新
      showRecordNotUpdated(courseRecordDetail.videoName);
    }
  }

  @Override
  public void saveLastPlayLessonId(int lessonId, int stageIndex, int lessonIndex) {
    // All three values are overwritten together; toggleFullScreen uses (0, 0, 0) to clear the
    // remembered replay.
    this.lastPlayLessonId = lessonId;
    this.lastPlayStageIndex = stageIndex;
    this.lastPlayLessonIndex = lessonIndex;
  }

  @Override
  public void setLiveRecordCourseId(int courseId) {
    // Stored for the course lookup in onDownloadAction and the relation lookups in
    // syncDownloadState.
    this.recordCourseId = courseId;
  }

  //-----------------------------------数据交互-------------------------------------------------------
  public void onRecordSelected(int stageIndex, int lessonIndex, int recordId, int modelId, int bigModelId) {
    // Does nothing until a replay map has arrived.
    if (liveRecordMap == null) {
      return;
    }
    //确保播放器可见
    if (mediaController != null && mediaController.getVisibility() != View.VISIBLE) {
      mediaController.setVisibility(View.VISIBLE);
    }
    // The other pages are refreshed only when the stage changes, and the comparison is made before
    // the indices are updated below.
    if (stageIndex != lastPlayStageIndex) {
      refreshCourseFragment(bigModelId);
      refreshQuestionFragment(modelId);
    }
    List<CourseRecordDetail> recordList = liveRecordMap.get(stageIndex);
    //双重判断切换的直播课程
    if (recordList != null && recordList.size() > lessonIndex && recordList.get(lessonIndex).lessonId == recordId) {
      playRecord(recordList, lessonIndex);
      lastPlayStageIndex = stageIndex;
      lastPlayLessonIndex = lessonIndex;
    }
  }

  /**
   * recordLesson must not be null, since its id and title are read. The not-updated overlay is
   * always shown, but the indices move only when the map has a matching record at that position.
   */
  public void onLessonWithoutRecordSelected(int stageIndex, int lessonIndex, int modelId, int bigModelId,
                                            DBLesson recordLesson) {
    //隐藏播放器
    if (mediaController != null && mediaController.getVisibility() == View.VISIBLE) {
      mediaController.setVisibility(View.INVISIBLE);
    }
    if (stageIndex != lastPlayStageIndex) {
      refreshCourseFragment(bigModelId);
      refreshQuestionFragment(modelId);
    }
    //双重判断切换的直播课程
    List<CourseRecordDetail> recordList = liveRecordMap != null ? liveRecordMap.get(stageIndex) : null;
    if (recordList != null
        && recordList.size() > lessonIndex
        && recordList.get(lessonIndex).lessonId == recordLesson.getSafeLesson_id()) {
      lastPlayStageIndex = stageIndex;
      lastPlayLessonIndex = lessonIndex;
    }
    showRecordNotUpdated(recordLesson.getTitle());
  }

  /**
   * Returns lastPlayStageIndex and has no other effect.
   */
  public int startUploadService() {
    return lastPlayStageIndex;
  }

  /**
   * Returns lastPlayLessonIndex and has no other effect.
   */
  public int onPlaybackCompleted() {
    return lastPlayLessonIndex;
  }

  public void selectLive(int lastGroupPosition, CourseLiveDetail liveDetail) {
    // The fragment is fetched before the null check on liveDetail, but it is used only after that
    // check.
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    if (liveDetail == null) {
      return;
    }
    if (mediaController != null) {
      mediaController.getCommonVideoView().stopPlayback();
      //停止播放视频，暂时隐藏视频播放器
      mediaController.setVisibility(View.INVISIBLE);
    }
    lastPlayStageIndex = lastGroupPosition;
    // Lesson index -1 marks the stage itself as selected with no lesson highlighted.
    lastPlayLessonIndex = -1;
    //还原选中状态
    if (fragment != null) {
      fragment.setSelection(lastPlayStageIndex, lastPlayLessonIndex);
    }
    if (liveDetail.mStageLive != null) {
      // The stage's lastLessonId is narrowed with an int cast before being passed on.
      refreshCourseFragment((int) liveDetail.mStageLive.lastLessonId);
      refreshQuestionFragment(liveDetail.mStageLive.hqLessonId);
    }
    showLiveStatus(liveDetail);
  }

  @Override
  protected void onLessonSelected(int lessonIndex) {
    lastPlayLessonIndex = lessonIndex;
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    if (fragment == null) {
      return;
    }
    // Updates the highlight only; unlike playLessonAt, it does not expand the stage.
    fragment.setSelection(lastPlayStageIndex, lastPlayLessonIndex);

    StageLive currentStageLive = fragment.getStageLive(lastPlayStageIndex);
    if (currentStageLive != null) {
      refreshCourseFragment((int) currentStageLive.lastLessonId);
      refreshQuestionFragment(currentStageLive.hqLessonId);
    }
  }

  private void playLessonAt(int lessonIndex) {
    lastPlayLessonIndex = lessonIndex;
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    if (fragment == null) {
      return;
    }

    fragment.setSelection(lastPlayStageIndex, lastPlayLessonIndex);
    // Expanding the stage makes the resumed lesson visible in the list.
    fragment.expandStage(lastPlayStageIndex);
    StageLive currentStageLive = fragment.getStageLive(lastPlayStageIndex);
    if (currentStageLive != null) {
      refreshCourseFragment((int) currentStageLive.lastLessonId);
      refreshQuestionFragment(currentStageLive.hqLessonId);
    }
  }

  //-----------------------------------点击事件-------------------------------------------------------

  @Override
  protected void onDownloadAction() {
    EventTracker.trackEvent(getApplicationContext(), "LiveCourse_more_clickVideoDownload");
    super.onDownloadAction();
    CourseLiveListFragment fragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(
        0);
    if (fragment == null) {
      return;
    }

    List<CourseLiveDetail> liveDetailList = fragment.getLiveList();
    if (liveDetailList != null && liveDetailList.size() > 0) {
      List<DBLesson> lessonList = new ArrayList<>();
      // Collects the child lessons of every stage into one group with id 1, so the download screen
      // gets a single flat list.
      for (CourseLiveDetail liveDetail : liveDetailList) {
        if (liveDetail.mChildDBLessons != null && liveDetail.mChildDBLessons.size() > 0) {
          lessonList.addAll(liveDetail.mChildDBLessons);
        }
      }

      if (lessonList.size() > 0) {
        ArrayList<LessonGroup> lessonGroupList = new ArrayList<>();
        LessonGroup lessonGroup = new LessonGroup();
        lessonGroup.setGroupId(1);
        lessonGroup.setLessons(lessonList);
        lessonGroupList.add(lessonGroup);

        // The course is looked up by recordCourseId rather than courseId, and the result is passed
        // on even when it is null.
        Course course = StorageManager.getInstance().getCourseStorage().getCourse(recordCourseId, UserUtils.getUid());

        CourseRecordDownloadActivity.startWithLessons(CourseLiveDetailActivity.this, lessonGroupList, course, goodsId,
            categoryId);
      } else {
        // Both empty cases, no stage entries or no child lessons, show the same toast.
        ToastUtils.show(getApplicationContext(), "回放未更新，无法下载");
      }
    } else {
      ToastUtils.show(getApplicationContext(), "回放未更新，无法下载");
    }
  }

  @Override
  protected void onEvaluateAction() {
    // Requires a selected stage; a stage is then resolved from page 0 and the duplicate check uses
    // the evaluation on page 2.
    if (lastPlayStageIndex == -1) {
      ToastUtils.show(getApplicationContext(), "当前未选中相关直播课节！");
      return;
    }
    EventTracker.trackEvent(getApplicationContext(), "LiveCourse_more_clickEvaluate");
    super.onEvaluateAction();
    CourseEvaluateListFragment fragment = (CourseEvaluateListFragment) pagerAdapter.getCachedFragment(2);

    if (fragment == null) {
      return;
    }

    if (fragment.getOwnEvaluate() != null) {
      ToastUtils.show(getApplicationContext(), "无法重复评价！");
    } else {
      CourseLiveListFragment liveListFragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment
          (0);
      if (liveListFragment == null) {
        return;
      }
      StageLive currentStageLive = liveListFragment.getStageLive(lastPlayStageIndex);
      if (currentStageLive == null) {
        ToastUtils.show(getApplicationContext(), "当前所选讲信息无效！");
        return;
      }
      // The evaluation screen receives the stage's lastLessonId and name, together with goodsId
      // and courseId.
      CourseEvaluateCommitActivity.startForResult(CourseLiveDetailActivity.this,
          (int) currentStageLive.lastLessonId, 1, goodsId, courseId, currentStageLive.name, 1);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //评价提交成功后刷新评价列表并切换到评价页
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      // Reached only for request code 1 with RESULT_OK. The evaluation page is then pointed at the
      // stage's lastLessonId and shown.
      CourseLiveListFragment liveListFragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment
          (0);
      if (liveListFragment == null) {
        return;
      }
      StageLive currentStageLive = liveListFragment.getStageLive(lastPlayStageIndex);
      //直播课程处于选中状态
      if (currentStageLive != null) {
        CourseEvaluateListFragment evaluateFragment = (CourseEvaluateListFragment) pagerAdapter.getCachedFragment(2);
        if (evaluateFragment != null) {
          evaluateFragment.setHandoutId((int) currentStageLive.lastLessonId);
        }
        // The pager switches to page 2 only when a stage is selected.
        viewPager.setCurrentItem(2);
      }
    }
  }


  @Override
  protected void onAskAction() {
    if (lastPlayStageIndex == -1) {
      ToastUtils.show(getApplicationContext(), "当前未选中相关直播课节！");
      return;
    }
    EventTracker.trackEvent(getApplicationContext(), "LiveCourse_more_clickAsking");
    CourseLiveListFragment liveListFragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment
        (0);
    if (liveListFragment != null) {
      StageLive currentStageLive = liveListFragment.getStageLive(lastPlayStageIndex);
      if (currentStageLive == null) {
        ToastUtils.show(getApplicationContext(), "当前所选讲信息无效！");
        return;
      }
      // super.onAskAction runs only after the stage is validated, so no base handling happens when
      // the selection is invalid.
      super.onAskAction();
      // The query is filled from this screen's ids exactly as listed, using the stage's hqLessonId
      // and the fixed "live" system value.
      FAQKnowledgeQuery query = new FAQKnowledgeQuery();
      query.examType = courseId;
      query.subjectId = currentStageLive.hqLessonId; //直播课id
      query.categoryId = categoryId; //父类id
      query.pageIndex = secondCategoryId;
      query.system = "live";
      query.rank = goodsId;
      FAQCommitQuestionWithSearchActivity.start(this, query);
    }
  }

  @Override
  protected void onMaterialAction() {
    super.onMaterialAction();
    EventTracker.trackEvent(this, "LiveCourse_more_clickNotesDownload");
  }

  @Override
  protected void onEvaluateCommitted() {
    // Mirrors onActivityResult, but gives up without switching pages when the evaluation page is
    // not cached.
    CourseLiveListFragment liveListFragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment
        (0);
    if (liveListFragment == null) {
      return;
    }
    StageLive currentStageLive = liveListFragment.getStageLive(lastPlayStageIndex);
    if (currentStageLive != null) {
      CourseEvaluateListFragment evaluateFragment = (CourseEvaluateListFragment) pagerAdapter.getCachedFragment(2);
      if (evaluateFragment == null) {
        return;
      }
      evaluateFragment.setHandoutId((int) currentStageLive.lastLessonId);
      viewPager.setCurrentItem(2);
    }
  }

  //-------------------------活动生命周期控制---------------------------------------------
  @Override
  protected void onPause() {
    super.onPause();
    // The log is saved and playback paused only when a replay record is loaded.
    if (mediaController != null && mediaController.getCurrentCourseRecordDetailBean() != null) {
      saveLog();
      mediaController.pauseIfPlaying();
    }
  }

  @Override
  protected void onDestroy() {
    // The cache is closed after super.onDestroy. The play log is saved and uploaded before the
    // controller is destroyed, because the current record is read from the controller.
    super.onDestroy();
    if (diskCache != null) {
      diskCache.close();
    }
    if (mediaController != null) {
      if (mediaController.getCurrentCourseRecordDetailBean() != null) {
        saveAndUploadLog(); //保存播放记录
      }
      mediaController.onDestroy();
    }
  }

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  public void onBackPressed() {
    // In landscape, back leaves full screen and forces portrait instead of closing the screen, and
    // the inherited isFullScreen flag is cleared to match.
    if (getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) { // 横屏时按键事件，切换回竖屏
      if (mediaController != null) {
        mediaController.exitFullScreen();
      }
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      isFullScreen = false;
    } else { // 竖屏时按键事件
      super.onBackPressed();
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The base handling runs first. The tracking call at the end runs for every click, since each
    // break only leaves the switch.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.live_video_controller_back_img:
        finish();
        break;
      case R.id.live_video_controller_enter_view:
        EventTracker.trackEvent(getApplicationContext(), "LiveCourse_clickIntoStudio");
        // Entering a live room needs a selected stage that resolves from page 0; each failed check
        // shows a toast or stops without launching.
        if (lastPlayStageIndex == -1) {
          ToastUtils.show(getApplicationContext(), "当前未选中相关直播课节！");
          break;
        }
        CourseLiveListFragment liveListFragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
        if (liveListFragment == null) {
          break;
        }
        StageLive stageLive = liveListFragment.getStageLive(lastPlayStageIndex);
        if (stageLive == null) {
          ToastUtils.show(getApplicationContext(), "当前所选直播课节信息无效！");
          break;
        }
        EventTracker.trackEnterCourse(this, "直播课列表", stageLive.getLiveLessonId(),
            stageLive.getLiveLessonName(), secondCategoryId,
            PrivateSchoolTaskUtil.getCategoryName(secondCategoryId),
            categoryId,
            PrivateSchoolTaskUtil.getCategoryName(categoryId),
            0, null, null, null, null, null);
        // Launches the room with the stage's topid, sid, name, lastLessonId and id, the user's
        // nickname, token and uid, and the fixed arguments as written.
        LiveRoomStarter.startLive(this, stageLive.topid,
            stageLive.sid,
            stageLive.name, UserUtils.getNickName(), 0L, UserUtils.getToken(),
            "YOUR_CLIENT_ID", 94, "YOUR_APP_KEY", UserUtils.getUid(),
            stageLive.lastLessonId, stageLive.id);
        break;
      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void onUploadIntervalVideoLogSuccess(int position) {

  }

  @Override
  protected void onVideoLogSaved() {
    // After the play log is saved, download states are synced again.
    syncDownloadState();
  }

  /**
   * 同步直播课的下载状态给回放页
   */
  private void syncDownloadState() {
    if (lastPlayStageIndex == -1) {
      return;
    }
    // Skipped with no selected stage or no cached list page.
    CourseLiveListFragment liveListFragment = (CourseLiveListFragment) pagerAdapter.getCachedFragment(0);
    if (liveListFragment == null) {
      return;
    }
    // The selected stage's lessons are captured as final for use on the background thread.
    final List<DBLesson> lessons = liveListFragment.getStageLessons(lastPlayStageIndex);
    if (lessons != null && lessons.size() > 0) {
      // The work runs on the IO scheduler and the result is delivered on the main thread. Lesson
      // objects are changed in place in the background, then the list is refreshed.
      Observable.create(new Observable.OnSubscribe<Boolean>() {
        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
          for (int i = 0; i < lessons.size(); i++) {
            DBLesson stageLessonItem = lessons.get(i);
            // The relation is resolved with recordCourseId, categoryId and goodsId, then read back
            // through getmDBLessonRelation.
            stageLessonItem.getRelationDBLesson(recordCourseId, categoryId, goodsId);
            DBLessonRelation dbLessonRelation = stageLessonItem.getmDBLessonRelation();
            LessonDownloadItem item = new LessonDownloadItem(stageLessonItem,
                    com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()), dbLessonRelation);
            stageLessonItem.setDownloadState(item.getState());
            stageLessonItem.setStudy_progress(dbLessonRelation.getLessonLearnState());
            // 如果已下载，设置回放记录的本地地址
            if (stageLessonItem.getSafeDownloadState() == 5) {
              List<CourseRecordDetail> recordDetailList = liveRecordMap.get(lastPlayStageIndex);
              if (recordDetailList == null) continue;
              for (CourseRecordDetail recordDetail : recordDetailList) {
                if (recordDetail.lessonId == stageLessonItem.getSafeLesson_id()) {
                  recordDetail.downloaded = true;
                  recordDetail.localVideoUrl = "file://" + item.getFilePath();
                  break;
                }
              }
            }
          }
          // Emits a single value and then completes; errors are only logged, and no refresh
          // happens in that case.
          subscriber.onNext(true);
          subscriber.onCompleted();
        }
      }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                  Logger.error(this, e);
                }

                @Override
                public void onNext(Boolean ignore) {
                  onSynced(ignore);
                }

                void onSynced(Boolean ignore) {
                  onLoadSynVideoLogSuccess();
                }
              });
    }
  }

  @Override
  public void onEvent(MessageEvent event) {
    // When a download is added, the download states of the selected stage are synced again.
    if (event.type == MessageType.ON_DOWNLOAD_ADD) {
      syncDownloadState();
    }
  }

}
