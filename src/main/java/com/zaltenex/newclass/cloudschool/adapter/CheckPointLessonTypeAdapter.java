/*
 * Lays out a CheckPointLessonWeiKeTask as one flat list made of three sections in a fixed order:
 * weiCourse, then homeWork, then relatedWeiCourse. getItemViewType maps a flat position to a
 * section by subtracting the sizes of the sections before it. onBindViewHolder repeats that
 * subtraction to get the index within the section, and shows the section header only on the
 * section's first row. Taps on either weike section go to onItemWeiKeClick, and taps on homework
 * go to onHomeWorkClick, only when a listener is set. setTask ignores null and refreshes the whole
 * list.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CheckPointLessonTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three constants are the view types for the three sections. getItemViewType returns them
     * and onCreateViewHolder switches on them.
     */
    private static final int TYPE_WEI_KE = 1;
    private static final int TYPE_HOME_WORK = 2;
    private static final int TYPE_RELATED_WEIKE = 3;
    /**
     * Starts as a fresh object rather than null, so the count helpers can read its lists before
     * setTask is ever called.
     */
    private CheckPointLessonWeiKeTask task = new CheckPointLessonWeiKeTask();
    private OnLessonWeiKeClickListener listener;

    public void setListener(OnLessonWeiKeClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null task is ignored, so the previous data stays on screen.
     */
    public void setTask(CheckPointLessonWeiKeTask task) {
        if (null == task) {
            return;
        }
        this.task = task;
        notifyDataSetChanged();
    }

    /**
     * Each count helper treats a null list as an empty section, so the offset arithmetic never has
     * to check for null.
     */
    private int getWeiCourseCount() {
        if (null != task.weiCourse) {
            return task.weiCourse.size();
        }
        return 0;
    }

    private int getRelatedWeiCourseCount() {
        if (null != task.relatedWeiCourse) {
            return task.relatedWeiCourse.size();
        }
        return 0;
    }

    private int getHomeWorkCount() {
        if (null != task.homeWork) {
            return task.homeWork.size();
        }
        return 0;
    }

    private View createItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
    }

    @Override
    public int getItemCount() {
        // The total is the three section sizes added together. For example, 2 weike, 3 homework
        // and 1 related gives 6 rows.
        return null != task ? getWeiCourseCount() + getHomeWorkCount() + getRelatedWeiCourseCount() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_WEI_KE:
                return new WeiKeViewHolder(
                        createItemView(parent, R.layout.check_point_detail_lesson_weike_layout));
            case TYPE_HOME_WORK:
                return new HomeWorkViewHolder(
                        createItemView(parent, R.layout.check_point_detail_lesson_homework_layout));
            case TYPE_RELATED_WEIKE:
                return new RelatedWeiKeViewHolder(
                        createItemView(parent, R.layout.check_point_detail_lesson_related_weike_layout)
                );
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WeiKeViewHolder) {
            WeiKeViewHolder weiKeViewHolder = (WeiKeViewHolder) holder;
            CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe weiKe = null;
            // The index is checked against the section size, so an out-of-range position leaves
            // weiKe null and the bind stops early.
            if (position < getWeiCourseCount()) {
                weiKe = task.weiCourse.get(position);
            }
            if (null == weiKe) {
                return;
            }
            weiKeViewHolder.titleView.setText(weiKe.title);
            // A final copy lets the anonymous click listener capture the item.
            final CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe finalWeiKe = weiKe;
            weiKeViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemWeiKeClick(finalWeiKe);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Only the first row of the section shows the section header. Hiding it on every other
            // row also clears the header on recycled holders.
            if (getWeiCourseCount() >= 1 && position == 0) {
                weiKeViewHolder.parentTitleView.setVisibility(View.VISIBLE);
            } else {
                weiKeViewHolder.parentTitleView.setVisibility(View.GONE);
            }
        } else if (holder instanceof HomeWorkViewHolder) {
            HomeWorkViewHolder homeWorkViewHolder = (HomeWorkViewHolder) holder;
            // 这里需要减去微课的count
            final int pos = position - getWeiCourseCount();
            CheckPointLessonWeiKeTask.CheckPointLessonTaskHomeWork homeWork = null;
            // pos is the index inside the homework section. With 2 weike items, flat position 2
            // becomes homework index 0.
            if (pos < getHomeWorkCount()) {
                homeWork = task.homeWork.get(pos);
            }
            if (null == homeWork) {
                return;
            }
            homeWorkViewHolder.titleView.setText(homeWork.title);
            final CheckPointLessonWeiKeTask.CheckPointLessonTaskHomeWork finalHomeWork = homeWork;
            homeWorkViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onHomeWorkClick(finalHomeWork);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // 只能判断普通的做题，这里需要判断下标
            if (getHomeWorkCount() >= 1 && pos == 0) {
                homeWorkViewHolder.parentTitleView.setVisibility(View.VISIBLE);
            } else {
                homeWorkViewHolder.parentTitleView.setVisibility(View.GONE);
            }
        } else if (holder instanceof RelatedWeiKeViewHolder) {
            RelatedWeiKeViewHolder relatedWeiKeViewHolder = (RelatedWeiKeViewHolder) holder;
            // 这里需要减去微课和homework的count
            final int pos = position - getWeiCourseCount() - getHomeWorkCount();
            // With 2 weike and 3 homework items, flat position 5 becomes pos 0, the first related
            // row, which shows the header.
            CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe relateWeiKe = null;
            if (pos < getRelatedWeiCourseCount()) {
                relateWeiKe = task.relatedWeiCourse.get(pos);
            }
            if (null == relateWeiKe) {
                return;
            }
            relatedWeiKeViewHolder.titleView.setText(relateWeiKe.title);
            final CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe finalRelateWeiKe = relateWeiKe;
            relatedWeiKeViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener) {
                        // Related items reuse onItemWeiKeClick, so the listener gets the same
                        // callback as for the first section.
                        listener.onItemWeiKeClick(finalRelateWeiKe);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if (getRelatedWeiCourseCount() >= 1 && pos == 0) {
                relatedWeiKeViewHolder.parentTitleView.setVisibility(View.VISIBLE);
            } else {
                relatedWeiKeViewHolder.parentTitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Trace with counts 2, 3 and 1: position 1 is below 2, so it is weike. Position 4 gives
        // 4−2=2, below 3, so it is homework. Position 5 gives 3−3=0, below 1, so it is related. A
        // position past the total falls back to TYPE_WEI_KE, and its bind then finds no weiCourse
        // item and returns.
        if (null != task) {
            int weiKeCount = getWeiCourseCount();
            if (position < weiKeCount) {
                return TYPE_WEI_KE;
            }

            int homeWorkCount = getHomeWorkCount();
            int realPosition = position - weiKeCount;
            if (realPosition < homeWorkCount) {
                return TYPE_HOME_WORK;
            }

            int relatedCount = getRelatedWeiCourseCount();
            realPosition = realPosition - homeWorkCount;
            if (realPosition < relatedCount) {
                return TYPE_RELATED_WEIKE;
            }

            return TYPE_WEI_KE;
        }
        return TYPE_WEI_KE;
    }

    /**
     * Holder for the first section; layout takes the click and parentTitleView is the section
     * header.
     */
    private class WeiKeViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private TextView parentTitleView;
        private TextView titleView;

        public WeiKeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.check_point_detail_lesson_weike_layout);
            parentTitleView = itemView.findViewById(R.id.check_point_detail_lesson_weike_parent_title_view);
            titleView = itemView.findViewById(R.id.check_point_detail_lesson_weike_title_view);
        }
    }

    private class HomeWorkViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private TextView parentTitleView;
        private TextView titleView;

        public HomeWorkViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.check_point_detail_lesson_weike_homework_layout);
            parentTitleView = itemView.findViewById(R.id.check_point_detail_lesson_weike_homework_parent_title_view);
            titleView = itemView.findViewById(R.id.check_point_detail_lesson_weike_homework_title_view);
        }
    }

    /**
     * Looks up the same view ids as WeiKeViewHolder, but inside the related-weike layout.
     */
    private class RelatedWeiKeViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private TextView parentTitleView;
        private TextView titleView;

        public RelatedWeiKeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.check_point_detail_lesson_weike_layout);
            parentTitleView = itemView.findViewById(R.id.check_point_detail_lesson_weike_parent_title_view);
            titleView = itemView.findViewById(R.id.check_point_detail_lesson_weike_title_view);
        }
    }

    /**
     * Callback for row taps. Both weike sections use onItemWeiKeClick; homework rows use
     * onHomeWorkClick.
     */
    public interface OnLessonWeiKeClickListener {
        void onItemWeiKeClick(CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe weiKe);

        void onHomeWorkClick(CheckPointLessonWeiKeTask.CheckPointLessonTaskHomeWork homeWork);
    }
}
