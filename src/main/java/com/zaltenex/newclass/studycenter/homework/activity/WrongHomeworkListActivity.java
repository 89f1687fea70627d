/*
 * Shows a student's wrong homework answers in tabs, one tab per lesson group, with a list of
 * lessons and their errors in each tab. It starts in one of two ways. Either the intent carries
 * ready-made groups that are shown at once, or a course extra starts two chained requests. The
 * first request fetches the error map keyed by lesson id. The second fetches the course's lessons
 * and matches them against that map to build lessonGroups. The pager adapter and its fragments
 * read lessonGroups by position. Clicking a lesson opens the question-answer screen for its error
 * question ids.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.HomeworkError;
import com.velrono.data.server.response.HomeworkErrorRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.homework.adapter.WrongHomeworkListAdapter;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorBundle;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorGroup;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 错题答疑列表
 */
public class WrongHomeworkListActivity extends AppBaseActivity {

    @BindView(R.id.pager)
    ViewPager mViewPager;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.rl_no_data)
    RelativeLayout mWarnNoData;


    /**
     * Set from the intent, and replaced by the course extra's id when no group list was passed.
     */
    private int courseId;
    /**
     * 课程下的章节列表
     */
    private List<HomeworkErrorGroup> lessonGroups = new ArrayList<>();
    /**
     * Keyed by the lesson id as a decimal string, for example lesson 42 maps to "42". It is filled
     * by the first request and read while building groups from the second.
     */
    private Map<String, List<HomeworkError>> errorMap;
    private int goodsId;
    private TextView errorPageDesc;
    TitleBar titleBar;
    /**
     * Both subscriptions are kept so onDestroy can cancel requests that are still in flight.
     */
    private Subscription mErrorSubscription;
    private Subscription mLessonSubscription;

    /**
     * The extra keys written here must match the ones onCreate reads. The group list goes in as a
     * serializable ArrayList extra, and onCreate reads it back with getParcelableArrayListExtra.
     */
    public static void start(Context context, ArrayList<HomeworkErrorGroup> errorGroups, int courseId, int goodsId) {
        Intent starter = new Intent(context, WrongHomeworkListActivity.class);
        starter.putExtra("extra_error_lesson_list", errorGroups);
        starter.putExtra("extra_course_id", courseId);
        starter.putExtra("extra_goods_id", goodsId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homewrok_list);
        // Binding must come before the click listener below, because mWarnNoData is only assigned
        // by the binding.
        ButterKnife.bind(this);
        errorPageDesc = findViewById(R.id.tv_error_page_desc);
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        //No data warning
        mWarnNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the no-data area retries from the first request, even when the lesson
                // request was the one that failed.
                loadHomeworkErrors();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        titleBar.setTitle("错题");
        titleBar.setLeftText("错题记录");

        ArrayList<HomeworkErrorGroup> homeworkErrorGroups = getIntent().getParcelableArrayListExtra("extra_error_lesson_list");
        courseId = getIntent().getIntExtra("extra_course_id", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        // A passed-in group list skips the network completely. Without it, requests run only when
        // a course extra is present. If neither is present, nothing loads and no tabs are set up.
        if (homeworkErrorGroups != null) {
            lessonGroups = homeworkErrorGroups;
            showLessonTabs();
        } else {
            Course course = (Course) getIntent().getSerializableExtra("course");
            if (course != null) {
                this.courseId = course.course_id;
                loadHomeworkErrors();
            }
        }


    }

    private void loadHomeworkErrors() {
        mWarnNoData.setVisibility(View.GONE);
        // The second argument of the error request is passed as null.
        mErrorSubscription = DataManager.getInstance().getServerApi()
                .getHomeworkError(UserUtils.getToken(), null)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(WrongHomeworkListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkErrorRes>() {
                    // The dialog is deliberately left open here on success. loadLessons dismisses
                    // it when the second request ends, so a single dialog covers both requests.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(this, throwable);
                        ProgressDialogUtils.dismissProgressDialog();
                        mWarnNoData.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onNext(HomeworkErrorRes homeworkErrorRes) {
                        handleErrorResponse(homeworkErrorRes);
                    }

                    private void handleErrorResponse(HomeworkErrorRes homeworkErrorRes) {
                        // Only a non-empty error map leads to the lesson request. A null reply,
                        // null data or an empty map ends the flow with the no-data view.
                        if (homeworkErrorRes != null && homeworkErrorRes.data!=null&& homeworkErrorRes.data.size()>0) {
                            errorMap = homeworkErrorRes.data;
                            loadLessons(courseId);
                        } else {
                            ProgressDialogUtils.dismissProgressDialog();
                            showNoData();
                        }



                    }


                });




    }


    private void loadLessons(int courseId) {
        mWarnNoData.setVisibility(View.GONE);
        mLessonSubscription = DataManager.getInstance().getServerApi()
                .getLessonAllList(courseId, UserUtils.getToken(),UserUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonListResult>() {
                    @Override
                    public void onCompleted() {
                        // Closes the progress dialog that loadHomeworkErrors opened.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(this, throwable);
                        ProgressDialogUtils.dismissProgressDialog();
                        mWarnNoData.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onNext(LessonListResult lessonListResult) {
                        handleLessonResult(lessonListResult);
                    }

                    private void handleLessonResult(LessonListResult lessonListResult) {
                        // A null reply leaves the screen unchanged, with no tabs and no no-data
                        // view, once the dialog closes.
                        if (lessonListResult != null) {
                            List<LessonGroup> groups = lessonListResult.groups;
                            if (groups.size() > 0) {
                                for (int i = 0; i < groups.size(); i++) {
                                    LessonGroup group = groups.get(i);

                                    // Each server lesson group becomes one tab candidate, with the
                                    // server group id stored as its type.
                                    HomeworkErrorGroup homeworkErrorGroup = new HomeworkErrorGroup();
                                    homeworkErrorGroup.type = group.getGroupId();

                                    List<HomeworkErrorBundle> errorBundles = new ArrayList();
                                    for (DBLesson lesson : group.getLessons()) {
                                        // A lesson is kept only when the error map has an entry
                                        // for its id. The bundle pairs the lesson with that
                                        // entry's error list.
                                        List<HomeworkError> homeworkErrors = errorMap.get("" + lesson.getLesson_id());
                                        if (homeworkErrors != null) {
                                            HomeworkErrorBundle errorBundle = new HomeworkErrorBundle();
                                            errorBundle.lesson = lesson;
                                            errorBundle.errors = errorMap.get("" + lesson.getLesson_id());

                                            errorBundles.add(errorBundle);

                                        }

                                    }
                                    homeworkErrorGroup.items = errorBundles;
                                    // Groups whose lessons have no errors are dropped, so every
                                    // tab holds at least one lesson.
                                    if (errorBundles.size() > 0) {
                                        lessonGroups.add(homeworkErrorGroup);
                                    }

                                }
                            }
                            // Called even when no group matched, so that case falls through to the
                            // no-data view.
                            showLessonTabs();
                        }
                    }


                });
    }

    private void showLessonTabs() {
        if (lessonGroups != null && lessonGroups.size() > 0) {
            // With a single group the tab strip is hidden and only the pager page shows.
            mTabLayout.setVisibility(lessonGroups.size() < 2 ? View.GONE : View.VISIBLE);
            // A fresh adapter is attached on every call, so the pager rebuilds its pages from the
            // current lessonGroups.
            WrongHomeworkPagerAdapter mTabsAdapter = new WrongHomeworkPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mTabsAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            showNoData();
        }


    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the callbacks from touching views after the activity is destroyed.
        // The dialog is dismissed as well in case a request was still pending.
        if (mErrorSubscription != null) {
            mErrorSubscription.unsubscribe();
        }
        if (mLessonSubscription != null) {
            mLessonSubscription.unsubscribe();
        }
        ProgressDialogUtils.dismissProgressDialog();
        super.onDestroy();
    }

    private void showNoData() {
        mWarnNoData.setVisibility(View.VISIBLE);
        // Also hides the tab strip, which an earlier showLessonTabs may have made visible.
        mTabLayout.setVisibility(View.GONE);
        errorPageDesc.setText("暂无错题");
    }


    /**
     * Creates one fragment per entry in lessonGroups. Being a state adapter, it can destroy pages
     * that are off screen and restore them later.
     */
    public class WrongHomeworkPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private SparseArray fragmentTags = new SparseArray(2);
        /**
         * Titles are taken from the resource array by page position, not by group type. The array
         * must have at least as many items as there are groups.
         */
        private String[] pageTitles = getResources().getStringArray(R.array.lesson_type);


        public WrongHomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only called for pages that have no saved instance. The ids travel in the fragment
            // arguments, while the entries are set directly.
            WrongHomeworkListFragment wrongHomeworkListFragment = WrongHomeworkListFragment.newInstance(courseId, goodsId);

            wrongHomeworkListFragment.setEntries(lessonGroups.get(position).items);
            return wrongHomeworkListFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state is restored, the superclass can return a recreated fragment without
            // calling getItem. Pushing the entries again here means such a fragment still shows
            // its group's lessons.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) fragment).getTag());
            }
            if (fragment instanceof WrongHomeworkListFragment) {
                ((WrongHomeworkListFragment) fragment).setEntries(lessonGroups.get(position).items);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return lessonGroups != null ? lessonGroups.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

    }

    /**
     * Shows the lessons of one tab. Its entries list is filled from outside through setEntries and
     * is shared with the list adapter.
     */
    public static class WrongHomeworkListFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener {
        private ListView listView;
        private WrongHomeworkListAdapter adapter;
        private List<HomeworkErrorBundle> entries = new ArrayList<>(0);
        private int courseId;
        private int goodsId;

        /**
         * The ids are stored in arguments rather than fields so they survive when the system
         * recreates the fragment.
         */
        public static WrongHomeworkListFragment newInstance(int courseId, int goodsId) {
            WrongHomeworkListFragment fragment = new WrongHomeworkListFragment();
            Bundle bundle = new Bundle(1);
            bundle.putInt("course_id", courseId);
            bundle.putInt("goods_id", goodsId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            courseId = getArguments().getInt("course_id");
            goodsId = getArguments().getInt("goods_id");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The adapter is handed the same entries list, so later setEntries calls show up
            // without a new adapter.
            View root = inflater.inflate(R.layout.fragment_homework_list, null);

            listView = root.findViewById(R.id.list_view);
            adapter = new WrongHomeworkListAdapter(getActivity());
            adapter.setData(entries);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            return root;
        }

        /**
         * Changes the existing list in place instead of swapping it, so the adapter keeps seeing
         * the same object. It only notifies when onCreateView has already built the adapter.
         */
        public void setEntries(@NonNull List<HomeworkErrorBundle> list) {
            entries.clear();

            entries.addAll(list);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventTracker.trackEvent(getContext(), "WrongSummary_clickLessons");

            //进入答疑列表
            List<HomeworkError> errorList = ((HomeworkErrorBundle) adapter.getItem(position)).errors;
            ArrayList<Long> questionIds = new ArrayList<>();
            for (int i = 0; i < errorList.size(); i++) {
                questionIds.add(errorList.get(i).questionId);
            }
            // Passes the course, the lesson id, those question ids and goodsId, followed by fixed
            // values for the remaining parameters.
            OldQuestionAnswerActivity.start(getActivity(), courseId,
                    ((HomeworkErrorBundle) adapter.getItem(position)).lesson.getLesson_id(),
                    questionIds, 0L, 0, 3, 1, goodsId);

            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

    }
}
