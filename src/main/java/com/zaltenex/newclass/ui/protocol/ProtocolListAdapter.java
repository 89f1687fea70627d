/*
 * Binds Agreement items into list rows showing title, goods name, an action label, the
 * second-category name and the days left until endTime. The rows come from mDatas, which the base
 * adapter holds and the owning activity fills. A tap on a row's status area is passed to the
 * single listener the owner sets. The category name is looked up in local storage on every bind.
 */
package com.zaltenex.newclass.ui.protocol;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Agreement;
import com.velrono.data.server.entity.Category;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProtocolListAdapter extends AbstractBaseRecycleViewAdapter<Agreement> {

    /**
     * May be null. The click handler checks for that before calling it.
     */
    private OnProtocolItemClickListener itemClickListener;

    public ProtocolListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnProtocolItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type is inflated from the same row layout.
        View itemView = createItemView(parent, R.layout.item_agreement_list_layout);
        return new AgreementViewHolder(itemView);
    }

    private View createItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only AgreementViewHolder rows are bound, which is the only holder type this adapter
        // creates.
        if (holder instanceof AgreementViewHolder) {
            AgreementViewHolder agreementViewHolder = (AgreementViewHolder) holder;
            final Agreement agreement =  mDatas.get(position);
            agreementViewHolder.signNameView.setText(agreement.title);
            agreementViewHolder.goodsNameView.setText(agreement.goodsName);
            // Status 1 shows "查看" (view). Every other status shows "签署" (sign).
            if (agreement.status == 1) {
                agreementViewHolder.signImplView.setText("查看");
            } else {
                agreementViewHolder.signImplView.setText("签署");
            }

            // When the category is missing from storage, the text is cleared so a recycled row
            // does not keep the previous item's name.
            Category category = StorageManager.getInstance()
                    .getCategoryStorage()
                    .getCategoryById(agreement.second_category);
            if (category != null) {
                agreementViewHolder.secondCategoryView.setText(category.name);
            } else {
                agreementViewHolder.secondCategoryView.setText("");
            }

            // A new listener is set on each bind, capturing this position's agreement, so a
            // recycled holder always reports its current item.
            agreementViewHolder.signStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onProtocolItemClick(agreement);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            long currentTime = System.currentTimeMillis();
            // When endTime equals the current time it is not yet past, so the row shows 0 days.
            if (agreement.endTime < currentTime) {
                agreementViewHolder.distanceExamDateView.setText("已过期");
            } else {
                // Integer division drops partial days. For example, 36 hours left (129,600,000 ms)
                // gives 1.
                long distanceDays = (agreement.endTime - currentTime) / (1000 * 60 * 60 * 24);
                setDistanceText(agreementViewHolder.distanceExamDateView, distanceDays);
            }
        }
    }

    /**
     * The formatted string is colored from offset 8 for as many characters as distanceDays has
     * digits. For example, 15 days colors characters 8 to 10.
     */
    private void setDistanceText(TextView textView, long distanceDays) {
        textView.setText(mContext.getResources().getString(R.string.user_goods_detail_distance_end_days, distanceDays));
        int start = 8;
        int end = start + digitCount(distanceDays);
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.new_course_frg_last_exam_day_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Counts the decimal digits by repeated division. 0 gives 1, 9 gives 1 and 123 gives 3.
     * Callers only pass non-negative values, since expired rows never get here.
     */
    private int digitCount(long num) {
        int count = 1;
        while ((num /= 10) > 0) {
            ++count;
        }
        return count;
    }

    /**
     * Looks up each row's sub-views once, when the holder is created, so binding only sets text
     * and listeners.
     */
    class AgreementViewHolder extends RecyclerView.ViewHolder {

        private View signStatusLayout;

        private TextView signNameView;

        private TextView signImplView;

        private TextView secondCategoryView;

        private TextView distanceExamDateView;

        private TextView goodsNameView;

        public AgreementViewHolder(View itemView) {
            super(itemView);
            // 协议签署状态
            signStatusLayout = itemView.findViewById(R.id.item_agreement_sign_status_layout);
            // 协议名称
            signNameView = itemView.findViewById(R.id.item_agreement_sign_name_view);
            // 签署
            signImplView = itemView.findViewById(R.id.item_agreement_sign_impl_view);
            // 二级科目
            secondCategoryView = itemView.findViewById(R.id.item_agreement_second_category_view);
            // 距离考试日期
            distanceExamDateView = itemView.findViewById(R.id.item_agreement_distance_exam_date_view);
            // 商品名称
            goodsNameView = itemView.findViewById(R.id.item_agreement_goods_name_view);
        }
    }

    /**
     * Implemented by the owning activity, which decides whether a tapped agreement opens or shows
     * the expired toast.
     */
    public interface OnProtocolItemClickListener {
        void onProtocolItemClick(Agreement agreement);
    }
}
