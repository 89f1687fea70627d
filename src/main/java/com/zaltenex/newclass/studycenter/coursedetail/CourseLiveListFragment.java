/*
 * Shows live-course stages as groups in an ExpandableListView, where each group is a
 * CourseLiveDetail holding stage info and child lessons, and passes selections to the host
 * CourseLiveDetailActivity. The host fills the list through setLiveList, which expands every
 * group. Child clicks call the record or non-record callback and mark the clicked child as
 * playing. Group clicks toggle expansion when the stage is outside its live window and always call
 * selectLive. The host must be a CourseLiveDetailActivity, and the public setters need
 * onCreateView to have run first.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.CourseLiveDetail;
import com.velrono.data.server.entity.StageLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.coursedetail.adapter.CourseLiveListAdapter;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.lorlanex.android.platform.tracking.EventTracker;

import java.util.List;

public class CourseLiveListFragment extends BaseScreenFragment {
    private ExpandableListView mExpandableListView;
    private CourseLiveListAdapter mAdapter;
    private List<CourseLiveDetail> mLiveDetails; //直播课程的组信息
    private CourseLiveDetailActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity is any other type.
        mActivity = (CourseLiveDetailActivity) activity;
    }

    public static CourseLiveListFragment newInstance(){
        CourseLiveListFragment fragment = new CourseLiveListFragment();
        return fragment;
    }

    /* 设置组信息，同时更新 Adapter 维护的子表数据 */
    public void setLiveList(List<CourseLiveDetail> details) {
        // mAdapter and mExpandableListView are used here without checks, so this needs
        // onCreateView to have run. With three groups, the loop expands groups 0, 1 and 2.
        mLiveDetails = details;
        mAdapter.setDetails(mLiveDetails);
        mAdapter.notifyDataSetChanged();
        if (mLiveDetails != null && mLiveDetails.size() > 0) {
            for (int i = 0; i < mLiveDetails.size(); i++)
                mExpandableListView.expandGroup(i);
        }
    }

    /* 获取本地缓存课程组的数据 */
    public List<CourseLiveDetail> getLiveList() {
        return mLiveDetails;
    }

    /* 更新列表子项状态值，用于更新播放子项状态 */
    public void setSelection(int groupIndex, int childIndex) {
        if (mAdapter != null) {
            mAdapter.setPlaying(groupIndex, childIndex);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 跳转 ExpandableList 至当前选择 - 组 */
    public void expandStage(final int groupIndex) {
        // Only the upper bound of the index is checked. The selection is posted to run 500 ms
        // later instead of being applied at once.
        if (mAdapter != null && mAdapter.getGroupCount() > groupIndex) {
            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExpandableListView.setSelectedGroup(groupIndex);
                }
            }, 500);
        }
    }

    /** 获取 ExpandableList 当前组直播回放的子项数据 */
    public List<DBLesson> getStageLessons(int groupIndex) {
        // Returns null if the adapter is not created yet, the index is out of range, or the group
        // is null.
        if (mAdapter != null && mAdapter.getGroupCount() > groupIndex) {
            CourseLiveDetail detail = (CourseLiveDetail) mAdapter.getGroup(groupIndex);
            if (detail != null) {
                return detail.mChildDBLessons;
            }
        }
        return null;
    }

    /** 获取 ExpandableList 当前组直播阶段信息 */
    public StageLive getStageLive(int groupIndex) {
        if (mAdapter != null && mAdapter.getGroupCount() > groupIndex) {
            CourseLiveDetail detail = (CourseLiveDetail) mAdapter.getGroup(groupIndex);
            if (detail != null) {
                return detail.mStageLive;
            }
        }
        return null;
    }

    /** 手动更新 ExpandableList Adapter 子项状态刷新 */
    public void refreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_live_list_frg_layout, null);
        mExpandableListView = view.findViewById(R.id.course_live_list_expand_list_view);
        mExpandableListView.setGroupIndicator(null);
        mAdapter = new CourseLiveListAdapter(getActivity());
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A click on the group and child that these two activity calls return is consumed
                // with no further action.
                if (mActivity != null && mActivity.startUploadService() == groupPosition &&
                    mActivity.onPlaybackCompleted() == childPosition) {
                    return true;
                }
                if (mAdapter != null) {
                    StageLive stageLive = getStageLive(groupPosition);
                    // A group without stage info consumes the click and selects nothing.
                    if (stageLive == null) {
                        return true;
                    }
                    DBLesson lessons = (DBLesson) mAdapter.getChild(groupPosition, childPosition);
                    // Status 1 goes to onRecordSelected with the lesson id, and any other status
                    // passes the whole lesson to onLessonWithoutRecordSelected. Both branches read stageLive,
                    // so the group needs a stage. lastLessonId is narrowed to int.
                    if (lessons.getSafeStatus() == 1) {
                        //录播数据
                        if (mActivity != null) mActivity.onRecordSelected(groupPosition, childPosition,
                                lessons.getSafeLesson_id(), stageLive.hqLessonId, (int) stageLive.lastLessonId);
                    } else {
                        //直播数据通知选中播放
                        if (mActivity != null) mActivity.onLessonWithoutRecordSelected(groupPosition, childPosition,
                                stageLive.hqLessonId, (int) stageLive.lastLessonId, lessons);
                    }
                    // The clicked child is marked as playing after the activity is notified, so
                    // the adapter highlights it.
                    mAdapter.setPlaying(groupPosition, childPosition);
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                EventTracker.onEvent(getContext(), "LiveCourse_clickVideoList");
                if (mAdapter != null) {
                    CourseLiveDetail detail = (CourseLiveDetail) mAdapter.getGroup(groupPosition);
                    // A stage inside its live window keeps its expansion state, while any other
                    // stage toggles. selectLive is called in both cases.
                    boolean isLive = isGroupLive(detail);
                    if (!isLive) {
                        toggleGroup(groupPosition);
                    }
                    mActivity.selectLive(groupPosition, detail);
                }
                return true;
            }
        });
        return view;
    }

    private boolean isGroupLive(CourseLiveDetail detail) {
        if (detail == null) {
            return false;
        }
        StageLive live = detail.mStageLive;
        if (live != null){
            // The window runs from LiveEnterHelper.minusTwoHours(start_time) to
            // addOneHour(end_time), with both ends exclusive, compared against the current system
            // time in milliseconds.
            long systemTime = System.currentTimeMillis();
            if (systemTime > LiveEnterHelper.minusTwoHours(live.start_time)
                    && systemTime < LiveEnterHelper.addOneHour(live.end_time)) {
                //直播中
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //开启/折叠直播状态
    private void toggleGroup(int groupIndex){
        if (mAdapter!= null) {
            // The loop only looks for groupIndex. An out-of-range index changes nothing but still
            // triggers a notify.
            for (int i=0;i<mAdapter.getGroupCount();i++){
                if(i == groupIndex){
                    if (mExpandableListView.isGroupExpanded(i)) {
                        mExpandableListView.collapseGroup(i);
                    } else {
                        mExpandableListView.expandGroup(i);
                    }
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
