/*
 * Runs a paged homework-answering screen. Questions come either from a subclass's remote load or
 * from a Gson-serialized record in the local database. They are wrapped as HomeworkAnswerState
 * entries in questionInfos and shown one per page by QuestionPagerAdapter, which builds
 * QuestionViewFragment pages through createFragment. Edits on a page are pulled back through
 * saveCurrentAnswer, and questionInfos is the shared state read by the answer card, the unfinished
 * count, exit handling, submission and the saved record. openType steers the flow: 4 tries a saved
 * record first, and 2 is analysis mode, where answers are kept and leaving needs no confirmation.
 * Subclasses supply loadRemoteHomework, submitAnswers and getQuestionRecord, and may override the
 * protected hooks.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.faq.entity.ListDialogItemBean;
import com.velrono.data.server.response.HomeworkListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.homework.IQuestionStudyLogOperator;
import com.zaltenex.newclass.studycenter.homework.QuestionStudyLogRecorder;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.studycenter.homework.presenter.IBaseQuestionUI;
import com.zaltenex.newclass.studycenter.homework.presenter.QuestionCollectPresenter;
import com.zaltenex.newclass.studycenter.homework.widget.HomeworkCardWindow;
import com.zaltenex.newclass.studycenter.homework.widget.QuestionOptionView;
import com.zaltenex.newclass.studycenter.homework.widget.QuestionViewFragment;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.CommonListDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 题目练习页Activity
 */

