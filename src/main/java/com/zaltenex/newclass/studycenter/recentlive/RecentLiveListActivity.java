/*
 * Shows the user's upcoming and current live lessons as one scrolling list split into day
 * sections. onCreate builds a RecentLiveListPresenter on the server API. It asks the presenter for
 * the list after a short delay and again on each pull-to-refresh. The presenter calls back with
 * day groups, which are copied into mGroups, the same list object the adapter reads. The adapter
 * flattens those groups into row positions and shows the day label only on a day's first row; it
 * enables tapping only for lessons it judges to be live, and a tap opens the live room through
 * LiveEnterHelper.
 */
package com.zaltenex.newclass.studycenter.recentlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.RecentLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 近期直播列表页面
 *
 */
public class RecentLiveListActivity extends AppBaseActivity implements RecentLiveListContract.View {

    private LoadingDataStatusView mStatusView;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecentLiveAdapter mAdapter;

    /**
     * Shared by reference with RecentLiveAdapter, so results must be copied in with clear and
     * addAll rather than by assigning a new list, or the adapter would keep reading the old one.
     * Each pair holds a day label and that day's lessons.
     */
    private List<Pair<String, List<RecentLive>>> mGroups = new ArrayList<>(0);

    private RecentLiveListContract.Presenter mPresenter;

    public void attachPresenter(RecentLiveListContract.Presenter presenter) {
    }

    @Override
    public void setPresenter(RecentLiveListContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RecentLiveListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_live_list);

        // The presenter keeps this activity as its view and reports back through the
        // onGetRecentLiveList callbacks below.
        mPresenter = new RecentLiveListPresenter(DataManager.getInstance().getServerApi(), this);

