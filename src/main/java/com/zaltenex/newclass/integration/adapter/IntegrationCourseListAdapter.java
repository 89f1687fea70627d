/*
 * Binds points-mall course goods into list cards. Each bind writes the redemption counter, name,
 * credit price and second-category name, and stores the item as the tag of the "see" button. The
 * holder installs one click listener on that button. The listener reads the tag at click time,
 * logs a tracking event and opens the goods detail screen for the item's id.
 */
package com.zaltenex.newclass.integration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.integration.IntegrationGoodsDetailActivity;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IntegrationCourseListAdapter extends AbstractBaseRecycleViewAdapter<IntegrationGoods> {
    public IntegrationCourseListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card layout is inflated against the parent without attaching it, because
        // RecyclerView attaches item views itself.
        return new CourseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_integration_course_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
        IntegrationGoods integrationGoods = getItem(position);
        // The counter reads "可兑换次数（count / limit)次" with only the count tinted. For exchangeCount
        // 2 and limit 5, the span runs from index 6 to 7, covering just the "2".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("可兑换次数（");
        int startIndex = spannableStringBuilder.length();
        spannableStringBuilder.append(integrationGoods.exchangeCount + "");
        int endIndex = spannableStringBuilder.length();
        spannableStringBuilder.append(" / " + integrationGoods.limit + ")次");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F6614C")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        courseViewHolder.introText.setText(spannableStringBuilder);
        courseViewHolder.nameText.setText(integrationGoods.name);
        courseViewHolder.scoreText.setText(String.valueOf(integrationGoods.credit));
        // The category name is looked up by id in local category storage and is cleared when
        // that id is not found there.
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(integrationGoods.secondCategory);
        if (category != null) {
            courseViewHolder.secondCategoryNameText.setText(category.name);
        } else {
            courseViewHolder.secondCategoryNameText.setText("");
        }
        // The tag must be reset on each bind, because the listener is created once per holder and
        // finds its item only through this tag.
        courseViewHolder.seeText.setTag(integrationGoods);
    }

    private class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView secondCategoryNameText;
        TextView nameText;
        TextView introText;
        TextView scoreText;
        TextView seeText;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets their contents.
            secondCategoryNameText =itemView.findViewById(R.id.text_second_category_name);
            nameText = itemView.findViewById(R.id.text_name);
            introText = itemView.findViewById(R.id.text_intro);
            scoreText = itemView.findViewById(R.id.text_score);
            seeText = itemView.findViewById(R.id.text_see);
            seeText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tracking fires first, then the detail screen starts with the id of the
                    // tagged item, and the Sensors Data click hook is called last.
                    EventTracker.trackEvent(mContext, "PointsMall_clickCourseCard");
                    IntegrationGoods integrationGoods = (IntegrationGoods) v.getTag();
                    IntegrationGoodsDetailActivity.start(mContext, integrationGoods.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