public abstract class BaseQuestionActivity extends AppBaseActivity implements View.OnClickListener, IBaseQuestionUI, QuestionOptionView.OnOptionSelectedListener, QuestionViewFragment.ScreenOrientationChangeListener {
    /**
     * Sent by saveAndExit once a record is written. This activity's own receiver does not listen
     * for it.
     */
    protected final static String ACTION_SAVE_QUESTION_RECORD = "action_save_quetion_record";
    /**
     * Set at the end of onCreate. With endTime, which doSubmit sets, it brackets the answering
     * session.
     */
    public long startTime;//进入页面的时间
    public long endTime;//提交完成后才算真正的结束时间
    /**
     * Defaults to 1. It drives resolveStudyType and getTargetId, and every page fragment receives
     * it.
     */
    protected int sourceType;//作业来源
    /**
     * Defaults to 1. A value of 4 makes loadQuestions try the saved record first, and 2 is
     * analysis mode. showAnalysisMode can switch it to 2 while the screen is open, which changes
     * exit, logging and submit-button behaviour from then on.
     */
    protected int openType;//打开类型
    protected String title;//标题
    protected TextView leftText;//左侧控件
    protected TextView rightText;//右侧控件
    protected TextView middleText;//中间控件
    protected ViewPager viewPager;//题目页面
    protected View noDataView;//无数据或加载异常提示布局
    protected QuestionPagerAdapter pagerAdapter;
    protected ArrayList<Long> questionIds;//试题集合ID
    protected int paperId;//试卷ID
    /**
     * Page whose fragment receives back keys, configuration changes and answer saves. The page
     * listener updates it, and restoreRecord presets it before refreshAfterLoad moves the pager
     * there.
     */
    protected int currentIndex;//当前页面
    /**
     * One entry per pager page. The adapter count, answer card, unfinished count and saved JSON
     * all read this same list, so it is cleared and refilled in place and never replaced.
     */
    protected ArrayList<HomeworkAnswerState> questionInfos = new ArrayList<>();//题目集合
    protected QuestionCollectPresenter presenter;//收藏功能代理
    /**
     * Question id to collected flag from the last list response. It stays null after a restore
     * from the database, and isCollected then reports false.
     */
    protected HashMap<Long, Boolean> collectResult;//收藏列表
    protected int taskId;//任务ID
    protected int taskType;//作业类型
    protected int questionType;
    protected int groupId;//组ID
    protected HomeworkCardWindow cardWindow;
    protected long recentShowParagraphId;//段落答题标示
    protected int lessonId; // 课节ID
    protected int courseId; // 课程ID
    protected int goodsId = -1; // 商品ID
    protected TextView errorText;
    protected Homework.Topic currentTopic;
    /**
     * When true, handleExit finishes at once without counting answers or asking.
     */
    protected boolean exitDisabled = false;
    // 班级ID
    protected long classId;
    protected IQuestionStudyLogOperator studyLogOperator;
    private HomeworkCardWindow.OnHomeworkSelectListener homeworkSelectListener = new HomeworkCardWindow.OnHomeworkSelectListener() {
        @Override
        public void OnHomeworkSelect(int index) {
            // Moving the pager fires pageChangeListener, so a jump from the answer card also
            // pauses video, updates currentIndex and logs the page left.
            viewPager.setCurrentItem(index);
        }
    };
    /**
     * Does nothing by default. createFragment reads this field as each page is built, so a
     * replacement must be assigned before the pages are created to take effect on them.
     */
    protected QuestionViewFragment.OnAnswerListener answerListener = new QuestionViewFragment.OnAnswerListener() {

        @Override
        public void onLoadedQuestion(HomeworkAnswerState homeworkState) {
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int lastIndex = currentIndex;
            // currentIndex still names the page being left, so that page's fragment is looked up
            // and paused before the index moves. Reversing these steps would pause the newly
            // selected page instead.
            QuestionViewFragment lastFragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(currentIndex);
            if (lastFragment != null) {
                //每次切页时，暂停视频播放
                lastFragment.onPauseVideo();
            }
            currentIndex = position;
            // The hook sees the new index, and logStudyPage receives both indexes so it can log
            // the question just left.
            onCurrentPageUpdated();
            logStudyPage(lastIndex, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Lets onDestroy unregister only when onCreate got as far as registering.
     */
    private boolean isReceiverRegistered = false;
    private BroadcastReceiver studyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to the overridable handleBroadcast. Its return value is ignored here.
            handleBroadcast(context, intent);
        }
    };
    /**
     * 是否需要透明通知栏
     */
    protected boolean isImmersive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup order matters. initViews reads openType, so the extras are read first, and
        // updateTitleViews uses the TextViews that initViews binds.
        setContentView(getLayoutResId());
        //读取参数
        readIntentExtras();
        //绑定view
        initViews();
        //更新ActionBar
        updateTitleViews();
        //注册广播
        IntentFilter questionFilter = new IntentFilter();
        questionFilter.addAction("action_case_question_finish");
        questionFilter.addAction("action_case_show_weike_paper_analyse");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The base
        // handleBroadcast acts only on the first action and returns false for the second, leaving
        // that one to overrides.
        ContextCompat.registerReceiver(this, studyReceiver, questionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isReceiverRegistered = true;
        //收藏功能
        presenter = new QuestionCollectPresenter(this);
        loadQuestions();
        startTime = System.currentTimeMillis();
        // Read later by setFullScreen to pick between the immersive and plain window handling.
        isImmersive = DensityUtils.supportImmersive(this);
        studyLogOperator = new QuestionStudyLogRecorder();
    }

    /**
     * A subclass layout returned here must still hold every id that initViews and the other
     * methods look up, such as pager, rl_no_data, tv_error_page_desc and left_text.
     */
    protected int getLayoutResId() {
        return R.layout.activity_question_answer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver on a receiver that was never registered throws, hence the flag.
        if (isReceiverRegistered) {
            unregisterReceiver(studyReceiver);
        }
    }

    /**
     * 读取Intent参数
     */
    protected void readIntentExtras() {
        // Each extra falls back to a default when absent. sourceType, openType and questionType
        // default to 1, goodsId to -1, and the rest to 0. classId is read as an int and widened
        // into the long field.
        sourceType = getIntent().getIntExtra("sourceType", 1);
        title = getIntent().getStringExtra("title");
        openType = getIntent().getIntExtra("openType", 1);
        questionType = getIntent().getIntExtra("questionType", 1);
        taskId = getIntent().getIntExtra("taskId", 0);
        taskType = getIntent().getIntExtra("taskType", 0);
        groupId = getIntent().getIntExtra("groupId", 0);
        // Null when the extra is absent. getQuestionIds then builds the list from the loaded
        // questions.
        questionIds = (ArrayList<Long>) getIntent().getSerializableExtra("questionIds");
        lessonId = getIntent().getIntExtra("lessonId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        recentShowParagraphId = getIntent().getLongExtra("recentShowParagraphId", 0);
        classId = getIntent().getIntExtra("classId", 0);
        paperId = getIntent().getIntExtra("paperId", 0);
        goodsId = getIntent().getIntExtra("goodsId", -1);
    }

    /**
     * 加载题目
     */
    protected void loadQuestions() {
        // loadRecordFromDb falls back to loadRemoteHomework by itself when no record exists, the
        // read fails or the JSON parses to nothing.
        if (openType == 4) {
            loadRecordFromDb();
            return;
        }
        loadRemoteHomework();
    }

    protected abstract void loadRemoteHomework();

    /**
     * 更新ActionBar
     */
    protected void updateTitleViews() {
        // questionType 4 gets the paragraph-homework title and any other value the after-class
        // one.
        if (questionType == 4) {
            middleText.setText("段落作业");
        } else {
            middleText.setText("课后作业");
        }
        // In analysis mode there is nothing to submit, so the right-hand control is hidden but
        // keeps its space.
        rightText.setVisibility(openType == 2 ? View.INVISIBLE : View.VISIBLE);
    }

    protected void showHomeworkGuide() {
        CommonPreferences prefs = CommonPreferences.getInstance();
        // The guide is built only while testAndSetFlag returns false for this key.
        if (!prefs.testAndSetFlag("TAG_SHOW_HOMEWORK_GUIDE")) {
            if (isFinishing()) {
                return;
            }
            final View anchor = findViewById(R.id.root_view);
            if (anchor != null) {
                // Posting queues the guide behind the current main-thread work instead of showing
                // it in the middle of refreshAfterLoad.
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideWindow.showGuide(BaseQuestionActivity.this, anchor, new GuideWindow.GuideViewFactory() {
                            @Override
                            public View onCreateView(final GuidePedometer pedometer, int index) {
                                View result = null;
                                // Index 0 advances the pedometer and index 1 completes it. Any
                                // other index gets a null view.
                                switch (index) {
                                    case 0:
                                        result = getLayoutInflater().inflate(R.layout.homework_guide_layout0, null);
                                        result.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                pedometer.onNext();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                                        break;
                                    case 1:
                                        result = getLayoutInflater().inflate(R.layout.homework_guide_layout1, null);
                                        result.findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                pedometer.onComplete();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                                        break;
                                }
                                return result;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 绑定View
     */
    protected void initViews() {
        //actionbar
        middleText = (TextView) findViewById(R.id.middle_text);
        // leftText is used without a null check, whereas rightText is checked because a subclass
        // layout may leave it out.
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        leftText.setOnClickListener(this);
        if (rightText != null) {
            rightText.setOnClickListener(this);
        }
        //答题卡弹框
        cardWindow = new HomeworkCardWindow(this);
        // The analysis flag is also set again in showAnalysisMode, because openType can become 2
        // after the views exist.
        cardWindow.setIsAnalyzeView(openType == 2);
        cardWindow.setOnHomeworkSelectListener(homeworkSelectListener);
        //加载Viewpager
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        noDataView = (View) findViewById(R.id.rl_no_data);
        errorText = (TextView) findViewById(R.id.tv_error_page_desc);
        // Tapping the empty or error view retries the remote load directly, even when openType is
        // 4.
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadRemoteHomework();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    protected void bindHomeworkList(HomeworkListRes result) {
        // A null response, null data or an empty list shows the empty view and leaves
        // questionInfos as it was.
        if (result != null && result.data != null && result.data.size() != 0) {
            collectResult = result.questionCollectResult;
            questionInfos.clear();
            for (Homework homework : result.data) {
                // Homeworks without topics are skipped, so every bound entry has a topic 0 for
                // countUnfinished and hasAnyAnswer to read. If all are skipped, the list ends
                // empty and refreshAfterLoad still runs instead of the empty view.
                if (homework.topicList == null || homework.topicList.size() <= 0) {
                    continue;
                }
                HomeworkAnswerState homeworkAnswerState = new HomeworkAnswerState();
                homeworkAnswerState.homework = homework;
                // qType becomes questionIndex, the value that countUnfinished and hasAnyAnswer
                // branch on.
                homeworkAnswerState.questionIndex = homework.qType;
                // Intent ids are copied only when positive, so the defaults 0 and -1 leave the
                // state's own values untouched.
                if (lessonId > 0) {
                    homeworkAnswerState.chapterId = lessonId;
                }
                if (courseId > 0) {
                    homeworkAnswerState.courseId = courseId;
                }
                if (recentShowParagraphId > 0) {
                    homeworkAnswerState.recentShowParagraphId = recentShowParagraphId;
                }
                if (goodsId > 0) {
                    homeworkAnswerState.goodsId = goodsId;
                }
                // Both values depend only on fields read from the intent, so every entry in one
                // load gets the same pair.
                homeworkAnswerState.studyType = resolveStudyType();
                homeworkAnswerState.targetId = getTargetId();
                questionInfos.add(homeworkAnswerState);
                //非解析模式下临时清空答案
                for (Homework.Topic topic : homework.topicList) {
                    // Outside analysis mode, answers in the response are dropped so the session
                    // starts blank. In analysis mode the returned answers stay for display.
                    if (topic != null && openType != 2) {
                        topic.userAnswer = null;
                    }
                }
            }
            refreshAfterLoad();
        } else {
            showEmptyView();
        }
    }

    protected void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
        // The same view also serves as the retry button wired in initViews.
        errorText.setText("暂无相关作业");
    }

    protected void refreshAfterLoad() {
        //默认选中的页面
        pagerAdapter.notifyDataSetChanged();
        // Shared by bindHomeworkList and restoreRecord. The adapter is told of the new count
        // before the pager moves. currentIndex is 0 on a first load, or the saved page after a
        // restore.
        viewPager.setCurrentItem(currentIndex);
        //刷新界面
        onCurrentPageUpdated();
        // The guide appears after any load, including a restore from the database.
        showHomeworkGuide();
        // Analysis mode is applied after the pages are set up, so the fragments it can reach get
        // showAnalyze.
        if (openType == 2) {
            showAnalysisMode();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The left control leaves through the same path as the back key, and the right control
        // submits.
        int viewId = v.getId();
        if (viewId == R.id.left_text) {
            handleExit();
        } else if (viewId == R.id.right_text) {
            onSubmitClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so held-key repeats are ignored. The current page
        // gets the key first. Otherwise handleExit decides, and the key is always consumed, so the
        // default back action never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            QuestionViewFragment currentFragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(currentIndex);
            if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void handleExit() {
        if (openType == 2 || exitDisabled) {
            finish();
            return;
        }
        // Holds the unfinished count. When it equals the list size nothing was answered, so the
        // screen closes without asking.
        int finishedQuestionCount = countUnfinished();
        if (questionInfos.size() == finishedQuestionCount) {
            finish();
            return;
        }
        // Example: five questions with two unfinished. questionType 1 offers the save-or-exit
        // list, and questionType 4 gets the plain confirm dialog. With zero unfinished, the screen
        // finishes directly.
        if (isConfirmOnExit() && questionType == 1) {
            showSaveOrExitDialog();
        } else {
            if (finishedQuestionCount > 0) {
                showExitConfirmDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Subclasses can return false to skip the save-or-exit list and use the plain confirm dialog.
     */
    protected boolean isConfirmOnExit() {
        return true;
    }

    protected void showExitConfirmDialog() {
        CommonDialog dialog = new CommonDialog.Builder(this).setTitle(getDialogTitle())
                .setMessage(getExitMessage())
                .setLeftButton("取消", null)
                .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                })
                .create();
        // Not cancelable, so only the two buttons close it. Cancel has no listener and simply
        // keeps the screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    protected String getDialogTitle() {
        return "提示";
    }

    protected String getExitMessage() {
        return "您尚未完成全部题目，\n确定要退出吗";
    }

    protected void showSaveOrExitDialog() {
        CommonListDialog<ListDialogItemBean> dialog = new CommonListDialog(this);
        dialog.setTitle(getDialogTitle());
        dialog.setMessage(getExitMessage());
        ListDialogItemBean[] dataList = new ListDialogItemBean[]{
                new ListDialogItemBean(0, "保存并退出"),
                new ListDialogItemBean(1, "直接退出"),
                new ListDialogItemBean(2, "取消"),
        };
        dialog.setItems(dataList);
        dialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BottomListItem listItem, int position) {
                // Position 2, cancel, has no case and does nothing here.
                switch (position) {
                    case 0://保存并退出
                        saveAndExit();
                        break;
                    case 1://直接退出
                        // Direct exit removes any saved record first, so a later open with
                        // openType 4 goes to the server. The delete runs in the background, and
                        // exitActivity does not wait for it.
                        deleteRecord();
                        exitActivity();
                        break;
                }
            }
        });
        dialog.showCentered();
    }

    protected void saveAndExit() {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    Gson gson = new Gson();
                    // The whole state list is serialized, answers included, and restoreRecord
                    // later parses it back into HomeworkAnswerState entries.
                    String json = gson.toJson(questionInfos);
                    DBQuestionRecord record = getQuestionRecord();
                    if (record != null) {
                        record.setUserId(String.valueOf(UserUtils.getUserId()));
                        record.setRecordJson(json);
                        // The pager position is stored so restoreRecord can reopen on the same
                        // page.
                        record.setLastPosition(viewPager.getCurrentItem());
                    }
                    DataManager.getInstance().getDbStorage().insertOrReplaceQuestionRecord(record);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        // In RxJava 1, the subscribeOn nearest the source wins, so the database write runs on a
        // new thread. The later subscribeOn(mainThread) decides where doOnSubscribe runs, so the
        // progress dialog is shown on the main thread. Results are observed there too.
        compositeSubscription.add(observable.subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(BaseQuestionActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    // onCompleted follows onNext, which has already called finish, so the dialog
                    // is dismissed last.
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    // On failure the screen stays open with a toast, so the user can choose again.
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(BaseQuestionActivity.this, "保存失败");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onSaveSuccess(aBoolean);
                    }

                    private void onSaveSuccess(Boolean aBoolean) {
                        //发送保存成功广播
                        sendBroadcast(new Intent(ACTION_SAVE_QUESTION_RECORD));
                        // The broadcast goes out before finish, so listeners learn of the new
                        // record while this screen is closing.
                        finish();
                    }
                }));
    }

    /**
     * Overridable hook for the direct-exit choice, called after the record delete has been
     * started.
     */
    protected void exitActivity() {
        finish();
    }

    protected void showCardWindow() {
        // Data and selection are pushed on every show, since answers and the current page change
        // between shows.
        cardWindow.setData(questionInfos);
        cardWindow.setSelectPosition(viewPager.getCurrentItem());
        cardWindow.show(Gravity.BOTTOM);
    }

    protected QuestionViewFragment createFragment(int position) {
        // Called from the adapter's getItem. FragmentPagerAdapter calls that only for positions
        // with no fragment yet in the FragmentManager, so existing pages keep the listeners and
        // state they were given when made.
        QuestionViewFragment fragment = QuestionViewFragment.newInstance();
        fragment.setQuestionInfo(questionInfos.get(position));
        fragment.setOnAnswerListener(answerListener);
        fragment.setSourceType(sourceType);
        fragment.setOnOptionSelectedListener(this);
        fragment.setScreenOrientationChangeListener(this);
        return fragment;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping everything super stored means no fragment or view state reaches a recreated
        // activity, which rebuilds its pages from a fresh load.
        outState.clear();
    }

    protected void logStudyPage(int lastIndex, int currentIndex) {
        // Only the question at lastIndex is logged, and nothing is logged in analysis mode.
        if (openType != 2) {
            //普通做题上报数据
            HomeworkAnswerState lastQuestion = getQuestion(lastIndex);
            // getQuestion yields null when lastIndex is past the end of the list, as before any
            // load.
            if (lastQuestion != null) {
                studyLogOperator.saveNormalStudyLog(lastQuestion.homework);
            }
        }
    }

    protected void saveCurrentAnswer() {
        // Pages store their own edits. This forwards to the fragment at currentIndex and does
        // nothing if that page has not been instantiated.
        QuestionViewFragment currentFragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(currentIndex);
        if (currentFragment != null) {
            currentFragment.saveUserAnswer();
        }
    }

    public void onSubmitClick() {
        // The network is checked before anything else, so offline taps never open a dialog.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, "请检查网络连接");
            return;
        }
        List<HomeworkAnswer> homeworkAnswers = getUserAnswers();
        // getUserAnswers counts any topic with an answer object, even one whose list is empty. The
        // blank-homework toast therefore shows only when no topic has an answer object at all.
        if (homeworkAnswers.size() == 0) {
            ToastUtils.show(this, getEmptyUnfinishedMsg());
            return;
        }
        final int count = countUnfinished();
        if (count > 0) {
            CommonDialog dialog = new CommonDialog.Builder(this).create();
            // Buttons appear in this order. Each one carries its ButtonType as a view tag, which
            // the listener below reads to choose its action.
            ButtonType[] buttonTypes = new ButtonType[]{ButtonType.See_Unfinished_Homework,
                    ButtonType.Submit, ButtonType.Close};
            showButtonDialog(dialog, this, getDialogTitle(), getUnfinishedTip(count), buttonTypes, new
                    View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ButtonType type = (ButtonType) v.getTag();
                            if (type == ButtonType.See_Unfinished_Homework) {
                                dialog.dismiss();
                                showCardWindow();
                            } else if (type == ButtonType.Submit) {
                                dialog.dismiss();
                                doSubmit();
                            } else if (type == ButtonType.Close) {
                                dialog.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
            dialog.show();
        } else {
            doSubmit();
        }
    }

    protected String getEmptyUnfinishedMsg() {
        return "亲，不能交空白作业哦";
    }

    /**
     * For a count of 3, the text reads with "3" between the two fixed parts.
     */
    protected String getUnfinishedTip(int count) {
        return "亲，还有" + count + "道题目未完成哦";

    }

    protected void doSubmit() {
        // Checked again because the unfinished-questions dialog calls this some time after the
        // first check.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, "请检查网络连接");
            return;
        }
        // Marks the end of the answering session, measured from startTime.
        endTime = System.currentTimeMillis();
        // fillBlankAnswers writes placeholder answers into the topics themselves before the list
        // goes to the subclass.
        submitAnswers(fillBlankAnswers());
        HomeworkAnswerState currentQuestion = getQuestion(currentIndex);
        // The page being left is logged on each swipe by logStudyPage. Here, at submit, the page
        // currently showing is logged.
        studyLogOperator.saveNormalStudyLog(currentQuestion.homework);
    }

    /**
     * Receives exactly one answer per non-null topic, with untouched topics holding a single empty
     * string.
     */
    protected abstract void submitAnswers(List<HomeworkAnswer> answers);

    /**
     * 显示解析模式
     */
    protected void showAnalysisMode() {
        //隐藏右侧提交按钮
        if (rightText != null) {
            rightText.setVisibility(View.INVISIBLE);
        }
        //切换到分析模式
        openType = 2;
        // openType has just become 2. From now on, handleExit finishes without asking and
        // logStudyPage stops logging.
        cardWindow.setIsAnalyzeView(openType == 2);
        int count = questionInfos.size();
        for (int i = 0; i < count; i++) {
            // Only fragments that the adapter has already instantiated get showAnalyze. The others
            // have just their finished flag set.
            questionInfos.get(i).finished = true;
            QuestionViewFragment fragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(i);
            if (fragment != null) {
                fragment.showAnalyze();
            }
        }
    }

    protected void onRetry() {
        // The base retry only starts a background delete of the saved record.
        deleteRecord();
    }

    public void onSubmitFailed() {
        ToastUtils.show(this, "提交失败，请重试");
    }

    /**
     * Drops the answer details of every topic, before the details of a new submit result are
     * attached.
     */
    protected void clearAnswerDetails() {
        // Entries without a homework or topic list, and null topics, are skipped rather than
        // failing.
        for (HomeworkAnswerState state : questionInfos) {
            if (state.homework == null || state.homework.topicList == null) {
                continue;
            }
            for (Homework.Topic topic : state.homework.topicList) {
                if (topic != null) {
                    topic.answerDetail = null;
                }
            }
        }
    }

    /**
     * 未完成数目统计
     */
    public int countUnfinished() {
        // Only questionIndex 0 to 6 are counted. An entry with any other value is never
        // unfinished, so while such entries exist the all-unfinished check in handleExit cannot
        // match.
        int unfinished = 0;
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState state = questionInfos.get(i);
            boolean addCount = false;
            switch (state.questionIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    addCount = true;
                    break;
            }
            if (!addCount) {
                continue;
            }
            //类型6需检查每个小题，有一个未作答即算未完成
            if (state.questionIndex == 6) {
                // A type 6 question adds at most one. The first topic without an answer counts it
                // and ends that loop.
                for (Homework.Topic topic : state.homework.topicList) {
                    if (topic == null || topic.userAnswer == null || topic.userAnswer.answer == null || topic.userAnswer.answer.size() == 0) {
                        unfinished++;
                        break;
                    }
                }
                continue;
            }
            // All types except 6 look at the first topic only.
            Homework.Topic topic = state.homework.topicList.get(0);
            // For example, with three options, ["a","b"] and ["a","","c"] both count as
            // unfinished, while ["a","b","c"] counts as done.
            if (state.questionIndex == 4) {
                //答案数量须与选项数量一致，否则认为没做完；留空的空（""）也算没做完
                if (topic == null || topic.userAnswer == null || topic.userAnswer.answer == null || topic.userAnswer.answer.size() == 0 || topic.optionList.size() != topic.userAnswer.answer.size() || topic.userAnswer.answer.contains("")) {
                    unfinished++;
                }
            } else {
                // After fillBlankAnswers, a placeholder [""] has size 1 and counts as answered
                // here. Type 4 still counts it unfinished because it contains the empty string.
                if (topic == null || topic.userAnswer == null || topic.userAnswer.answer == null || topic.userAnswer.answer.size() == 0) {
                    unfinished++;
                }
            }

        }
        return unfinished;
    }

    /**
     * 获取题目状态集合
     */
    public List<HomeworkAnswer> getUserAnswers() {
        // Collects each non-null userAnswer in page and topic order, without copying.
        List<HomeworkAnswer> homeworkAnswers = new ArrayList<>(1);
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState info = questionInfos.get(i);
            for (int j = 0; j < info.homework.topicList.size(); j++) {
                Homework.Topic topic = info.homework.topicList.get(j);
                if (topic != null && topic.userAnswer != null) {
                    homeworkAnswers.add(topic.userAnswer);
                }
            }
        }
        return homeworkAnswers;
    }

    /**
     * 用户未填或未选的空给定空字符串 “”
     */
    public List<HomeworkAnswer> fillBlankAnswers() {
        List<HomeworkAnswer> homeworkAnswers = new ArrayList<>(1);
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState info = questionInfos.get(i);
            for (Homework.Topic topic : info.homework.topicList) {
                if (topic != null) {
                    // An untouched topic gets a new answer holding one empty string plus its topic
                    // and question ids. That object is stored back on the topic, so the fill shows
                    // in later counts and in any saved record.
                    if (topic.userAnswer == null || topic.userAnswer.answer.size() <= 0) {
                        HomeworkAnswer emptyHWA = new HomeworkAnswer();
                        emptyHWA.answer = new ArrayList<>();
                        emptyHWA.answer.add("");
                        emptyHWA.topicId = topic.id;
                        emptyHWA.questionId = topic.qId;
                        topic.userAnswer = emptyHWA;
                        homeworkAnswers.add(emptyHWA);
                    } else {
                        homeworkAnswers.add(topic.userAnswer);
                    }
                }
            }
        }
        return homeworkAnswers;
    }

    /**
     * Serves as the lookup key for reading and deleting, and as the object filled when saving. It
     * is called on background threads.
     */
    protected abstract DBQuestionRecord getQuestionRecord();

    /**
     * Hook called after each load and after every page change.
     */
    protected void onCurrentPageUpdated() {

    }

    public static void showButtonDialog(CommonDialog dialog, Context activity, String message, ButtonType[] types, View.OnClickListener onClickListener) {
        // Same dialog, with the fixed default title.
        showButtonDialog(dialog, activity, "提示", message, types, onClickListener);
    }

    public static void showButtonDialog(CommonDialog dialog, Context activity, String title, String message, ButtonType[] types, View.OnClickListener onClickListener) {
        // Builds a vertical button list and installs it as the dialog's custom view. The caller
        // still has to show the dialog.
        LinearLayout container = new LinearLayout(activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each button is preceded by a 1-pixel divider, so n types add 2n child views.
        for (int i = 0; i < types.length; i++) {
            View divider = new View(activity);
            divider.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.parseColor("#09141f"));

            TextView textView = new TextView(activity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(container.getResources().getColor(R.color.primary_blue));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The label is the text given to the enum constant.
            textView.setText(types[i].label);
            textView.setSingleLine();
            // 15dp of vertical padding gives each row its tap height, converted to pixels for this
            // screen.
            textView.setPadding(0, DensityUtils.dp2px(activity, 15), 0, DensityUtils.dp2px(activity, 15));

            container.addView(divider);
            container.addView(textView);
            // The tag is how a shared click listener tells which button was tapped.
            textView.setTag(types[i]);
            textView.setOnClickListener(onClickListener);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCustomView(container);
    }

    protected boolean handleBroadcast(Context context, Intent intent) {
        // Only this action is handled in the base class. For any other action the method returns
        // false.
        if (intent.getAction().equals("action_case_question_finish")) {
            Bundle bundle = intent.getExtras();
            // The topic arrives as a serialized copy, so its answer is copied onto the matching
            // topic held in questionInfos.
            Homework.Topic topic = (Homework.Topic) bundle.getSerializable("topic");
            if (topic == null) {
                return true;
            }
            for (int i = 0; i < questionInfos.size(); i++) {
                HomeworkAnswerState tempState = questionInfos.get(i);
                Homework tempQuetion = tempState.homework;
                for (int j = 0; j < tempQuetion.topicList.size(); j++) {
                    Homework.Topic tempTopic = tempQuetion.topicList.get(j);
                    // A topic matches only when both id and qId are equal, and the first match
                    // ends the search.
                    if (tempTopic.id == topic.id && tempTopic.qId == topic.qId) {
                        tempTopic.userAnswer = topic.userAnswer;
                        //病例继续做题上报数据完成
                        studyLogOperator.saveCaseQuestionStudyLog(tempQuetion, j, topic.startTime, topic.endTime);
                        QuestionViewFragment currentFragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(currentIndex);
                        if (currentFragment != null) {
                            // The current fragment is handed the matched state and redrawn.
                            // onAnswerChanged then saves that page's answer.
                            currentFragment.setQuestionInfo(tempState);
                            currentFragment.refreshHomeworkInfo();
                        }
                        onAnswerChanged();
                        return true;
                    }
                }
            }
            // Returns true for this action even when no topic matched.
            return true;
        }
        return false;
    }

    protected void loadRecordFromDb() {
        // Looks up the saved record for this screen off the main thread and then restores it. Any
        // failure or missing record falls through to the remote load.
        Observable<DBQuestionRecord> observable = Observable.create(new Observable.OnSubscribe<DBQuestionRecord>() {
            @Override
            public void call(Subscriber<? super DBQuestionRecord> subscriber) {
                try {
                    // getQuestionRecord supplies the key, and the query result may be null when
                    // nothing was saved.
                    subscriber.onNext(DataManager.getInstance().getDbStorage().getQuestionRecord(getQuestionRecord()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        compositeSubscription.add(observable.subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DBQuestionRecord>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        //读取出错，无缓存从网络加载
                        loadRemoteHomework();
                    }

                    @Override
                    public void onNext(DBQuestionRecord record) {
                        onRecordLoaded(record);
                    }

                    private void onRecordLoaded(DBQuestionRecord record) {
                        // A null result means nothing was saved for this key.
                        if (record != null) {
                            restoreRecord(record);
                        } else {
                            //没有缓存
                            loadRemoteHomework();
                        }
                    }
                }));
    }

    protected void restoreRecord(DBQuestionRecord record) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<HomeworkAnswerState>>() {
        }.getType();
        // The TypeToken keeps the element type, so Gson builds HomeworkAnswerState objects rather
        // than generic maps.
        ArrayList<HomeworkAnswerState> stateRecords = gson.fromJson(record.getRecordJson(), type);
        //缓存解析失败，则从网络加载
        if (stateRecords == null || stateRecords.size() <= 0) {
            // A record that parses to null or an empty list is treated as if none existed.
            loadRemoteHomework();
            return;
        }
        // Set before refreshAfterLoad, which moves the pager to currentIndex. Restored entries
        // keep their answers, and collectResult is not refilled here.
        currentIndex = record.getSafeLastPosition();
        questionInfos.clear();
        questionInfos.addAll(stateRecords);
        refreshAfterLoad();
    }

    protected void deleteRecord() {
        // Background delete with no user feedback. Errors are only logged.
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    DataManager.getInstance().getDbStorage().deleteQuestionRecord(getQuestionRecord());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        compositeSubscription.add(observable.subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(Boolean aBoolean) {
                        onDeleteSuccess(aBoolean);
                    }

                    private void onDeleteSuccess(Boolean aBoolean) {
                    }
                }));
    }

    protected ArrayList<Long> getQuestionIds() {
        // A non-empty intent list is used as is. Otherwise ids are built from questionInfos in
        // page order and cached. Called before any load, it returns an empty list and rebuilds on
        // the next call.
        if (CollectionUtils.isEmpty(questionIds)) {
            questionIds = new ArrayList<>();
            for (int i = 0; i < questionInfos.size(); i++) {
                HomeworkAnswerState state = questionInfos.get(i);
                questionIds.add(state.homework.id);
            }
        }
        return questionIds;
    }

    protected int resolveStudyType() {
        // Examples: sourceType 3 gives 5 and 7 gives 4. sourceType 1 gives 1 with a paragraph id
        // of 12, and 2 when that id is 0. Any unlisted source gives 0.
        switch (sourceType) {
            case 2:
            case 3:
            case 4:
            case 6:
                return 5;
            case 5:
            case 7:
                return 4;
            case 1:
                return recentShowParagraphId > 0 ? 1 : 2;
        }
        return 0;
    }

    protected long getTargetId() {
        // Example: sourceType 3 with paragraph id 0, taskId 0 and classId 88 gives 88. With taskId
        // 9 it gives 9.
        switch (sourceType) {
            case 3:
            case 6:
                return recentShowParagraphId > 0 ? recentShowParagraphId : (taskId > 0 ? taskId : classId);
            case 1:
            case 2:
                return recentShowParagraphId > 0 ? recentShowParagraphId : (taskId > 0 ? taskId : lessonId);
            case 4:
            case 5:
            case 7:
                // These sources always use the paper id, whatever else is set.
                return paperId;
        }
        return 0;
    }

    @Override
    public void onCollectQuestionSuccess(long questionId) {
    }

    @Override
    public void onCollectQuestionFailed(long questionId, String errorMsg) {
        // The collect-success callbacks are empty, so only failures give feedback.
        ToastUtils.show(this, "收藏失败");
    }

    @Override
    public void onCancelCollectQuestionSuccess(long questionId) {
    }

    @Override
    public void onCancelCollectQuestionFailed(long questionId, String errorMsg) {
        ToastUtils.show(this, "取消收藏失败");
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    public boolean isCollected(long questionId) {
        // A missing map or a missing id both mean not collected.
        if (collectResult != null && collectResult.get(questionId) != null) {
            return collectResult.get(questionId);
        }
        return false;
    }

    public long getCurrentQuestionId() {
        // Uses the pager's current item rather than currentIndex, and needs a non-empty list.
        return questionInfos.get(viewPager.getCurrentItem()).homework.id;
    }

    public HomeworkAnswerState getQuestion(int index) {
        // Returns null for an empty list or an index past the end.
        return questionInfos.size() > 0 && index < questionInfos.size() ? questionInfos.get(index) : null;
    }

    protected void toggleCollect() {
        // The choice between collect and cancel depends on collectResult as last loaded.
        long questionId = getCurrentQuestionId();
        if (isCollected(questionId)) {
            presenter.cancelCollectQuestion(questionId);
        } else {
            presenter.collectQuestion(questionId);
        }
    }

    @Override
    public void onOptionSelectedChange(boolean createAction) {
        // Each option change saves at once, so questionInfos always holds the latest answers for
        // counting, saving and submitting.
        saveCurrentAnswer();
    }

    @Override
    public void onOptionBlankContentChange(String text) {
        saveCurrentAnswer();
    }

    protected void onAnswerChanged() {
        saveCurrentAnswer();
    }

    /**
     * Returns true at the first topic with a non-empty answer. Type 6 checks every topic and other
     * types only topic 0. Unlike countUnfinished, it does not limit questionIndex to 0–6.
     */
    public boolean hasAnyAnswer() {
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState info = questionInfos.get(i);
            if (info.questionIndex == 6) {
                for (Homework.Topic topic : info.homework.topicList) {
                    if (topic != null && topic.userAnswer != null && topic.userAnswer.answer != null && topic.userAnswer.answer.size() > 0) {
                        return true;
                    }
                }
            } else {
                Homework.Topic topic = info.homework.topicList.get(0);
                if (topic != null && topic.userAnswer != null && topic.userAnswer.answer != null && topic.userAnswer.answer.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View titleView = findViewById(R.id.title_view);
        if (titleView != null) {
            // Landscape hides the title bar and goes full screen, and any other orientation
            // restores both.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleView.setVisibility(View.GONE);
                //需要隐藏虚拟按键
                setFullScreen(true);

            } else {
                titleView.setVisibility(View.VISIBLE);
                //需要显示虚拟按键
                setFullScreen(false);

            }
        }
        //通知当前Fragment配置改变
        QuestionViewFragment fragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(currentIndex);
        // The current page is told in every case, even when the layout has no title_view.
        if (fragment != null) {
            fragment.onActivityConfigurationChanged(newConfig);
        }
    }

    /**
     * @param fullscreen 是否切换为全屏
     */
    private void setFullScreen(boolean fullscreen) {
        // The window's fullscreen flag is set or cleared here, and the status-bar handling depends
        // on isImmersive.
        if (fullscreen) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 需要沉浸式通知栏
            if (isImmersive) {
                View decorView = this.getWindow().getDecorView();
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar
                // without relayout when bars appear. The flags are OR-ed in, so existing
                // visibility flags are kept.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
                // On M and above the status bar is also made transparent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //设置StatusBar 透明
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }

        } else {
            if (isImmersive) {
                View decorView = this.getWindow().getDecorView();
                // On M and above, the immersive exit draws a solid black status bar and resets all
                // system UI flags to visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //设置StatusBar 为黑色
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.BLACK);
                }
                // 取消全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Without immersive mode, the flag is removed by editing the window attributes
                // directly.
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            // LAYOUT_NO_LIMITS is cleared on every exit from full screen, whichever branch ran.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Orientation callbacks from the page fragments. Both are empty here for subclasses to fill.
     */
    @Override
    public void onScreenToHorizontal() {

    }

    @Override
    public void onScreenToVertical() {

    }

    /**
     * Each constant carries the label that showButtonDialog shows. This class itself uses only
     * See_Unfinished_Homework, Submit and Close.
     */
    public enum ButtonType {
        Continue("继续做题"),
        Wrong_Homework("只做错题"),
        New("重做一遍"),
        Analyze("查看全部解析"),
        Cancel("取消"),
        See_Unfinished_Homework("查看未做题目"),
        Submit("继续提交"),
        Close("关闭");

        public String label;

        ButtonType(String text) {
            this.label = text;
        }

    }

    /**
     * Each page's fragment tag is kept, so the activity can reach a live fragment by position.
     */
    public class QuestionPagerAdapter extends
            androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Maps page position to the tag the FragmentManager gave that page's fragment. Entries are
         * added on instantiation and never removed.
         */
        private SparseArray<String> fragmentTags = new SparseArray();

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            QuestionViewFragment fragment = (QuestionViewFragment) createFragment(position);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already stored under its tag, or a new one from getItem.
            // Either way its tag is recorded.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                //保存每个Fragment的tag
                Fragment fragment = (Fragment) obj;
                String tag = fragment.getTag();
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * 可以根据tag找到固定的Fragment对象
         *
         * @param position 页面位置
         */
        @Nullable
        public Fragment getFragmentAt(int position) {
            // A position that was never instantiated has no tag and yields null.
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            // The count follows questionInfos, so notifyDataSetChanged must follow any change to
            // that list.
            return questionInfos != null ? questionInfos.size() : 0;
        }
    }

}
