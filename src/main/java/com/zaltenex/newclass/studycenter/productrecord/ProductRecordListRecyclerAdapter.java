/*
 * Shows a course's lessons in a RecyclerView with one header row above the lesson rows, and
 * forwards taps to an OnRecordLessonItemClickListener. Position 0 is always the header, which
 * shows course name and category, overall progress, an empty-state view and a shortcut to the
 * last-played lesson. Position n maps to mDatas entry n - 1. The setters for play record, course
 * and progress rebind only the header, while setShowCheckBox switches rows into a selection mode
 * that hides checkboxes for downloaded or unstarted lessons.
 */
package com.zaltenex.newclass.studycenter.productrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PlayRecord;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.widget.RoundProgressGroup;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductRecordListRecyclerAdapter extends AbstractBaseRecycleViewAdapter<LessonDownloadItem> {

    private boolean showCheckBox;//是否显示多选框
    private PlayRecord playRecord;
    private Course course;
    /**
     * Found during header binding as the first row whose short id matches the play record's lid;
     * the header's click handler reads it, and it stays null when no row matches.
     */
    private LessonDownloadItem lastLearnLesson;
    /**
     * Overall progress for the header, truncated to an int when bound, so 45.9 shows as 45.
     */
    private double progress;

    /**
     * May be null; every click handler checks it before calling.
     */
    public OnRecordLessonItemClickListener listener;

    public void setOnRecordLessonItemClickListener(OnRecordLessonItemClickListener listener) {
        this.listener = listener;
    }

    public ProductRecordListRecyclerAdapter(Context context) {
        super(context);
    }

    private View inflateView(ViewGroup parent, @LayoutRes int layout) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder baseHolder = null;
        // getItemViewType only returns 0 or 1, so one of these two branches always creates the
        // holder.
        if (viewType == 0) {
            baseHolder = new HeaderViewHolder(inflateView(parent,
                    R.layout.product_record_list_header));
        } else if (viewType == 1) {
            baseHolder = new ItemViewHolder(inflateView(parent,
                    R.layout.item_product_record_list));
        }
        return baseHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder header = (HeaderViewHolder) holder;
            // The empty-state view sits inside the header, because with no data getItemCount still
            // returns 1 and the header is the only row.
            if (null == mDatas || mDatas.size() == 0) {
                header.statusView.showEmptyWithWhiteBackground("当前班次无讲信息");
                header.statusView.setVisibility(View.VISIBLE);
            } else {
                header.statusView.setVisibility(View.GONE);
            }
            // Course text is written only when a course is set; otherwise the header keeps what
            // its layout or a previous bind gave it.
            if (course != null) {
                header.className.setText(course.name);
                header.categoryName.setText(course.category_name);
            }
            header.progressGroup.setRoundProgress((int) progress);

            lastLearnLesson = null;
            // Rows are scanned in order and the first with a short id equal to the record's lid is
            // kept. The shortcut is hidden when there's no record, no data, or the played lesson
            // isn't in this list, and its label uses the record's name rather than the row's
            // title.
            if (playRecord != null && mDatas != null) {
                for (LessonDownloadItem lessonItem : mDatas) {
                    if (lessonItem.getShortId() == playRecord.getLid()) {
                        lastLearnLesson = lessonItem;
                        break;
                    }
                }
                if (lastLearnLesson == null) {
                    header.recentWatchLayout.setVisibility(View.GONE);
                } else {
                    header.recentCourseText.setText(mContext.getString(R.string.product_record_lesson_last_learn_string, playRecord.getName()));
                    header.recentWatchLayout.setVisibility(View.VISIBLE);
                }
            } else {
                header.recentWatchLayout.setVisibility(View.GONE);
            }

            // A new listener is set on each bind; it reads lastLearnLesson at click time, so it
            // acts on the lesson found by the latest header bind.
            header.recentWatchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null && lastLearnLesson != null) {
                        listener.onPlayRecordClick(lastLearnLesson);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder item = (ItemViewHolder) holder;
            // Row positions are offset by one for the header.
            final LessonDownloadItem lessonItem = mDatas.get(position - 1);
            DBLesson lesson = lessonItem.getLesson();

            item.nameText.setText(lesson.getTitle());
            item.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLessonItemClick(lessonItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // A duration of 0 hides both the length text and its divider; any other value is
            // printed as a plain number.
            if (lesson.getSafeDuration() == 0) {
                item.lengthText.setVisibility(View.GONE);
                item.dividerView.setVisibility(View.GONE);
            } else {
                item.lengthText.setText(String.valueOf(lesson.getSafeDuration()));
                item.lengthText.setVisibility(View.VISIBLE);
                item.dividerView.setVisibility(View.VISIBLE);
            }
            // Status 0 greys the title and 1 darkens it; learn stages 0, 1 and -1 set the tag
            // text. Any other value leaves the title colour or tag text as the recycled view last
            // had it.
            setTitleColor(item.nameText, lesson.getSafeStatus());
            setLearnState(item.learnTagText, lesson.getSafeStudyProgress());

            // Status 0 disables the play tag and uses the grey icon, so an unstarted lesson's tag
            // ignores taps; every other status enables it with the blue icon.
            if (lesson.getSafeStatus() == 0) {
                // 未开课
                item.learnTagText.setEnabled(false);
                item.learnTagText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.mipmap.play_gray_icon), null, null);
            } else {
                // 开始上课
                item.learnTagText.setEnabled(true);
                item.learnTagText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.mipmap.play_blue_icon), null, null);
            }
            // State 0 hides the download tag, states 2, 3, 4 and 6 show "下载中", and 5 shows "已下载".
            // Any other value, such as 1, leaves the tag's visibility and text unchanged.
            int lessonDownLoadState = lessonItem.getState();
            // 下载标识
            switch (lessonDownLoadState) {
                case 0:
                    item.downloadTagText.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    item.downloadTagText.setVisibility(View.VISIBLE);
                    setDownloadState(item.downloadTagText, true);
                    break;
                case 5:
                    item.downloadTagText.setVisibility(View.VISIBLE);
                    setDownloadState(item.downloadTagText, false);
                    break;
            }

            // In selection mode a checkbox appears only for lessons not yet downloaded and with
            // status other than 0, mirroring the item's selected flag; outside selection mode
            // every checkbox is hidden.
            if (showCheckBox) {
                //过滤已下载item和不可下载lesson
                if (lessonItem.hasDownloaded() || lesson.getStatus() == 0) {
                    item.checkBox.setVisibility(View.GONE);
                } else {
                    item.checkBox.setVisibility(View.VISIBLE);
                    item.checkBox.setChecked(lessonItem.selected);
                }
            } else {
                item.checkBox.setVisibility(View.GONE);
            }

            item.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLessonCommentClick(lessonItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            item.learnTagText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEnterVideoClick(lessonItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /*
     * 设置是否显示CheckBox.&clearSelecteds();
     */
    public void setShowCheckBox(boolean isShow) {
        // Entering or leaving selection mode clears every item's selected flag. The adapter isn't
        // notified here, so rows change only when they are next bound.
        showCheckBox = isShow;
        for (LessonDownloadItem item : mDatas) {
            item.selected = false;
        }
    }

    public void setPlayRecord(PlayRecord record) {
        this.playRecord = record;
        // Only the header is rebound, since the play record affects nothing else.
        notifyItemChanged(0);
    }

    public void setCourse(Course course) {
        this.course = course;
        notifyItemChanged(0);
    }

    public void setProgress(double progress) {
        this.progress = progress;
        notifyItemChanged(0);
    }

    /*
     * isDownloading: 下载中; 否则: 已下载
     */
    private void setDownloadState(TextView tagText, boolean isDownloading) {
        if (isDownloading) {
            tagText.setText("下载中");
        } else {
            tagText.setText("已下载");
        }
    }

    private void setLearnState(TextView tagText, int learnStage) {
        switch (learnStage) {
            case 0://学习中
                tagText.setText("学习中");
                break;
            case 1://学习完成
                tagText.setText("已完成");
                break;
            case -1://未学习
                tagText.setText("");
                break;
        }
    }

    /*
     * 设置标题颜色
     */
    private void setTitleColor(TextView titleView, int classStatus) {
        if (classStatus == 0) {
            //未开课
            titleView.setTextColor(mContext.getResources().getColor(R.color.common_hint_text_color));
        } else if (classStatus == 1) {
            //已开课
            titleView.setTextColor(mContext.getResources().getColor(R.color.common_black_text_333333));
        }
    }


    @Override
    public int getItemCount() {
        // Always one more than the data size, so an empty or null list gives 1: the header alone.
        return (null == mDatas || mDatas.size() == 0 ? 0 : mDatas.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Looks up the header's views once, when the holder is created, and reuses them on every bind.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView className;
        private TextView categoryName;
        private RoundProgressGroup progressGroup;
        private LinearLayout recentWatchLayout;
        private TextView recentCourseText;
        private LoadingDataStatusView statusView;

        public HeaderViewHolder(View view) {
            super(view);
            className = (TextView) view.findViewById(R.id.product_record_list_header_class_name);
            categoryName = (TextView) view.findViewById(R.id.product_record_list_header_category_name);
            progressGroup = view.findViewById(R.id.round_progress_group_view);
            recentWatchLayout = (LinearLayout) view.findViewById(R.id.product_record_list_header_recent_watch);
            recentCourseText = view.findViewById(R.id.product_record_list_header_course_recent);
            statusView = view.findViewById(R.id.product_record_list_header_status_view);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private CheckBox checkBox;
        private TextView nameText;
        private TextView learnTagText;
        private TextView lengthText;
        private View dividerView;
        private TextView downloadTagText;
        private TextView commentView;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.item_root_view);
            checkBox = (CheckBox) view.findViewById(R.id.item_product_record_list_cb_select);
            nameText = (TextView) view.findViewById(R.id.item_product_record_list_name);
            learnTagText = (TextView) view.findViewById(R.id.item_product_record_list_learn_tag);
            lengthText = (TextView) view.findViewById(R.id.item_product_record_list_length_view);
            dividerView = view.findViewById(R.id.item_product_record_list_tag_divider_view);
            downloadTagText = (TextView) view.findViewById(R.id.item_product_record_list_download_tag);
            commentView = view.findViewById(R.id.item_product_record_list_comment_view);
        }
    }

    /**
     * Callbacks for a row tap, a play-tag tap, a comment tap and the last-played shortcut; each
     * receives the LessonDownloadItem behind the tapped view.
     */
    public interface OnRecordLessonItemClickListener {

        void onLessonItemClick(LessonDownloadItem item);

        void onEnterVideoClick(LessonDownloadItem item);

        void onLessonCommentClick(LessonDownloadItem item);

        void onPlayRecordClick(LessonDownloadItem item);
    }
}
