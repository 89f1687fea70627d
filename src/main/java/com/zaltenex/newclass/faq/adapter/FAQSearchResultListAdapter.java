/*
 * Binds FAQ questions to search-result rows. Each row shows a source-type image, the name of the
 * stored category whose id matches the question's category_id, the title, and the creation date
 * formatted as year-month-day. Binding stores the question and its position as tags on the row
 * view. One click listener shared by every holder reads those tags back, reports the keyword,
 * position and question to the event tracker, and opens the question detail screen. The tracked
 * keyword is whatever setKeyword last stored when the click happens.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FAQSearchResultListAdapter extends AbstractBaseRecycleViewAdapter<FAQQuestion> {
    /**
     * Read only in onItemClick, so clicks report the value held at click time; it stays null until
     * setKeyword is called.
     */
    private String keyword;
    /**
     * One formatter per adapter, used only from onBindViewHolder; it formats with the device's
     * default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public FAQSearchResultListAdapter(Context context) {
        super(context);
    }

    private View inflateItemView(@NonNull ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = inflateItemView(parent, R.layout.item_faq_search_result_list_layout);
        return new SearchResultViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        FAQQuestion question = getItem(position);
        // Looked up in category storage on every bind rather than cached in the holder; a null
        // result is handled just below.
        Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(question.category_id);
        viewHolder.typeImage.setSource(question.source);
        // The name view shows the stored category matching category_id, or is cleared if none does.
        if (category != null) {
            viewHolder.examName.setText(category.name);
        } else {
            // Clearing matters because holders are recycled; without it a row with no category
            // would keep the previous row's name.
            viewHolder.examName.setText("");
        }
        viewHolder.content.setText(question.title);
        viewHolder.time.setText(dateFormat.format(question.created_time));
        // The untagged slot holds the question and the tag_position slot holds the position bound
        // here; onItemClick reads both back from the clicked view.
        viewHolder.itemView.setTag(question);
        viewHolder.itemView.setTag(R.id.tag_position, position);
    }

    /**
     * Built when the adapter is constructed, so it is already set by the time onCreateViewHolder
     * creates a holder and attaches it; every row shares this one instance.
     */
    private View.OnClickListener clickListener = view -> onItemClick(view);

    @SensorsDataInstrumented
    private void onItemClick(View v) {
        FAQQuestion question = (FAQQuestion) v.getTag();
        // This is the position at bind time, unboxed from the Integer stored in onBindViewHolder.
        int position = (int) v.getTag(R.id.tag_position);
        if (question != null) {
            // The fixed label marks the result as a question; the keyword is the last value given
            // to setKeyword.
            EventTracker.trackSearchResult(v.getContext(), keyword, position, "问题",
                    question.id, question.title);
            // Routing uses the adapter's mContext rather than the clicked view's context.
            FAQQuestionDetailActivity.routeToDetail(mContext, question.id);
        }

        // Runs after the null check, so the view click is recorded even when the tag held no
        // question.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * An inner class rather than a static one, so its constructor can reach the adapter's
     * clickListener field.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private FAQQuestionTypeImageView typeImage;
        private TextView examName;
        private TextView content;
        private TextView time;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            typeImage = itemView.findViewById(R.id.search_res_question_type);
            examName = itemView.findViewById(R.id.search_res_text_exam_name);
            content = itemView.findViewById(R.id.search_res_text_question_content);
            time = itemView.findViewById(R.id.search_res_text_question_time);
            // The listener is attached once, when the holder is created, not on each bind; the
            // row's current data comes from the tags instead.
            itemView.setOnClickListener(clickListener);
        }
    }
}
