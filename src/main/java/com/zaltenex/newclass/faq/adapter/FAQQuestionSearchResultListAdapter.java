/*
 * Lists FAQ questions found by a search, showing each one's source icon, locally stored category
 * name, and title with every match of the current keyword coloured. Binding stores the question
 * and its position as view tags. The single shared click listener reads them back, logs a
 * search-result event with the keyword and position, and opens the question's detail screen. The
 * keyword from setKeyword is read both at bind time and at click time.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.FAQQuestionDetailActivity;
import com.zaltenex.newclass.faq.ui.FAQQuestionTypeImageView;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FAQQuestionSearchResultListAdapter extends AbstractBaseRecycleViewAdapter<FAQQuestion> {

    private String keyword;

    public FAQQuestionSearchResultListAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates against the parent without attaching, so the row gets the parent's layout params
     * and RecyclerView adds it itself.
     */
    private View inflateItemView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(inflateItemView(
                parent, R.layout.item_faq_question_search_result));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResultViewHolder resultHolder = (ResultViewHolder) holder;
        FAQQuestion question = getItem(position);
        // If the category is not found locally, examName is cleared, so a reused holder does not keep
        // its earlier text.
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(question.category_id);
        resultHolder.typeIcon.setSource(question.source);
        if (category != null) {
            resultHolder.examName.setText(category.name);
        } else {
            resultHolder.examName.setText("");
        }
        // The keyword is quoted, so characters such as + or . match literally, and matching is
        // case-sensitive. For example, the title "abcab" with keyword "ab" colours ranges 0-2 and
        // 3-5.
        if (!TextUtils.isEmpty(keyword)) {
            SpannableString spannableString = new SpannableString(question.title);
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(question.title);
            while (matcher.find()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6C97ED")),
                        matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            resultHolder.questionContent.setText(spannableString);
        } else {
            resultHolder.questionContent.setText(question.title);
        }
        // handleItemClick reads both tags back. The position tag is set on every bind, so unboxing
        // it there always finds a value.
        resultHolder.itemView.setTag(question);
        resultHolder.itemView.setTag(R.id.tag_position, position);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private FAQQuestionTypeImageView typeIcon;
        private TextView examName;
        private TextView questionContent;

        public ResultViewHolder(View itemView) {
            super(itemView);
            typeIcon = ((FAQQuestionTypeImageView) itemView.findViewById(R.id.search_res_question_type));
            examName = (TextView) itemView.findViewById(R.id.search_res_text_exam_name);
            questionContent = (TextView) itemView.findViewById(R.id.search_res_text_question_content);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * A single listener instance is shared by every holder, and the tapped row is identified from
     * the view's tags rather than from its holder.
     */
    private View.OnClickListener itemClickListener = v -> handleItemClick(v);
    @SensorsDataInstrumented
    private void handleItemClick(View view) {
        FAQQuestion tag = (FAQQuestion) view.getTag();
        int position = (int) view.getTag(R.id.tag_position);
        // A missing question tag skips the event and the navigation, but the click still goes to
        // the auto-track call.
        if (tag != null) {
            EventTracker.trackSearchResult(view.getContext(), keyword, position, "问题", tag.id, tag.title);
            FAQQuestionDetailActivity.routeToDetail(mContext, tag.id);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
