/*
 * Feeds a RecyclerView with search results grouped into titled sections, flattening every
 * section's items into one position range and picking a row layout from each item's type code. A
 * position maps to an item by walking the sections in order and subtracting each earlier section's
 * size. The same walk tells whether a row opens its section, which decides whether it shows the
 * section title. Rows carry the item id, position and title as view tags, which click handlers
 * read back to open a detail screen and log the click with the current keyword. With no sections,
 * one placeholder row shows an empty-result message.
 */
package com.zaltenex.newclass.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.response.SearchGoodsCategoryRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.discover.TopicDetailActivity;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListAdapter;
import com.zaltenex.newclass.ui.search.model.ArticleItem;
import com.zaltenex.newclass.ui.search.model.TopicGroup;
import com.zaltenex.newclass.ui.search.model.TopicItem;
import com.zaltenex.newclass.widget.DataFailedView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends GoodsListAdapter implements SectionIndexer {
    /**
     * Matched literally to colour hits in topic and article titles, and sent with every
     * result-click event. Handlers read it at click time, so they report the keyword current at
     * that moment.
     */
    private String keyword;

    /**
     * Each pair is a section title and its items, in display order; position 0 is the first item
     * of the first section.
     */
    private List<Pair<String, List<SearchItem>>> sections = new ArrayList<>();

    /**
     * One row is still reported when there are no sections, so the empty placeholder can be shown.
     */
    private static final int ITEM_COUNT_DEFAULT = 1;

    /**
     * View type codes 1 (placeholder) and 2 (category row). getItemViewType also returns 3 for
     * goods, 4 for a topic group, 5 for an article and 6 for a single topic.
     */
    private static final int ITEM_TYPE_EMPTY = 1;
    private static final int ITEM_TYPE_HEADER = 2;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchResultAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the given list itself and does not trigger a redraw; later mergeSection calls append
     * into these same item lists.
     */
    public void setSections(List<Pair<String, List<SearchItem>>> sections) {
        this.sections = sections;
    }

    /**
     * Appends a page of items to every section whose title equals the new one, with two null
     * titles counting as equal. A section with an unknown title is dropped rather than added, and
     * null input or a null item list is ignored. E.g. sections (A with 2 items, B with 3) merged
     * with B holding 4 items gives A with 2 and B with 7.
     */
    public void mergeSection(Pair<String, List<SearchItem>> section) {
        if (section == null || section.second == null) {
            return;
        }

        for (Pair<String, List<SearchItem>> data : sections) {
            if (TextUtils.equals(data.first, section.first)) {
                if (data.second != null) {
                    data.second.addAll(section.second);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            // The placeholder takes the parent's full width and height.
            DataFailedView dataFailedView = new DataFailedView(parent.getContext());
            dataFailedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            EmptyHolder emptyHolder = new EmptyHolder(dataFailedView);
            return emptyHolder;
        } else if (viewType == ITEM_TYPE_HEADER) {
            CategoryHolder categoryHolder = new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_category, parent, false));
            return categoryHolder;
        } else if (viewType == 3) {
            GoodsHolder goodsHolder = new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_goods, parent, false));
            return goodsHolder;
        } else if (viewType == 4) {
            TopicGroupHolder topicGroupHolder = new TopicGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_topic_group, parent, false));
            return topicGroupHolder;
        } else if (viewType == 5) {
            ArticleHolder articleHolder = new ArticleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_article, parent, false));
            return articleHolder;
        } else {
            // Code 6, and any other code not matched above, gets a single-topic row.
            TopicHolder topicHolder = new TopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_topic, parent, false));
            return topicHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the placeholder row; that holder matches none of the branches below, so no
        // field of the item is read.
        SearchItem item = (SearchItem) getSectionItem(position);
        // A row opens its section when its section's start position equals its own. E.g. with
        // section sizes 2 and 3, position 2 maps to section 1, which starts at 2, so it is first;
        // position 3 is not.
        boolean first = getPositionForSection(getSectionForPosition(position)) == position;
        if (holder instanceof CategoryHolder) {
            // Only a section's first row shows the divider and the fixed label; recycled holders
            // have to be set back to GONE otherwise.
            if (first) {
                ((CategoryHolder) holder).divider.setVisibility(View.VISIBLE);
                ((CategoryHolder) holder).sectionTitle.setVisibility(View.VISIBLE);
                ((CategoryHolder) holder).sectionTitle.setText("考试频道");
            } else {
                ((CategoryHolder) holder).divider.setVisibility(View.GONE);
                ((CategoryHolder) holder).sectionTitle.setVisibility(View.GONE);
            }
            SearchGoodsCategoryRes.DataBean.CategoryBean category = (SearchGoodsCategoryRes.DataBean.CategoryBean) item.data;
            ((CategoryHolder) holder).title.setText(category.second_category_name);
            // The plain tag holds the category id, which the click handler unboxes as an int; the
            // position and title tags feed click tracking.
            holder.itemView.setTag(category.second_category);
            holder.itemView.setTag(R.id.tag_position, position);
            holder.itemView.setTag(R.id.tag_title, category.second_category_name);
        } else if (holder instanceof GoodsHolder) {
            if (first) {
                ((GoodsHolder) holder).divider.setVisibility(View.VISIBLE);
                ((GoodsHolder) holder).sectionTitle.setVisibility(View.VISIBLE);
                ((GoodsHolder) holder).sectionTitle.setText("课程");
            } else {
                ((GoodsHolder) holder).divider.setVisibility(View.GONE);
                ((GoodsHolder) holder).sectionTitle.setVisibility(View.GONE);
            }
            GoodsGroupListBean goods = (GoodsGroupListBean) item.data;
            // Without goods data the header state is set, but the card data and tags are not.
            if (goods == null) {
                return;
            }
            ((GoodsHolder) holder).getCardDelegate().setData(goods);
            // The goods id is unboxed as an int on click.
            holder.itemView.setTag(goods.id);
            holder.itemView.setTag(R.id.tag_position, position);
            holder.itemView.setTag(R.id.tag_title, goods.name);
        } else if (holder instanceof TopicGroupHolder) {
            // Topic-group, article and single-topic rows set their own section header visibility.
            bindTopicGroup((TopicGroupHolder)holder, position, first, item);
        } else if (holder instanceof ArticleHolder) {
            bindArticle((ArticleHolder) holder, position, first, item);
        } else if (holder instanceof TopicHolder) {
            ((TopicHolder)holder).bind(first, item, position);
        }
    }

    /**
     * Shows at most four of the group's topics in the holder's four fixed views, hides the unused
     * ones and shows the more link only when topics were cut off. E.g. with 6 topics, views 0–3
     * and the more link are visible; with 2 topics, views 0–1 are visible and views 2–3 and the
     * more link are hidden.
     */
    private void bindTopicGroup(TopicGroupHolder holder, int groupPosition, boolean first, SearchItem item) {
        if (first) {
            holder.sectionTitle.setVisibility(View.VISIBLE);
        } else {
            holder.sectionTitle.setVisibility(View.GONE);
        }
        TopicGroup topicGroup = (TopicGroup) item.data;
        int count = Math.min(4, topicGroup.getTopics().size());
        // Quoting makes the keyword match literally, so characters such as '.' or '(' in a query
        // are not read as regex syntax.
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        for (int i = 0; i < count; i++) {
            holder.topicViews.get(i).setVisibility(View.VISIBLE);
            String topicName = ((TopicItem) topicGroup.getTopics().get(i)).getTopicName();
            SpannableString str = new SpannableString(topicName);
            Matcher m = p.matcher(topicName);
            // Colours every occurrence, not only the first.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6C97ED")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.topicViews.get(i).setText(str);
            // Id and title go on each topic view, not on the row; the position tag was fixed to
            // 0–3 in the holder constructor.
            holder.topicViews.get(i).setTag(((TopicItem) topicGroup.getTopics().get(i)).getId());
            holder.topicViews.get(i).setTag(R.id.tag_title, ((TopicItem) topicGroup.getTopics().get(i)).getTopicName());
        }

        // Needed because holders are reused: a holder that last showed four topics must hide the
        // views past the new count.
        for (int i = count; i < holder.topicViews.size(); i++) {
            holder.topicViews.get(i).setVisibility(View.GONE);
        }

        if (topicGroup.getTopics().size() > 4) {
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
    }

    private void bindArticle(ArticleHolder holder, int position, boolean first, SearchItem item) {
        if (first) {
            holder.sectionTitle.setVisibility(View.VISIBLE);
        } else {
            holder.sectionTitle.setVisibility(View.GONE);
        }
        ArticleItem article = (ArticleItem)item.data;
        SpannableString str = new SpannableString(article.getTitle());
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(article.getTitle());
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6C97ED")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.articleTitle.setText(str);
        // The article id is unboxed as a long on click.
        holder.itemView.setTag(article.getId());
        holder.itemView.setTag(R.id.tag_position, position);
        holder.itemView.setTag(R.id.tag_title, article.getContentType() == 0 && !TextUtils.isEmpty(article.getTitle()) ? "" : article.getTitle());

        holder.bind(article.getAuthor(), article.getPublishTime());
    }

    /**
     * Walks the sections while tracking the current section's start position, and returns the item
     * at the position minus that start, or null when the position lies past the last section. E.g.
     * with sizes 2 and 3, position 3 skips section 0 (start becomes 2) and returns index 1 of
     * section 1.
     */
    private Object getSectionItem(int position) {
        int start = 0;

        for (int i = 0; i < sections.size(); i++) {
            if (position >= start && position < start + sections.get(i).second.size()) {
                return sections.get(i).second.get(position - start);
            }

            start += sections.get(i).second.size();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        if (sections == null || sections.isEmpty()) {
            return ITEM_COUNT_DEFAULT;
        } else {
            int itemCount = 0;
            for (Pair<String, List<SearchItem>> section : sections) {
                // Sum of all section sizes; no placeholder row is added once any section exists,
                // so sections that are all empty give 0.
                itemCount += section.second.size();
            }
            return itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (sections == null || sections.isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }

        SearchItem item = (SearchItem)getSectionItem(position);

        // A position past every section falls back to the placeholder.
        if (item == null) {
            return ITEM_TYPE_EMPTY;
        } else if (item.type == 1) {
            return 2;
        } else if (item.type == 2) {
            return 3;
        } else if (item.type == 3) {
            return 4;
        } else if (item.type == 4) {
            return 5;
        }

        return 6;
    }

    @Override
    public Object[] getSections() {
        // Section titles in order, serving as the SectionIndexer index.
        String[] objects = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            objects[i] = sections.get(i).first;
        }
        return objects;
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range index is clamped to the first or last section, then the sizes of all
        // earlier sections are summed. E.g. with sizes 2 and 3, section 1 starts at 2, and section
        // 5 clamps to 1 and also gives 2. With no sections the result is 0.
        if(section < 0) {
            section = 0;
        }

        if(section > sections.size() - 1) {
            section = sections.size() - 1;
        }
        if (section == 0) {
            return 0;
        }
        int startPosition = 0;

        for (int i = 0; i < section; i++) {
            startPosition += sections.get(i).second.size();
        }

        return startPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Inverse of getPositionForSection, using the same walk as getSectionItem; position 0 and
        // positions past the last item both report section 0.
        if (position == 0) {
            return 0;
        }

        int start = 0;

        for (int i = 0; i < sections.size(); i++) {
            if (position >= start && position < start + sections.get(i).second.size()) {
                return i;
            }

            start += sections.get(i).second.size();
        }

        return 0;
    }

    /**
     * Row for one category result; a click opens the goods list for the tagged category id and
     * logs the click twice, once as a typed event and once as a search result with keyword and
     * position.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView sectionTitle;
        public View divider;
        public TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.tv_section_title);
            divider = itemView.findViewById(R.id.divider);
            title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Set to the category id in onBindViewHolder; it has to be a boxed Integer or
                    // this cast fails.
                    int id = (int) v.getTag();
                    GoodsListActivity.startWithBelong(v.getContext(), id, "搜索结果页", "考试频道", null, null);
                    EventTracker.trackEventWithParam(v.getContext(), "Home_clickSearchResult", "type", "channel");
                    int position = (int) v.getTag(R.id.tag_position);
                    String title = (String) v.getTag(R.id.tag_title);
                    EventTracker.trackSearchResult(v.getContext(), keyword, position, "考试频道", id, title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Goods row reusing the goods-list card holder; a click opens the goods detail for the tagged
     * id.
     */
    private class GoodsHolder extends GoodsListAdapter.GoodsListViewHolder {
        public TextView sectionTitle;
        public View divider;

        public GoodsHolder(View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.tv_section_title);
            divider = itemView.findViewById(R.id.divider);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int id = (int) v.getTag();
                    GoodsDetailActivity.startWithBelongPage(v.getContext(), id, "搜索结果页", "课程");
                    EventTracker.trackEventWithParam(v.getContext(), "Home_clickSearchResult", "type", "CourseDetail");
                    int position = (int) v.getTag(R.id.tag_position);
                    String title = (String) v.getTag(R.id.tag_title);
                    EventTracker.trackSearchResult(v.getContext(), keyword, position, "课程", id, title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Single-topic row that highlights the keyword in the topic name and shows the discussion
     * count.
     */
    private class TopicHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        TextView topicName;
        TextView discussCount;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.tv_section_title);
            topicName = itemView.findViewById(R.id.tv_topic_name);
            discussCount = itemView.findViewById(R.id.tv_discuss_count);

            itemView.setOnClickListener(v -> onTopicClick(v));
        }

        @SensorsDataInstrumented
        private void onTopicClick(View v) {
            // The tag must hold a Long topic id, as set in bind.
            long id = (long) v.getTag();
            TopicDetailActivity.start(v.getContext(), id);
            int position = (int) v.getTag(R.id.tag_position);
            String title = (String) v.getTag(R.id.tag_title);
            EventTracker.trackSearchResult(v.getContext(), keyword, position, "话题", id, title);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(boolean first, SearchItem item, int position) {
            if (first) {
                this.sectionTitle.setVisibility(View.VISIBLE);
            } else {
                this.sectionTitle.setVisibility(View.GONE);
            }

            com.zaltenex.newclass.ui.search.model.TopicItem topic = (com.zaltenex.newclass.ui.search.model.TopicItem)item.data;
            String title = topic.getTopicName();
            itemView.setTag(topic.getId());
            itemView.setTag(R.id.tag_position, position);
            itemView.setTag(R.id.tag_title, title);
            SpannableString str = new SpannableString(title);
            Pattern p = Pattern.compile(Pattern.quote(keyword));
            Matcher m = p.matcher(title);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // 设置Span
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6C97ED")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            topicName.setText(str);
            // A null count shows as 0, followed by a fixed suffix.
            discussCount.setText((topic.getDiscussCount() == null ? "0" : topic.getDiscussCount()) + "讨论");
        }
    }

    private class ArticleHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        TextView articleTitle;
        TextView authorTime;
        /**
         * One formatter per holder, reused for every bind of that holder.
         */
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.tv_section_title);
            articleTitle = itemView.findViewById(R.id.tv_article);
            authorTime = itemView.findViewById(R.id.tv_author_time);

            itemView.setOnClickListener(v -> onArticleClick(v));
        }

        @SensorsDataInstrumented
        private void onArticleClick(View v) {
            long id = (long) v.getTag();
            ArticleDetailActivity.start(v.getContext(), id);
            int position = (int) v.getTag(R.id.tag_position);
            String title = (String) v.getTag(R.id.tag_title);
            EventTracker.trackSearchResult(v.getContext(), keyword, position, "文章内容", id, title);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(String author, long publishTime) {
            // The publish time is read as milliseconds since the epoch and shown in the device's
            // default locale and time zone.
            authorTime.setText(author + " · " + dateFormat.format(new Date(publishTime)));
        }
    }

    /**
     * Row showing up to four topics from one group plus a more link; the four views sit in
     * topicViews in order so bindTopicGroup can address them by index.
     */
    private class TopicGroupHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;

        List<TextView> topicViews = new ArrayList<>(4);
        TextView topicView1;
        TextView topicView2;
        TextView topicView3;
        TextView topicView4;

        TextView moreView;

        public TopicGroupHolder(@NonNull View itemView) {
            super(itemView);

            // One listener shared by the four topic views; each view carries its own id and title
            // tags.
            View.OnClickListener listener = view -> onTopicClick(view);

            sectionTitle = itemView.findViewById(R.id.tv_section_title);

            topicView1 = itemView.findViewById(R.id.tv_topic_1);
            topicView1.setOnClickListener(listener);
            // A fixed index within the group, which click tracking reports as the position in
            // place of the adapter position.
            topicView1.setTag(R.id.tag_position, 0);

            topicView2 = itemView.findViewById(R.id.tv_topic_2);
            topicView2.setOnClickListener(listener);
            topicView2.setTag(R.id.tag_position, 1);

            topicView3 = itemView.findViewById(R.id.tv_topic_3);
            topicView3.setOnClickListener(listener);
            topicView3.setTag(R.id.tag_position, 2);

            topicView4 = itemView.findViewById(R.id.tv_topic_4);
            topicView4.setOnClickListener(listener);
            topicView4.setTag(R.id.tag_position, 3);

            // Hidden until bindTopicGroup shows as many as the group has.
            topicView1.setVisibility(View.GONE);
            topicView2.setVisibility(View.GONE);
            topicView3.setVisibility(View.GONE);
            topicView4.setVisibility(View.GONE);

            topicViews.add(topicView1);
            topicViews.add(topicView2);
            topicViews.add(topicView3);
            topicViews.add(topicView4);

            moreView = itemView.findViewById(R.id.tv_more);
            moreView.setOnClickListener(view -> onMoreClick(view));
        }

        @SensorsDataInstrumented
        private void onTopicClick(View v) {
            long id = (long) v.getTag();
            TopicDetailActivity.start(v.getContext(), id);
            int position = (int) v.getTag(R.id.tag_position);
            String title = (String) v.getTag(R.id.tag_title);
            EventTracker.trackSearchResult(v.getContext(), keyword, position, "话题", id, title);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @SensorsDataInstrumented
        private void onMoreClick(View view) {
            // Opens the classified search for the adapter's current keyword.
            ClassifiedSearchActivity.start(view.getContext(), keyword, "1");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Placeholder row; its icon and message are set once here because onBindViewHolder binds
     * nothing for it.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        private DataFailedView emptyView;

        public EmptyHolder(View emptyView) {
            super(emptyView);
            this.emptyView = (DataFailedView) emptyView;
            this.emptyView.showEmptyWithIcon(R.mipmap.ic_empty_search_result, "搜索不到相关内容");
        }
    }
}
