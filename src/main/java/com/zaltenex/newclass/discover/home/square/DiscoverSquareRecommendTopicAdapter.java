/*
 * RecyclerView adapter that places an optional topic header above the recommend article rows of
 * its parent adapter. When the topic list is non-empty, position 0 becomes a header with view type
 * -4 and every other position is shifted by one before it reaches the parent. With no topics,
 * everything passes straight through. The header shows up to six topics as text views, each tagged
 * with its topic id, so one shared click listener can open the matching topic detail page.
 */
package com.zaltenex.newclass.discover.home.square;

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
import com.zaltenex.newclass.discover.home.recommend.HomeDiscoverRecommendListAdapter;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场页：话题列表 + 文章list
 */
public class DiscoverSquareRecommendTopicAdapter extends HomeDiscoverRecommendListAdapter {
    private List<DiscoverTopic> topics = new ArrayList<>();
    /**
     * One listener instance is shared by all six topic views; it reads the topic id from the
     * clicked view's tag.
     */
    private View.OnClickListener topicClickListener = v -> onTopicClick(v);

    public DiscoverSquareRecommendTopicAdapter(Context context) {
        super(context);
    }

    public void setTopics(List<DiscoverTopic> topics) {
        // The list is stored as given, including null, which hasTopics treats as empty; the caller
        // has to notify the adapter because the item count and positions change.
        this.topics = topics;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasTopics()) {
            //话题 header
            if (position == 0) {
                // -4 marks the header, and onCreateViewHolder checks for the same value, so the
                // two must match.
                return -4;
            }
            // The parent sees positions without the header: position 3 here is position 2 for the
            // parent.
            return super.getItemViewType(position - 1);
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (hasTopics()) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    private boolean hasTopics() {
        return topics != null && topics.size() > 0;
    }

    @Override
    public int getHeaderCount() {
        // The topic header is added to whatever headers the parent already counts.
        return super.getHeaderCount() + (hasTopics() ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //话题 header
        if (viewType == -4) {
            TopicViewHolder topicViewHolder = new TopicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.discover_square_recommend_topic_layout, parent, false));
            return topicViewHolder;
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //话题 header 绑定数据
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            // Six slots are bound: topics past the sixth are not shown and unused slots are
            // hidden, so with 4 topics slots 0–3 are visible and slots 4–5 are gone.
            for (int i = 0; i < 6; i++) {
                TextView textView = topicViewHolder.topicViews.get(i);
                if (i < topics.size()) {
                    textView.setVisibility(View.VISIBLE);
                    DiscoverTopic topic = topics.get(i);
                    textView.setText(truncateTitle(topic.getTopicName()));
                    // onTopicClick reads this id back from the tag as a long.
                    textView.setTag(topic.getId());
                    textView.setOnClickListener(topicClickListener);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            // The position is shifted by the full header count before the parent binds it.
            super.onBindViewHolder(holder, position - this.getHeaderCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind, which goes through this class's own header handling;
        // partial binds go straight to the parent with the shifted position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position - this.getHeaderCount(), payloads);
        }
    }

    private String truncateTitle(String topicName) {
        // Names up to 8 characters are kept; a 10-character name becomes its first 8 characters
        // plus "...". Null or empty names are returned unchanged.
        if (TextUtils.isEmpty(topicName) || topicName.length() <= 8) {
            return topicName;
        } else {
            return topicName.substring(0, 8) + "...";
        }
    }

    @Override
    public int toDataPosition(int position) {
        // Maps an adapter position to an article index by removing only the topic header.
        if (hasTopics()) {
            return position - 1;
        } else {
            return position;
        }
    }

    //Topic 点击跳转
    @SensorsDataInstrumented
    private static void onTopicClick(View v) {
        // The cast unboxes the tag set in onBindViewHolder, so the view's tag must be a Long.
        long tag = (long) v.getTag();
        AppRouter.openTopicDetail(v.getContext(), tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the six topic text views in slot order, so index i matches topics.get(i).
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        List<TextView> topicViews = new ArrayList<>();

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            topicViews.add(itemView.findViewById(R.id.topic1));
            topicViews.add(itemView.findViewById(R.id.topic2));
            topicViews.add(itemView.findViewById(R.id.topic3));
            topicViews.add(itemView.findViewById(R.id.topic4));
            topicViews.add(itemView.findViewById(R.id.topic5));
            topicViews.add(itemView.findViewById(R.id.topic6));
        }
    }
}
