/*
 * Shows a user's homework as one list page per lesson group in a ViewPager with tabs. The groups
 * come from the launching intent or, when it has none, from a server request that keeps only
 * lessons with question ids and drops groups left empty. setupPages reads one question record
 * (current user, source 1) from the study repository, and the pager adapter hands it and each
 * group's lessons to the page fragments. A broadcast re-reads that record and refreshes the page
 * on screen. With no groups, or a failed request, a no-data panel is shown instead; it offers a
 * retry on click only after a failure.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.homework.adapter.HomeworkListAdapter;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class HomeworkListActivity extends AppBaseActivity {
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.rl_no_data)
    RelativeLayout mWarnNoData;
    @BindView(R.id.tv_error_page_desc)
    TextView tv_error_page_desc;
    @BindView(R.id.iv_error_page)
    ImageView iv_error_page;

    /**
     * Set from the intent extra or replaced by the filtered server result; the pager adapter reads
     * it directly in getCount and getItem, so it must be set before setupPages runs.
     */
    private List<LessonGroup> lessonList;
    private int courseId;
    private int goodsId;
    /**
     * Loaded in setupPages and copied into every fragment the pager adapter creates or refills.
     */
    DBQuestionRecord questionRecord;
    /**
     * Registered in onCreate and unregistered in onDestroy; only the save-record action does work.
     */
    private BroadcastReceiver homeworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_homework_finish")) {
                // finished homework needs no refresh here
            } else if (action.equals("action_save_quetion_record")) {
                // Same lookup as in setupPages(): the record for the current user with source 1.
                DBQuestionRecord record = new DBQuestionRecord();
                record.setUserId(String.valueOf(UserUtils.getUserId()));
                record.setSource(1);
                DBQuestionRecord questionRecordLocal = DataManager
                        .getInstance()
                        .getStudyRepository()
                        .getQuestionRecord(record);
                // Before setupPages has run there is no adapter, and getFragmentAt returns null
                // for a position never instantiated; in both cases nothing is refreshed. Only the
                // current page gets the new record; other pages keep the one they were given.
                HomeworkPagerAdapter pagerAdapter = (HomeworkPagerAdapter) mViewPager.getAdapter();
                HomeworkListFragment a1 = pagerAdapter == null ? null : (HomeworkListFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                if (a1 != null) {
                    a1.setQuestionRecord(questionRecordLocal);
                    a1.refreshList();
                }
            }
        }
    };


    /**
     * The extra keys here must match the ones onCreate reads; courseId is also what a retry
     * reloads with.
     */
    public static void start(Context context, ArrayList<LessonGroup> lessonList, int courseId, int goodsId) {
        Intent intent = new Intent(context, HomeworkListActivity.class);
        intent.putExtra("extra_lesson_list_models", lessonList);
        intent.putExtra("extra_course_id", courseId);
        intent.putExtra("extra_goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homewrok_list);
        ButterKnife.bind(this);
        // A missing list extra gives null and triggers a server load; an empty list shows the
        // empty panel without any request.
        lessonList = getIntent().getParcelableArrayListExtra("extra_lesson_list_models");
        courseId = getIntent().getIntExtra("extra_course_id", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_homework_finish");
        intentFilter.addAction("action_save_quetion_record");//本地保存
        registerReceiver(homeworkReceiver, intentFilter);
        // Retry listener for the initial state; the failure path installs its own and the empty
        // paths clear it.
        mWarnNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadLessons(courseId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (lessonList != null) {
            if (lessonList.size() > 0) {
                setupPages();
            } else {
                mWarnNoData.setVisibility(View.VISIBLE);
                tv_error_page_desc.setText("老师暂未下发作业");
                iv_error_page.setImageResource(R.mipmap.icon_empty_data);
                // Cleared so tapping the "no homework" panel does not start a pointless reload.
                mWarnNoData.setOnClickListener(null);
            }
        } else {
            loadLessons(courseId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it out would keep the receiver
        // registered after the activity is gone.
        unregisterReceiver(homeworkReceiver);
    }

    private void loadLessons(int courseId) {
        // Hidden first so a retry does not leave the old error panel over the loading state.
        mWarnNoData.setVisibility(View.GONE);
        // The subscription is kept in the inherited compositeSubscription.
        compositeSubscription.add(DataManager.getInstance()
                .getServerApi()
                .getLessonAllList(courseId, UserUtils.getToken(), UserUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(HomeworkListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonListResult>() {
                    @Override
                    public void onCompleted() {
                        // Also dismissed in onError, since onCompleted is not called after an
                        // error.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        // Failure state: error text and icon plus a click listener that retries
                        // with the same course id.
                        mWarnNoData.setVisibility(View.VISIBLE);
                        tv_error_page_desc.setText(getString(R.string.load_failed_tips));
                        iv_error_page.setImageResource(R.mipmap.icon_warn_error);
                        mWarnNoData.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                loadLessons(courseId);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                    @Override
                    public void onNext(LessonListResult data) {
                        // A null result or null group list is treated as "no homework", not as an
                        // error.
                        if (data != null && data.lessonGroups != null) {
                            List<LessonGroup> needLessonGroups = data.lessonGroups;
                            List<LessonGroup> mAllLessonGroups = new ArrayList<>();
                            List<DBLesson> needLessons = new ArrayList<>();

                            // keep only lessons that carry homework questions, and only groups left non-empty
                            for (int i = 0; i < needLessonGroups.size(); i++) {
                                LessonGroup lessonGroup = needLessonGroups.get(i);
                                if (lessonGroup != null && lessonGroup.getLessons().size() > 0) {
                                    // needLessons is reused for each group, so it is cleared
                                    // first. Each group's own lesson list is rewritten in place.
                                    // Example: a group with A (questionIds [1,2]), B (null) and C
                                    // (empty) keeps only A and is added; a group holding only B
                                    // ends up empty and is dropped. Null groups and groups with no
                                    // lessons are skipped.
                                    needLessons.clear();
                                    for (int j = 0; j < lessonGroup.getLessons().size(); j++) {
                                        DBLesson item = lessonGroup.getLessons().get(j);
                                        if (item.questionIds != null && item.questionIds.size() > 0) {
                                            needLessons.add(item);
                                        }
                                    }
                                    lessonGroup.getLessons().clear();
                                    lessonGroup.getLessons().addAll(needLessons);
                                    if (needLessons.size() > 0) {
                                        mAllLessonGroups.add(lessonGroup);
                                    }
                                }
                            }
                            // lessonList is replaced only when at least one group survives the
                            // filter.
                            if (mAllLessonGroups.size() > 0) {
                                lessonList = mAllLessonGroups;
                                setupPages();
                            } else {
                                mWarnNoData.setVisibility(View.VISIBLE);
                                tv_error_page_desc.setText("老师暂未下发作业");
                                iv_error_page.setImageResource(R.mipmap.icon_empty_data);
                                mWarnNoData.setOnClickListener(null);
                            }
                        } else {
                            mWarnNoData.setVisibility(View.VISIBLE);
                            tv_error_page_desc.setText("老师暂未下发作业");
                            iv_error_page.setImageResource(R.mipmap.icon_empty_data);
                            mWarnNoData.setOnClickListener(null);
                        }
                    }
                }));
    }

    /**
     * Precondition: lessonList is non-null and non-empty. The record is read before the adapter is
     * created so that getItem can pass it to each new fragment.
     */
    private void setupPages() {
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setSource(1);
        questionRecord = DataManager
                .getInstance()
                .getStudyRepository()
                .getQuestionRecord(record);
        // One group means one page, so the tabs are hidden: a size of 1 gives GONE, 2 or more
        // gives VISIBLE.
        mTabLayout.setVisibility(lessonList.size() < 2 ? View.GONE : View.VISIBLE);
        HomeworkPagerAdapter adapter = new HomeworkPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * One page per lesson group. Titles come from the lesson_type string array by position, not
     * from the group itself.
     */
    public class HomeworkPagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps a page position to the tag of the fragment the fragment manager holds for it;
         * filled in instantiateItem and read by getFragmentAt.
         */
        private SparseArray fragmentTags = new SparseArray(2);
        private String[] titles;

        public HomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.lesson_type);
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager has no fragment for the
            // position. The record and lessons are set on the instance, not stored in its
            // arguments, so they do not survive recreation.
            HomeworkListFragment fragment = HomeworkListFragment.newInstance(courseId, goodsId);
            fragment.setQuestionRecord(questionRecord);
            fragment.setLessons(lessonList.get(position).getLessons());
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns either the fragment the manager already holds or a new one from getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) obj).getTag());
            }
            // A page restored after the activity was recreated skipped getItem and has no lessons.
            if (obj instanceof HomeworkListFragment && ((HomeworkListFragment) obj).lessons.isEmpty()) {
                ((HomeworkListFragment) obj).setQuestionRecord(questionRecord);
                ((HomeworkListFragment) obj).setLessons(lessonList.get(position).getLessons());
            }
            return obj;
        }

        /**
         * Returns null for a position never instantiated; otherwise it looks the fragment up by
         * its recorded tag.
         */
        public Fragment getFragmentAt(int position) {
            String tag = (String) fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            } else {
                return getSupportFragmentManager().findFragmentByTag(tag);
            }
        }

        @Override
        public int getCount() {
            // Zero while lessonList is still unset, for example during a server load.
            return lessonList != null ? lessonList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Static nested class with a public no-argument constructor, so the framework can recreate it.
     * Course and goods ids survive recreation through the arguments; the lessons and the record do
     * not, which is why instantiateItem refills empty pages.
     */
    public static class HomeworkListFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener {
        private int courseId;
        private int goodsId;
        DBQuestionRecord questionRecord;
        private ListView listView;
        private HomeworkListAdapter adapter;
        /**
         * Owned by the fragment and changed only in place by setLessons; onCreateView hands this
         * same list to the adapter.
         */
        private List<DBLesson> lessons = new ArrayList<>(0);

        public HomeworkListFragment() {
            super();
        }

        /**
         * May run before the view exists; onCreateView then passes the stored record to the new
         * adapter.
         */
        public void setQuestionRecord(DBQuestionRecord questionRecordLocal) {
            this.questionRecord = questionRecordLocal;
            if (adapter != null)
                adapter.setRecord(questionRecordLocal);
        }

        /**
         * The ids go into the arguments so that onCreate can read them back, including after
         * recreation.
         */
        public static HomeworkListFragment newInstance(int courseId, int goodsId) {
            HomeworkListFragment f = new HomeworkListFragment();

            Bundle args = new Bundle(1);
            args.putInt("course_id", courseId);
            args.putInt("goods_id", goodsId);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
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
            View contentView = inflater.inflate(R.layout.fragment_homework_list, null);
            listView = (ListView) contentView.findViewById(R.id.list_view);
            // The adapter is built here from whatever record and lessons were set before the view
            // was created.
            adapter = new HomeworkListAdapter(getActivity());
            adapter.setRecord(questionRecord);
            adapter.setData(lessons);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            return contentView;
        }

        /**
         * The lessons are copied into the fragment's own list and the adapter, if any, is
         * notified. This works whether the call comes before or after onCreateView.
         */
        public void setLessons(@NonNull List<DBLesson> lessons) {
            this.lessons.clear();
            this.lessons.addAll(lessons);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }


        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Lessons without question ids only show a toast; the others open the answer screen
            // with the lesson's progress and done flag.
            DBLesson lesson = adapter.getItem(position);
            EventTracker.onEvent(getContext(), "LessonsHomework_clickLessons");
            if (lesson.questionIds != null && lesson.questionIds.size() > 0) {
                EventTracker.onEvent(getActivity(), "LearningCenter_Do_Homework");
                OldQuestionAnswerActivity.startByLesson(getActivity(), courseId, adapter.getItem(position),
                        lesson.getHomeworkProgress(), goodsId, lesson.getSafeHasDoHomework());
            } else {
                ToastUtils.showToast(getContext(), "老师暂未下发作业 ");
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

        /**
         * Redraws the rows without changing the lessons; a new record must be set first through
         * setQuestionRecord.
         */
        public void refreshList() {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
