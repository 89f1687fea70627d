/*
 * Binds one topic row in search results: the name, with every occurrence of the current search
 * keyword colored, the introduction, and the discussion count followed by a fixed label.
 * setKeyword must be called before bind for highlighting to apply, and the keyword persists across
 * binds until it is set again. The topic is stored as the content view's tag and the model's own
 * click listener is attached, so a handler that reads the tag gets the tapped topic.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverSearchTopicItemModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTopicViewHolder extends ItemViewHolder<DiscoverSearchTopicItemModel> {
    private ImageView iconView;
    private TextView nameView;
    private TextView introView;
    private TextView talkNumView;
    private String keyword;

    public SearchTopicViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon_topic);
        nameView = itemView.findViewById(R.id.text_name);
        introView = itemView.findViewById(R.id.text_introduce);
        talkNumView = itemView.findViewById(R.id.text_talk_number);
    }

    @Override
    public void bind(Context context, DiscoverSearchTopicItemModel model) {
        if (!TextUtils.isEmpty(keyword)) {
            // 话题名称中如果含有搜索关键字则以不同的颜色显示
            SpannableString spannableString = new SpannableString(model.topicInfo.getTopicName());
            // Pattern.quote makes the keyword match literally, so characters such as a dot or a
            // bracket are not read as regex syntax. Matching is case-sensitive.
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(model.topicInfo.getTopicName());
            while (matcher.find()) {
                // Each match needs a new span, because setting an existing span object again only
                // moves it. A keyword found twice therefore gets two spans.
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#6C97ED"));
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            nameView.setText(spannableString);
        } else {
            nameView.setText(model.topicInfo.getTopicName());
        }
        introView.setText(model.topicInfo.getInstruction());
        talkNumView.setText(model.topicInfo.getTalkNum() + "讨论");
        contentView.setTag(model.topicInfo);
        contentView.setOnClickListener(model.itemClickListener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