        mStatusView = findViewById(R.id.status_view);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getRecentLiveList(UserUtils.getToken());
            }
        });

        RecyclerView recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecentLiveAdapter(this, mGroups);
        recyclerView.setAdapter(mAdapter);

        // Starts the first load 300 ms after setup with the refresh spinner already showing, and
        // issues the same request as a pull-to-refresh.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
                mPresenter.getRecentLiveList(UserUtils.getToken());
            }
        }, 300);
    }

    @Override
    public void onGetRecentLiveListSuccess(List<Pair<String, List<RecentLive>>> regroups) {
        mSwipeRefresh.setRefreshing(false);

        // A null or empty result leaves mGroups empty, which falls into the empty-state branch
        // below.
        mGroups.clear();
        if (regroups != null && regroups.size() > 0) {
            mGroups.addAll(regroups);
            mAdapter.notifyDataSetChanged();
        }

        // The list and the empty-state view are shown alternately: with no groups the refresh
        // layout is hidden and the empty image and message are shown; otherwise the status view is
        // hidden.
        if (mGroups.isEmpty()) {
            mSwipeRefresh.setVisibility(View.GONE);
            mStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_live, getString(R.string.message_recent_live_empty));
        } else {
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mStatusView.hide();
        }
    }

    @Override
    public void onGetRecentLiveListFailure(Throwable error) {
        mSwipeRefresh.setRefreshing(false);

        Logger.e(this, error);

        // A failed refresh keeps any rows already shown; the empty state appears only when there
        // was nothing to show.
        if (mGroups.isEmpty()) {
            mSwipeRefresh.setVisibility(View.GONE);
            mStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_live, getString(R.string.message_recent_live_empty));
        }
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before each callback, so results that arrive after finish()
        // are dropped.
        return !isFinishing();
    }

    /**
     * Maps flat adapter positions onto the day groups and implements SectionIndexer over them,
     * with one section per day.
     */
    static class RecentLiveAdapter extends RecyclerView.Adapter<RecentLiveAdapter.RecentLiveViewHolder> implements SectionIndexer {

        private Context mContext;
        private List<Pair<String, List<RecentLive>>> mGroups;

        /**
         * Used only for the clock part of a row's time range, for example "09:00 - 10:30".
         */
        private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        private RecentLiveAdapter(Context context, List<Pair<String, List<RecentLive>>> groups) {
            mContext = context;
            mGroups = groups;
        }

        @Override
        public RecentLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_live, parent, false);
            return new RecentLiveViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecentLiveViewHolder holder, int position) {
            // getItem returns null for a position beyond all groups, and such a row is left
            // unchanged.
            RecentLive recentLive = (RecentLive) getItem(position);
            if (recentLive == null) {
                return;
            }

            // Example with day groups of sizes 2 and 3: position 2 is in section 1, whose first
            // position is 2, so it shows the date; position 3 is also in section 1 but is not its
            // first row, so its date is hidden.
            int section = getSectionForPosition(position);
            boolean isFirstOfDay = getPositionForSection(section) == position;
            if (isFirstOfDay) {
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mDate.setText(mGroups.get(section).first);
            } else {
                // INVISIBLE rather than GONE keeps the date's space in the row layout.
                holder.mDate.setVisibility(View.INVISIBLE);
            }
            holder.mTime.setText(formatTimeRange(recentLive.start_time, recentLive.end_time));
            holder.mSecondCategory.setText(PrivateSchoolTaskUtil.getCategoryName(recentLive.category));
            holder.mCourse.setText(recentLive.title);
            holder.mCategory.setText(recentLive.categoryName);
            holder.mGoods.setText(recentLive.goodsName);
            long now = System.currentTimeMillis();
            // The status comes from the current clock. Before the time
            // LiveEnterHelper.minusTwoHours derives from start_time, the row is marked not
            // started. After the time addOneHour derives from end_time, it is marked ended. In
            // between, it is live. Only the live case enables mInfoContainer, so only those rows
            // react to the click listener set in the view holder.
            if (now < LiveEnterHelper.minusTwoHours(recentLive.start_time)) {
                holder.mLiveStatus.setText("未开始");
                holder.mLiveStatus.setTextColor(0xff9598a2);
                holder.mLiveStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.mInfoContainer.setEnabled(false);

            } else if (now > LiveEnterHelper.addOneHour(recentLive.end_time)) {
                holder.mLiveStatus.setText("已结束");
                holder.mLiveStatus.setTextColor(0xff9598a2);
                holder.mLiveStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.mInfoContainer.setEnabled(false);

            } else {
                holder.mLiveStatus.setText("正在直播");
                holder.mLiveStatus.setTextColor(mContext.getResources().getColor(R.color.primary_orange));
                holder.mLiveStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.recent_live_arrow, 0);
                holder.mInfoContainer.setEnabled(true);
            }

            // The click listener reads the lesson from this tag, so it acts on whichever item the
            // recycled holder currently shows.
            holder.mInfoContainer.setTag(recentLive);
        }

        private String formatTimeRange(long start, long end) {
            return mTimeFormat.format(new Date(start)) + " - " + mTimeFormat.format(new Date(end));
        }

        /**
         * Walks the groups while keeping a running start position; with sizes 2 and 3, position 3
         * lies in [2, 5) and returns the second lesson of the second group.
         */
        private Object getItem(int position) {
            int count = 0;
            for (int i = 0; i < mGroups.size(); i++) {
                if (position >= count && position < (count + mGroups.get(i).second.size())) {
                    return mGroups.get(i).second.get((position - count));
                }
                count += mGroups.get(i).second.size();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // A null group list counts as zero rows.
            int totalCount = 0;
            if (mGroups != null) {
                for (Pair<String, List<RecentLive>> group : mGroups) {
                    totalCount += group.second.size();
                }
            }
            return totalCount;
        }

        @Override
        public Object[] getSections() {
            // One label per day group, in group order.
            String[] x = new String[mGroups.size()];
            for (int i = 0; i < mGroups.size(); i++) {
                x[i] = mGroups.get(i).first;
            }
            return x;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Out-of-range indexes are clamped to the first or last section; with no groups the
            // clamp gives -1, the loop does not run, and 0 is returned.
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex > mGroups.size() - 1) {
                sectionIndex = mGroups.size() - 1;
            }
            if (sectionIndex == 0) {
                return 0;
            }

            int position = 0;
            // Sums the sizes of all earlier groups; for example, sizes 2, 3 and 4 give position 5
            // for section 2.
            for (int i = 0; i < sectionIndex; i++) {
                position += mGroups.get(i).second.size();
            }
            return position;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Positions outside every group also fall back to section 0 through the final return.
            if (position == 0) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < mGroups.size(); i++) {
                if (position >= count && position < (count + mGroups.get(i).second.size())) {
                    return i;
                }
                count += mGroups.get(i).second.size();
            }
            return 0;
        }

        /**
         * Holds one row's views, bound through the generated ViewBinding, and wires the row's
         * click once per holder rather than on every bind.
         */
        class RecentLiveViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_date)
            TextView mDate;
            @BindView(R.id.info_container)
            View mInfoContainer;
            @BindView(R.id.tv_time)
            TextView mTime;
            @BindView(R.id.tv_second_category)
            TextView mSecondCategory;
            @BindView(R.id.tv_course)
            TextView mCourse;
            @BindView(R.id.tv_goods)
            TextView mGoods;
            @BindView(R.id.tv_category)
            TextView mCategory;
            @BindView(R.id.tv_live_status)
            TextView mLiveStatus;

            public RecentLiveViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                mInfoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The click event is recorded before the tag check, so it is logged even
                        // when no lesson is attached.
                        EventTracker.trackEvent(itemView.getContext(), "MyLearning_RecentLive_clickOnlive");

                        RecentLive recentLive = (RecentLive) v.getTag();
                        if (recentLive != null) {
                            // Logs the course entry with "近期直播" (recent live) as its source. It
                            // then builds a LiveEnterHelper from the lesson's IDs and the current
                            // user and enters the live room. The view's context is cast to
                            // Activity, which holds for rows inflated from this activity's
                            // RecyclerView.
                            EventTracker.trackEnterCourse(v.getContext(), "近期直播", recentLive.getLiveLessonId(), recentLive.getLiveLessonName(), 0, recentLive.secondCategoryName, recentLive.category, recentLive.categoryName, recentLive.teacherId, recentLive.teacherName, null, null, null, null);

                            LiveEnterHelper liveEnterHelper = new LiveEnterHelper(recentLive.topid, recentLive.sid, recentLive.cname, UserUtils.getUserId(), ((Activity)v.getContext()), recentLive.lastLessonId, recentLive.id);
                            liveEnterHelper.enterLive();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Lets the date text shrink in 1 sp steps from 15 sp down to 10 sp so that it fits
                // its bounds.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mDate, 10, 15, 1, TypedValue.COMPLEX_UNIT_SP);
            }
        }
    }
}
