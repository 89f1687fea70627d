/*
 * Feeds a RecyclerView with one scrolling page: a score header, a horizontal strip of goods, and
 * optional new-user and daily task sections, each led by a title row. The caller fills the data
 * through the setters and then notifies the adapter. getItemViewType and getItemCount work out the
 * row layout from the sizes of the two task lists, and onBindViewHolder reverses the same
 * arithmetic to find each task. Tap handlers in the view holders read the bound task back from the
 * view tag and pass it to an EventListener, after checking the daily credit cap through
 * isDailyTaskFull.
 */
package com.zaltenex.newclass.integration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.entity.IntegrationTask;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * View types are 0 score, 1 goods strip, 2 section title, 3 new-user task and 4 daily task with an
 * intro line; getItemViewType and onCreateViewHolder use the same numbers.
 */
public class MyIntegrationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setUserIntegration is called; while null the header shows a score of 0 and
     * isDailyTaskFull returns false.
     */
    private UserIntegration userIntegration;
    /**
     * The three lists are never reassigned, only cleared and refilled by their setters, so the
     * position arithmetic and the goods strip always read the current contents.
     */
    public ArrayList<IntegrationTask> newUserTasks = new ArrayList<>(0);
    public ArrayList<IntegrationTask> dailyTasks = new ArrayList<>(0);
    public ArrayList<IntegrationGoods> goods = new ArrayList<>(0);

    private EventListener eventListener;

    public MyIntegrationAdapter(Context context) {
        this.context = context;
    }

    public void setUserIntegration(UserIntegration userIntegration) {
        this.userIntegration = userIntegration;
    }

    /**
     * Copies the items into the adapter's own list without notifying the adapter, so the caller
     * must trigger the refresh.
     */
    public void setGoods(List<IntegrationGoods> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == 0)
        {
            vh = new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_my_integration, parent, false));
        }
        else if (viewType == 1)
        {
            vh = new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_exchange_integration, parent, false));
        }
        else if (viewType == 2)
        {
            vh = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_integration_task_title, parent, false));
        }
        else if (viewType == 3)
        {
            vh = new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_integration_new_user_task, parent, false));
        }
        else
        {
            // Type 4 and any other value end up here, giving a daily-task row with the extra intro
            // line.
            vh = new IntroTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_integration_day_task, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScoreViewHolder)
        {
            ScoreViewHolder scoreViewHolder = (ScoreViewHolder) holder;
            int score = userIntegration != null ? userIntegration.credit : 0;
            // Example: credit 120 gives a six-character string. The span from index 2 to 6 sets
            // the space and "120" to 55 density-independent pixels (the true flag), while the two
            // leading characters keep the layout's text size.
            SpannableString ss = new SpannableString("当前 " + score);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(55,true);//dp
            ss.setSpan(ass,2,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreViewHolder.scoreText.setText(ss);
        }
        else if (holder instanceof GoodsViewHolder)
        {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            if (goods != null)
            {
                // The nested adapter receives the shared goods list on every bind, so rebinding
                // this row refreshes the strip.
                goodsViewHolder.goodsAdapter.setData(goods);
                goodsViewHolder.goodsAdapter.notifyDataSetChanged();
            }
        }
        else if (holder instanceof TitleViewHolder)
        {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Position 2 holds the first title only when new-user tasks exist; every other title
            // row, including position 2 when that list is empty, gets the daily heading.
            if (!CollectionUtils.isEmpty(newUserTasks) && position == 2)
            {
                titleViewHolder.titleText.setText("新手任务");
            }
            else
            {
                titleViewHolder.titleText.setText("日常任务");
            }
        }
        else if (holder instanceof TaskViewHolder)
        {
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            IntegrationTask task = null;
            // The test sits inside the TaskViewHolder branch because IntroTaskViewHolder is a
            // subclass, so daily rows take this path and new-user rows take the else.
            if (holder instanceof IntroTaskViewHolder)
            {
                // Skips the score, goods and daily title rows, plus the new-user title and tasks
                // when present. Example: with 2 new-user tasks they sit at 3 and 4, the daily
                // title at 5 and the first daily task at 6, and 6 − 2 − 1 − 3 = 0.
                int index = position - 2 - 1  - (CollectionUtils.isEmpty(newUserTasks)
                        ? 0 : (newUserTasks.size() + 1));
                if (index >= 0)
                {
                    task = dailyTasks.get(index);
                }
                IntroTaskViewHolder introTaskViewHolder = (IntroTaskViewHolder) taskViewHolder;
                //修改介绍信息
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Only the finished count is coloured. With finishCount 3 and limit 5 the text
                // ends in "（3/5)", and the span between start and finishCountEnd covers just the
                // "3".
                ssb.append(task.description + "（");
                int start = ssb.length();
                ssb.append(""+task.finishCount);
                int finishCountEnd = ssb.length();
                ssb.append("/" + task.limit + ")");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F6614C")),start,finishCountEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                introTaskViewHolder.introText.setText(ssb);
            } else
            {
                // New-user tasks follow the title at position 2, so position 3 maps to index 0.
                int index = position - 2 - 1 ;
                if (index >= 0)
                {
                    task = newUserTasks.get(index);
                }
            }
            taskViewHolder.nameText.setText(task != null ? task.name : "");
            // Made visible again because a recycled holder may still be invisible from an earlier
            // task whose status matched no branch.
            taskViewHolder.stateText.setVisibility(View.VISIBLE);
            // Status 0 shows the go-finish label. Once the daily cap is reached it takes the
            // finished style instead, and the click listener then shows the cap message rather
            // than calling the listener.
            if (task.status == 0)
            {
                taskViewHolder.stateText.setText("去完成");
                if (isDailyTaskFull())
                {
                    taskViewHolder.stateText.setBackgroundResource(R.drawable.bg_integration_state_finished);
                    taskViewHolder.stateText.setTextColor(Color.WHITE);
                }
                else
                {
                    taskViewHolder.stateText.setBackgroundResource(R.drawable.bg_integration_state_go_finish);
                    taskViewHolder.stateText.setTextColor(Color.parseColor("#F6614C"));
                }
            }
            else if (task.status == 1)
            {
                // Status 1 shows the claim label. Its text is white in both styles; only the
                // background depends on the cap.
                taskViewHolder.stateText.setText("领取");
                if (isDailyTaskFull())
                {
                    taskViewHolder.stateText.setBackgroundResource(R.drawable.bg_integration_state_finished);
                }
                else
                {
                    taskViewHolder.stateText.setBackgroundResource(R.drawable.bg_integration_state_take);
                }
                taskViewHolder.stateText.setTextColor(Color.WHITE);
            }
            else if (task.status == 2)
            {
                taskViewHolder.stateText.setText("已完成");
                taskViewHolder.stateText.setBackgroundResource(R.drawable.bg_integration_state_finished);
                taskViewHolder.stateText.setTextColor(Color.WHITE);
            }
            else
            {
                // INVISIBLE rather than GONE, so the button keeps its space in the row.
                taskViewHolder.stateText.setVisibility(View.INVISIBLE);
            }
            // The click listener built once in the holder's constructor reads this tag, so a tap
            // always acts on the task most recently bound to the row.
            taskViewHolder.stateText.setTag(task);
            taskViewHolder.scoreText.setText("" + task.credit);

            // Category ids without a case leave the icon as it was, which for a recycled holder is
            // the icon of the task bound before.
            switch (task.creditCategoryId)
            {
                case 3:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_register);
                    break;
                case 4:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_nick);
                    break;
                case 5:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_weixin);
                    break;
                case 7:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_buy_course);
                    break;
                case 6:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_book_live);
                    break;
                case 8:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_friend);
                    break;
                case 11:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_see_live);
                    break;
                case 9:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_share_question);
                    break;
                case 12:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_homework);
                    break;
                case 10:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_see_record_course);
                    break;
                case 13:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_comment_goods);
                    break;
                case 14:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_paper_exam);
                    break;
                case 15:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_mock_exam);
                    break;
                case 18:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_discover_read);
                    break;
                case 19:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_discover_comment);
                    break;
                case 20:
                    taskViewHolder.icon.setImageResource(R.mipmap.icon_integration_task_discover_publish);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 new-user and 3 daily tasks give 2 + (2 + 1) + (3 + 1) = 9 rows; with both
        // lists empty only the score and goods rows remain.
        int count = 2; //score , goods;
        count = count + (CollectionUtils.isEmpty(newUserTasks) ? 0 : newUserTasks.size() + 1);
        count = count + (CollectionUtils.isEmpty(dailyTasks) ? 0 : dailyTasks.size() + 1);
        return count;
    }

    /**
     * Every daily row's position depends on this list's size, so the adapter needs a full
     * data-change notification after this call.
     */
    public void setNewUserTasks(List<IntegrationTask> newUserTasks) {
        this.newUserTasks.clear();
        this.newUserTasks.addAll(newUserTasks);
    }

    public void setDailyTasks(List<IntegrationTask> dailyTasks) {
        this.dailyTasks.clear();
        this.dailyTasks.addAll(dailyTasks);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
        {
            return 0;
        }
        else if (position == 1)
        {
            return 1;
        }
        //new user
        int newUserEnd;
        // With new-user tasks, position 2 is their title and positions 3 to size + 2 are the
        // tasks, so newUserEnd is the first position after them. Without them it is 2, where the
        // daily title then sits.
        if (!CollectionUtils.isEmpty(newUserTasks)) {
            if (position < 3)
            {
                return 2;
            }
            newUserEnd = newUserTasks.size() + 3;
            if (position < newUserEnd)
            {
                return 3;
            }
        }
        else
        {
            newUserEnd = 2;
        }
        //daily
        if (!CollectionUtils.isEmpty(dailyTasks)) {
            // The daily title takes position newUserEnd and daily tasks follow from newUserEnd +
            // 1, matching the index arithmetic in onBindViewHolder.
            int dailyTaskStart = newUserEnd + 1;
            if (position < dailyTaskStart)
            {
                return 2;
            }
            if (position < dailyTaskStart + dailyTasks.size())
            {
                return 4;
            }
        }
        // Reached only for positions at or past getItemCount, for example position 9 when the
        // count is 9.
        throw new IndexOutOfBoundsException("can't determine the item type of the position." +
                "position = "+position+",item count = " + getItemCount());
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * True only when the user data is set and the credit earned from daily tasks today has reached
     * the daily upper limit; equality already counts as full.
     */
    public boolean isDailyTaskFull()
    {
        return userIntegration != null
                && userIntegration.dailyTaskCredit >= userIntegration.dailyUpper;
    }

    /**
     * Implemented by the screen hosting the list. The view holders call these methods only when a
     * listener has been set, so with none, taps only record tracking.
     */
    public interface EventListener {
        void onSeeIntegrationDetail();
        void onTakeCredit(IntegrationTask task);
        void goToFinishTask(IntegrationTask task);
        void onSeeAllGoods();
    }

    /**
     * Header row. Its detail link is wired once at creation, and onBindViewHolder only rewrites
     * the score text.
     */
    private class ScoreViewHolder extends RecyclerView.ViewHolder
    {
        public TextView scoreText,seeDetailText;
        public ScoreViewHolder(@NonNull View itemView) {
            super(itemView);
            scoreText = itemView.findViewById(R.id.text_score);
            seeDetailText = itemView.findViewById(R.id.text_see_detail);
            seeDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (eventListener != null)
                    {
                        eventListener.onSeeIntegrationDetail();
                    }
                    // The click tracking runs after the callback on every tap, including when no
                    // listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder
    {
        public TextView seeAllText;
        public RecyclerView recyclerView;
        /**
         * Created once per holder and reused across binds; onBindViewHolder only swaps its data.
         */
        public IntegrationRecommendGoodsAdapter goodsAdapter;
        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            seeAllText = itemView.findViewById(R.id.text_all_goods);
            recyclerView = itemView.findViewById(com.velrono.data.R.id.recycler_view);
            // Horizontal layout, so the goods scroll sideways inside the vertical page.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            goodsAdapter = new IntegrationRecommendGoodsAdapter(context);
            recyclerView.setAdapter(goodsAdapter);

            seeAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (eventListener != null)
                    {
                        eventListener.onSeeAllGoods();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_title);
        }
    }

    /**
     * Base holder for both task row types. It registers one state-button listener per holder and
     * leaves all per-task content to onBindViewHolder.
     */
    private class TaskViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView nameText,stateText,scoreText;
        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.text_task_name);
            stateText = itemView.findViewById(R.id.text_state);
            stateText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntegrationTask taskTemp = (IntegrationTask) v.getTag();
                    // The cap is checked before the status, so once the cap is reached no status
                    // leads to a listener call.
                    if (isDailyTaskFull())
                    {
                        ToastUtils.showMessage(context,"今日积分已达上限");
                        // Tracking is also recorded on this early return, so every tap is counted.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Status 0 asks the listener to start the task, status 1 asks it to grant the
                    // credit, status 2 only shows a message, and any other status just records the
                    // tap.
                    if (taskTemp.status == 0)
                    {
                        if (eventListener != null)
                        {
                            eventListener.goToFinishTask(taskTemp);
                        }
                    }
                    else if (taskTemp.status == 1)
                    {
                        if (eventListener != null)
                        {
                            eventListener.onTakeCredit(taskTemp);
                        }
                    }
                    else if (taskTemp.status == 2)
                    {
                        ToastUtils.showMessage(context,"任务已完成");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Looked up after the listener is set; the order has no effect on either view.
            scoreText = itemView.findViewById(R.id.text_score);
        }
    }

    /**
     * Daily-task row: everything from TaskViewHolder plus the intro text holding the description
     * and the finished/limit count.
     */
    private class IntroTaskViewHolder extends MyIntegrationAdapter.TaskViewHolder
    {
        TextView introText;
        public IntroTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            introText = itemView.findViewById(R.id.text_task_intro);
        }
    }
}
