/*
 * Drives an ExpandableListView of live-course stages: each group is a CourseLiveDetail whose
 * StageLive supplies the header and whose mChildDBLessons supply the replay rows. getGroupView
 * derives a not-started, ended or live state by comparing the current time with the stage's start
 * and end times. It colours the title by stage status and by the playing position stored through
 * setPlaying. Binding also writes back into the data: a finished stage marks every child lesson as
 * fully studied, and a child bind marks the stage finished once all its lessons reach progress 1,
 * so later redraws of either view see the corrected values. setDetails replaces the data but does
 * not itself notify observers.
 */
package com.zaltenex.newclass.studycenter.coursedetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.CourseLiveDetail;
import com.velrono.data.server.entity.StageLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.yy.android.educommon.utils.DateRangeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseLiveListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Own copy of the groups; setDetails clears and refills it, so the caller's list object is not
     * kept.
     */
    private List<CourseLiveDetail> details = new ArrayList<>();
    /**
     * Group and child of the item being played; -1 for both matches no position until setPlaying
     * is called.
     */
    private int playingGroup = -1;
    private int playingChild = -1;

    /**
     * Range formats: full date for start times, time only for same-day end times, and month-day
     * for other end times in the not-started case.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM.dd HH:mm");

    public CourseLiveListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the indices; the colours change the next time getGroupView or getChildView runs.
     */
    public void setPlaying(int groupPosition, int childPosition) {
        this.playingGroup = groupPosition;
        this.playingChild = childPosition;
    }

    public void setDetails(List<CourseLiveDetail> details) {
        this.details.clear();
        if (details != null) {
            this.details.addAll(details);
        }
    }

    @Override
    public int getGroupCount() {
        return details.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CourseLiveDetail detail = details.get(groupPosition);
        // A null detail, a null lesson list or an empty one all yield zero children.
        if (detail != null && detail.mChildDBLessons != null && detail.mChildDBLessons.size() > 0) {
            return detail.mChildDBLessons.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return details.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        CourseLiveDetail detail = details.get(groupPosition);
        // An out-of-range childPosition returns null rather than throwing, and getChildView then
        // skips binding.
        if (detail != null && detail.mChildDBLessons != null && detail.mChildDBLessons.size() > childPosition) {
            return detail.mChildDBLessons.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        CourseLiveDetail detail = details.get(groupPosition);
        // The group id is the stage's id; a null detail gives 0.
        if (detail != null) {
            return detail.mStageLive.id;
        } else {
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        CourseLiveDetail detail = details.get(groupPosition);
        if (detail != null && detail.mChildDBLessons != null && detail.mChildDBLessons.size() > childPosition) {
            // The child id is the lesson id, read through getSafeLesson_id.
            return detail.mChildDBLessons.get(childPosition).getSafeLesson_id();
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids tell the list that the ids above identify the same stage or lesson across
        // data changes, so they need to stay unique.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_live_detail_parent_layout, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.indexTitleView = (TextView) convertView.findViewById(R.id.item_course_live_detail_parent_index_title_view);
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_course_live_detail_parent_title_view);
            groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.item_course_live_detail_parent_arrow_view);
            groupViewHolder.livingView = (ImageView) convertView.findViewById(R.id.item_course_live_parent_living_view);
            groupViewHolder.learnStatusView = (TextView) convertView.findViewById(R.id.item_course_live_parent_learn_status_view);
            groupViewHolder.updateStatusView = (TextView) convertView.findViewById(R.id.item_course_live_parent_update_status_view);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Resets the two attributes that only the live branch changes, so a recycled view from a
        // live stage does not keep the animation or the orange text.
        groupViewHolder.livingView.setVisibility(View.INVISIBLE);
        groupViewHolder.learnStatusView.setTextColor(Color.parseColor("#9598a2"));
        if (isExpanded) {
            groupViewHolder.arrowView.setImageResource(R.mipmap.icon_study_frg_title_arrow_normal);
        } else {
            groupViewHolder.arrowView.setImageResource(R.mipmap.icon_study_frg_title_arrow_checked);
        }
        CourseLiveDetail detail = details.get(groupPosition);
        StageLive stageLive = detail.mStageLive;
        String indexTitle;
        // Two-digit numbering: group 0 gives "01.", group 8 gives "09.", group 9 gives "10.".
        if (groupPosition < 9) {
            indexTitle = "0" + (groupPosition + 1) + "." ;
        } else {
            indexTitle = (groupPosition + 1) + ".";
        }

        // A finished stage (status 1) forces the study progress of every child lesson to 1 in the
        // shared DBLesson objects, so its child rows then show as completed.
        if (stageLive.status == 1 && detail.mChildDBLessons != null) {
            // 目录学完，列表应该全学完
            for (DBLesson dbLesson : detail.mChildDBLessons) {
                if (dbLesson.getSafeStudyProgress() != 1) {
                    dbLesson.setStudy_progress(1);
                }
            }
        }

        long now = System.currentTimeMillis();
        // There are three windows. Anything before the LiveEnterHelper.minusTwoHours threshold of
        // start_time is not started, anything after the LiveEnterHelper.addOneHour threshold of
        // end_time has ended, and everything in between counts as live.
        if (now < LiveEnterHelper.minusTwoHours(stageLive.start_time)){
            //未开始
            String updateTimeText;
            // Same-day ranges print the end as time only; otherwise the end also gets its month
            // and day.
            if (DateRangeUtils.isSameDay(stageLive.start_time, stageLive.end_time)) {
                updateTimeText = fullDateFormat.format(stageLive.start_time)
                        + " - "
                        + timeFormat.format(stageLive.end_time);
            } else {
                updateTimeText = fullDateFormat.format(stageLive.start_time)
                        + " - "
                        + shortDateFormat.format(stageLive.end_time);
            }
            groupViewHolder.learnStatusView.setText("未开始");
            groupViewHolder.updateStatusView.setText(updateTimeText);
        } else if (now > LiveEnterHelper.addOneHour(stageLive.end_time)) {
            //直播结束了
            if (stageLive.status == 0) {
                // Ended stage: status 0 shows not finished and any other status shows finished.
                // The replay label then depends on whether lesson_id holds at least one entry.
                groupViewHolder.learnStatusView.setText("未学完");
            } else{
                groupViewHolder.learnStatusView.setText("已学完");
            }
            if (stageLive.lesson_id != null && stageLive.lesson_id.length > 0) {
                groupViewHolder.updateStatusView.setText("回放已更新");
            } else {
                groupViewHolder.updateStatusView.setText("回放未更新");
            }
        } else {
            //直播中
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.course_live_living_view))
                    .asGif()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(groupViewHolder.livingView);
            // The GIF load was started above, with the bundled animation's source cached on disk;
            // the view is only shown now because the reset above hid it.
            groupViewHolder.livingView.setVisibility(View.VISIBLE);
            String updateTimeText;
            if (DateRangeUtils.isSameDay(stageLive.start_time, stageLive.end_time)) {
                updateTimeText = fullDateFormat.format(stageLive.start_time)
                        + " - "
                        + timeFormat.format(stageLive.end_time);
            } else {
                // Unlike the not-started branch, a multi-day live range prints the full date for
                // the end as well.
                updateTimeText = fullDateFormat.format(stageLive.start_time)
                        + " - "
                        + fullDateFormat.format(stageLive.end_time);
            }
            groupViewHolder.learnStatusView.setText("直播中");
            groupViewHolder.learnStatusView.setTextColor(context.getResources().getColor(R.color.primary_orange));
            groupViewHolder.updateStatusView.setText(updateTimeText);
        }
        groupViewHolder.indexTitleView.setText(indexTitle);
        groupViewHolder.titleView.setText(detail.mStageLive.name);

        // The title colour follows the stage status first and may be overridden just below.
        if (stageLive.status == 0) {
            groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_not_finished_color));
        } else {
            groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_already_finished_color));
        }
        // A stage without child lessons is itself the playable item, so it takes the playing
        // colour whenever its index matches playingGroup, regardless of playingChild.
        if (getChildrenCount(groupPosition) == 0 && playingGroup == groupPosition) {
            groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_is_playing_color));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_live_detail_child_layout, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_course_live_detail_child_title_view);
            childViewHolder.statusLayout = convertView.findViewById(R.id.item_course_live_detail_child_status_layout);
            childViewHolder.downloadStatusView = (TextView) convertView.findViewById(R.id.item_course_live_child_download_status_view);
            childViewHolder.divideView = convertView.findViewById(R.id.item_course_live_child_divide_view);
            childViewHolder.learnStatusView = (TextView) convertView.findViewById(R.id.item_course_live_child_learn_status_view);
            childViewHolder.lengthView = (TextView) convertView.findViewById(R.id.item_course_live_detail_child_lesson_time_length);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Null when childPosition lies outside the lesson list, in which case the recycled view is
        // returned unbound.
        DBLesson lesson = (DBLesson) getChild(groupPosition, childPosition);
        if (lesson != null) {
            childViewHolder.titleView.setText("回放：" + lesson.getTitle());
            // Only lessons with status 1 show study progress; any other status shows the
            // not-updated label and the not-finished title colour.
            if (lesson.getSafeStatus() == 1) {
                setStudyStatus(childViewHolder, lesson.getSafeStudyProgress());
            } else {
                childViewHolder.learnStatusView.setText("未更新");
                childViewHolder.learnStatusView.setVisibility(View.VISIBLE);
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_not_finished_color));
            }

            // Must come after the study-status step because setDownloadStatus shows the divider
            // only when the learn label is already visible.
            setDownloadStatus(childViewHolder, isDownloaded(lesson.getSafeDownloadState()));

            childViewHolder.lengthView.setText(NetSpeedFormatter.formatDuration(lesson.getSafeDuration()));

            // A completed lesson may be the last one needed to finish the stage. The code checks
            // all sibling lessons and sets stageLive.status to 1 if every one has progress 1,
            // which changes how the group header is drawn the next time it is bound.
            if (lesson.getSafeStudyProgress() == 1) {
                CourseLiveDetail courseLiveDetail = ((CourseLiveDetail) getGroup(groupPosition));
                StageLive stageLive = null;
                if (courseLiveDetail != null) {
                    stageLive = courseLiveDetail.mStageLive;
                }

                //矫正目录的状态
                if (stageLive != null && stageLive.status != 1) {
                    boolean childrenLessonAllComplete = true;

                    for (DBLesson dbLesson : courseLiveDetail.mChildDBLessons) {
                        if (dbLesson.getSafeStudyProgress() != 1) {
                            childrenLessonAllComplete = false;
                        }
                    }

                    if (childrenLessonAllComplete) {
                        stageLive.status = 1;
                    }
                }
            }

            // Applied after the status colours so the playing lesson's title colour overrides
            // them.
            if (playingGroup == groupPosition && playingChild == childPosition) {
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_is_playing_color));
            }

            // The whole status row is hidden when neither the learn label nor the download label
            // is visible.
            if ((childViewHolder.learnStatusView.getVisibility() == View.VISIBLE) || (childViewHolder.downloadStatusView.getVisibility() == View.VISIBLE)) {
                childViewHolder.statusLayout.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.statusLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The divider appears only between two visible labels, that is, when the lesson is downloaded
     * and the learn label is also visible.
     */
    private void setDownloadStatus(ChildViewHolder childViewHolder, boolean isDownloaded) {
        if (isDownloaded) {
            childViewHolder.downloadStatusView.setText("已下载");
            childViewHolder.downloadStatusView.setVisibility(View.VISIBLE);
            if (childViewHolder.learnStatusView.getVisibility() == View.VISIBLE) {
                childViewHolder.divideView.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.divideView.setVisibility(View.GONE);
            }
        } else {
            childViewHolder.downloadStatusView.setVisibility(View.GONE);
            childViewHolder.divideView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps study progress to a label and a title colour: -1 hides the label, while 0 and 1 show
     * it. Other values leave the views as they were.
     */
    private void setStudyStatus(ChildViewHolder childViewHolder, int studyProgress) {
        switch (studyProgress) {
            //-1:未开始，0:学习中，1:已学完
            case -1:
                childViewHolder.learnStatusView.setText("");
                childViewHolder.learnStatusView.setVisibility(View.GONE);
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_not_finished_color));
                break;
            case 0:
                childViewHolder.learnStatusView.setText("学习中");
                childViewHolder.learnStatusView.setVisibility(View.VISIBLE);
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_not_finished_color));
                break;
            case 1:
                childViewHolder.learnStatusView.setText("已完成");
                childViewHolder.learnStatusView.setVisibility(View.VISIBLE);
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lesson_already_finished_color));
                break;
            default:
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only the value 5 counts as downloaded; any other state hides the downloaded label.
     */
    public boolean isDownloaded(int state) {
        return state == 5;
    }

    /**
     * Cached in the group row's tag so findViewById runs only when a new row is inflated.
     */
    static class GroupViewHolder {
        ImageView arrowView;
        TextView titleView;
        TextView indexTitleView;
        ImageView livingView;
        TextView learnStatusView;
        TextView updateStatusView;
    }

    /**
     * Cached in the child row's tag. statusLayout wraps the learn label, the divider and the
     * download label.
     */
    static class ChildViewHolder {
        TextView learnStatusView;
        TextView titleView;
        TextView downloadStatusView;
        View divideView;
        View statusLayout;
        TextView lengthView;
    }
}
