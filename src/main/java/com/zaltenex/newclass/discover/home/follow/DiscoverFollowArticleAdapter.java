/*
 * Puts an optional header row of up to three followed topics and an empty-state row in front of
 * the article rows held by DiscoverBaseArticleListAdapter. getItemCount, getItemViewType and
 * getHeaderCount share one scheme: the header exists only while the topic list is non-empty, and
 * when there are no articles a second row holds the empty view. Bind calls for article rows are
 * shifted back by getHeaderCount before reaching the base adapter. Topic rows store each topic id
 * in the view tag, and the holder's click listener reads it back to open that topic.
 */
package com.zaltenex.newclass.discover.home.follow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.widget.EmptyStateViewHolder;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFollowArticleAdapter extends DiscoverBaseArticleListAdapter {
    /**
     * Starts empty so hasTopics is false before setTopics is first called; setTopics may also
     * store null, which hasTopics treats as no topics.
     */
    private List<DiscoverTopic> topics = new ArrayList<>();

    public DiscoverFollowArticleAdapter(Context context) {
        super(context);
    }

    /**
     * Only swaps the list and does not notify, so the caller must refresh the adapter afterwards.
     */
    public void setTopics(List<DiscoverTopic> topics) {
        this.topics = topics;
    }

    /**
     * Picks the row type from the adapter position, checking the topic header first and then the
     * empty slot; any other position is translated to a base-adapter position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasTopics()) {
            return -3;
        }

        // Position 1 with no articles can only occur when the topic header is present, because
        // getItemCount returns 2 only in that case.
        if (position == 1 && super.getItemCount() == 0) {
            return -5;
        }

        // Example: with topics and 5 articles, position 3 asks the base adapter for position 2.
        return super.getItemViewType(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // 空列表需要多加一个itemView用来放置emptyState
        int headerCount = hasTopics() ? 1 : 0;
        // Topics with no articles give 1 + 1 = 2 rows: the header plus the empty-state slot.
        if (super.getItemCount() == 0 && headerCount == 1) {
            return headerCount + 1;
        }
        return super.getItemCount() + headerCount;
    }

    /**
     * Derived from the count difference, so it also counts the empty slot: topics with 5 articles
     * gives 6 - 5 = 1, topics with 0 articles gives 2 - 0 = 2, and no topics gives 0.
     */
    @Override
    public int getHeaderCount() {
        return getItemCount() - super.getItemCount();
    }

    private boolean hasTopics() {
        return topics != null && topics.size() > 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == -3) {
            return new TopicViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discover_follow_topic_layout, viewGroup, false));
        }

        if (i == -5) {
            // -1 is MATCH_PARENT for both width and height, so the empty view fills the list area.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            LoadingDataStatusView emptyView = new LoadingDataStatusView(viewGroup.getContext());
            emptyView.setLayoutParams(params);
            // The empty row shows the empty-follow image and the not-following-anyone message on a
            // transparent background.
            return new EmptyStateViewHolder(emptyView, R.mipmap.ic_empty_discover_follow, "您还没有关注任何人", R.color.transparent);
        }

        return super.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Fills the three topic slots in list order; the first slot is always filled because this
        // holder exists only while hasTopics is true.
        if (viewHolder instanceof TopicViewHolder) {
            TopicViewHolder holder = (TopicViewHolder) viewHolder;
            holder.topicView1.setText(ellipsize(topics.get(0).getTopicName()));
            holder.topicView1.setTag(topics.get(0).getId());
            // A second or third slot is shown only when that many topics exist; otherwise it is
            // set to GONE so a recycled holder does not keep stale text.
            if (topics.size() > 1) {
                holder.topicView2.setVisibility(View.VISIBLE);
                holder.topicView2.setText(ellipsize(topics.get(1).getTopicName()));
                holder.topicView2.setTag(topics.get(1).getId());
            } else {
                holder.topicView2.setVisibility(View.GONE);
                holder.topicView3.setVisibility(View.GONE);
            }

            if (topics.size() > 2) {
                holder.topicView3.setVisibility(View.VISIBLE);
                holder.topicView3.setText(ellipsize(topics.get(2).getTopicName()));
                holder.topicView3.setTag(topics.get(2).getId());
            } else {
                holder.topicView3.setVisibility(View.GONE);
            }
        } else {
            // Shifts past the header rows so the base adapter receives its own data position.
            super.onBindViewHolder(viewHolder, i - getHeaderCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        // An empty payload list means a full rebind, which must go through the two-argument
        // overload so the topic header is handled too.
        if (list.isEmpty()) {
            onBindViewHolder(viewHolder, i);
        } else {
            super.onBindViewHolder(viewHolder, i - getHeaderCount(), list);
        }
    }

    /**
     * Names of six characters or fewer are kept; longer ones keep five characters plus "...", so
     * "ABCDEFG" becomes "ABCDE...". Null or empty input is returned unchanged.
     */
    private String ellipsize(String str) {
        if (TextUtils.isEmpty(str)) return str;
        if (str.length() <= 6) {
            return str;
        }
        return str.substring(0, 5) + "...";
    }

    /**
     * Subtracts only the topic header row, so the empty-state slot is not counted here.
     */
    @Override
    public int toDataPosition(int viewPosition) {
        if (hasTopics()) {
            viewPosition--;
        }
        return viewPosition;
    }

    /**
     * Binds the three topic text views and the "all topics" entry once, at creation, so the
     * listeners are reused each time the holder is rebound.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView topicView1;
        TextView topicView2;
        TextView topicView3;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);

            topicView1 = itemView.findViewById(R.id.tv_topic1);
            topicView2 = itemView.findViewById(R.id.tv_topic2);
            topicView3 = itemView.findViewById(R.id.tv_topic3);

            View.OnClickListener topicClickedListener = view -> {
                // The tag is the topic id set in onBindViewHolder and is unboxed to long here.
                long topicId = (long) view.getTag();
                AppRouter.openTopicDetail(view.getContext(), topicId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            };

            topicView1.setOnClickListener(topicClickedListener);
            topicView2.setOnClickListener(topicClickedListener);
            topicView3.setOnClickListener(topicClickedListener);

            // Opens the attention page for the logged-in user's uid, passing 1 as its mode
            // argument.
            itemView.findViewById(R.id.tv_all_topic).setOnClickListener(view -> {
                AppRouter.openAttention(view.getContext(), ServiceLocator.getAccountService().getUid(), 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
