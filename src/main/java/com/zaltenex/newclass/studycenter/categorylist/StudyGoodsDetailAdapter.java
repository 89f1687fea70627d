/*
 * Feeds a RecyclerView for one purchased goods item. Row 0 is always a header with the goods name,
 * end date and remaining time, an optional second row is an entry row, and each later row shows
 * one category from the data list. getItemViewType and getItemCount agree on this layout, and
 * onBindViewHolder subtracts the leading rows to find the list index. Validity, goods status, user
 * goods and header options are read on every bind, so they must be set before the list is shown or
 * refreshed. Clicks go to an optional listener.
 */
package com.zaltenex.newclass.studycenter.categorylist;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudyGoodsDetailAdapter extends
        AbstractBaseRecycleViewAdapter<StudyGoodsCategoryDataBean.StudyGoodsCategoryBean> {

    /**
     * The value 4 marks the goods as out of date, both in the header and in every category row.
     */
    private int goodsStatus;
    private boolean valid;
    private DBUserGoods userGoods;
    private SimpleDateFormat dateFormat;

    /**
     * showHeader adds the entry row at position 1; showPrivateSchool only changes that row's icon.
     */
    private boolean showHeader = false;
    private boolean showPrivateSchool = false;

    public StudyGoodsDetailAdapter(Context context) {
        super(context);
        // Formats dates as year, month and day with Chinese unit characters, in the default time
        // zone.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setUserGoods(DBUserGoods userGoods) {
        this.userGoods = userGoods;
    }

    public OnStudyGoodsDetailClickListener listener;
    public void setListener(OnStudyGoodsDetailClickListener listener){
        this.listener = listener;
    }

    /**
     * The second flag only chooses the entry row's icon; whether the row exists depends on the
     * first flag alone.
     */
    public void setHeaderOptions(boolean showHeader, boolean needHideGone) {
        this.showHeader = showHeader;
        this.showPrivateSchool = needHideGone;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types 0, 1 and 2 match getItemViewType; any other value returns null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new HeaderViewHolder(inflateView(parent, R.layout.study_goods_detail_header_layout));
                break;
            case 1:
                holder = new PrivateSchoolViewHolder(inflateView(parent, R.layout.item_new_study_goods_header_bean));
                break;
            case 2:
                holder = new GoodsViewHolder(inflateView(parent, R.layout.item_study_goods_detail));
                break;
        }
        return holder;
    }

    private View inflateView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Made visible again on each bind because a recycled holder may have been hidden by an
            // earlier invalid bind.
            headerHolder.effectiveDateView.setVisibility(View.VISIBLE);
            if (userGoods != null) {
                headerHolder.nameView.setText(userGoods.getGoodsName());
                Date end = new Date(userGoods.getEndTime());
                headerHolder.effectiveDateView.setText(mContext.getString(R.string.user_goods_detail_act_effect_end_string_notice, dateFormat.format(end)));
            }
            // These listeners read the listener field at click time, so a listener set after
            // binding still receives the click.
            headerHolder.studyReportView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onStudyReportClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            headerHolder.serviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onGoodsServiceClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Invalid goods come first, then status 4, then the countdown; only the invalid case
            // hides the end date.
            if (!valid) {
                headerHolder.effectiveDateView.setVisibility(View.GONE);
                headerHolder.distanceDateView.setText(mContext.getString(R.string.invalid_goods_notice_string));
            } else if (goodsStatus == 4) {
                // goods out of date
                headerHolder.distanceDateView.setText(mContext.getString(R.string.out_of_date_notice_string));
            } else {
                if (userGoods != null) {
                    // Integer division drops partial days: 36 hours left is 129,600,000 ms, which
                    // divided by 86,400,000 gives 1 day.
                    long leftDay = (userGoods.getSafeEndTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000);
                    showRemainingDays(headerHolder.distanceDateView, leftDay);
                }
            }
        } else if (holder instanceof PrivateSchoolViewHolder) {
            PrivateSchoolViewHolder schoolViewHolder = (PrivateSchoolViewHolder) holder;
            if (showPrivateSchool) {
                schoolViewHolder.enterView.setImageResource(R.mipmap.cspro_ic_portal);
            }
            schoolViewHolder.enterView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrivateSchoolClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof GoodsViewHolder) {
            // Skips the top header and, when shown, the entry row: with showHeader true, position
            // 2 maps to index 0; with it false, position 1 maps to index 0.
            int goodsPos = position - 1 - (showHeader ? 1 : 0);
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final StudyGoodsCategoryDataBean.StudyGoodsCategoryBean item = mDatas.get(goodsPos);
            // Looks up the category name by id in local storage; the lookup can return null.
            final Category categoryInfo = StorageManager.getInstance().getCategoryStorage().getCategory(item.categoryId);

            if (categoryInfo != null) {
                goodsHolder.categoryName.setText(categoryInfo.name);
            } else {
                goodsHolder.categoryName.setText("");
                // When the id is not found locally, the stored category update time is set to 0.
                CommonPreferences.getInstance().setCategoryUpdateTime(0);
            }
            goodsHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        // The click passes an empty name when the category was not found.
                        listener.onItemGoodsCategoryClick(item, categoryInfo != null
                                ? categoryInfo.name : "");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Only the last row gets 15dp margins on every side; other rows get the margins saved
            // when the holder was made, so a recycled last-row holder loses its extra margins.
            if (goodsPos == mDatas.size() - 1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) goodsHolder.rootView.getLayoutParams();
                lp.setMargins(DensityUtils.dp2px(mContext, 15.0F),
                        DensityUtils.dp2px(mContext, 15.0F),
                        DensityUtils.dp2px(mContext, 15.0F),
                        DensityUtils.dp2px(mContext, 15.0F));

                goodsHolder.rootView.setLayoutParams(lp);
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) goodsHolder.rootView.getLayoutParams();
                lp.setMargins(goodsHolder.defaultMargins.leftMargin,
                        goodsHolder.defaultMargins.topMargin,
                        goodsHolder.defaultMargins.rightMargin,
                        goodsHolder.defaultMargins.bottomMargin);

                goodsHolder.rootView.setLayoutParams(lp);
            }

            // Resets the row to its normal look before the invalid and out-of-date checks, because
            // a recycled holder may still be disabled from an earlier bind.
            goodsHolder.outOfDateView.setVisibility(View.GONE);
            goodsHolder.rootView.setEnabled(true);
            goodsHolder.categoryName.setTextColor(mContext.getResources().getColor(R.color.common_black_text_333333));
            if (!valid) {
                goodsHolder.outOfDateView.setVisibility(View.VISIBLE);
                goodsHolder.outOfDateView.setImageResource(R.mipmap.study_goods_detail_invalid_icon);
                goodsHolder.rootView.setEnabled(false);
                goodsHolder.categoryName.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (goodsStatus == 4) {
                goodsHolder.outOfDateView.setVisibility(View.VISIBLE);
                goodsHolder.outOfDateView.setImageResource(R.mipmap.study_goods_detail_out_date);
                goodsHolder.rootView.setEnabled(false);
                goodsHolder.categoryName.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; position 1 is the entry row only when showHeader is set; every
        // other position is a category row.
        int type = 2;
        if (position == 0) {
            type = 0;
        } else if (showHeader && (position == 1)) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Example: showHeader true with 3 categories gives 1 + 1 + 3 = 5 rows; a null or empty
        // list adds nothing.
        return 1 + (showHeader ? 1 : 0) + (mDatas == null || mDatas.size() == 0 ? 0 : mDatas.size());
    }

    private void showRemainingDays(TextView distanceDateView, long remainingDays) {
        // The formatted string must have at least the computed end number of characters, or
        // setSpan below will fail.
        distanceDateView.setText(mContext.getResources().getString(R.string.user_goods_detail_distance_end_days, remainingDays));
        // the day count starts at index 8 of the text
        int end = 1 + 7 + countDigits(remainingDays);
        SpannableStringBuilder builder = new SpannableStringBuilder(distanceDateView.getText()
                .toString());
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R
                .color.primary_orange));
        builder.setSpan(span, 8, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        distanceDateView.setText(builder);
    }

    /**
     * Counts digits by dividing by 10 until the quotient reaches 0: 125 goes to 12 and 1, giving
     * 3; 0 and single digits give 1.
     */
    private int countDigits(long remainingDays) {
        int times = 1;
        while ((remainingDays = remainingDays / 10) > 0) {
            times++;
        }
        return times;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View studyReportView;
        private View serviceView;
        private TextView nameView;
        private TextView effectiveDateView;
        private TextView distanceDateView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            studyReportView = itemView.findViewById(R.id.study_goods_detail_study_report_enter_view);
            serviceView = itemView.findViewById(R.id.study_goods_detail_service_enter_view);
            nameView = (TextView) itemView.findViewById(R.id.study_goods_detail_name);
            effectiveDateView = (TextView) itemView.findViewById(R.id.study_goods_detail_effective_date);
            distanceDateView = (TextView) itemView.findViewById(R.id.study_goods_detail_effective_distance_date);
        }
    }

    private class PrivateSchoolViewHolder extends RecyclerView.ViewHolder {
        private ImageView enterView;

        public PrivateSchoolViewHolder(View itemView) {
            super(itemView);
            enterView = (ImageView) itemView.findViewById(R.id.study_goods_bean_header_private_enter_view);
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView categoryName;
        private ImageView outOfDateView;
        private RecyclerView.LayoutParams defaultMargins;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_study_goods_root_view);
            categoryName = (TextView) itemView.findViewById(R.id.item_study_goods_detail_second_category_name);
            outOfDateView = (ImageView) itemView.findViewById(R.id.item_study_goods_detail_out_of_date_view);
            // A copy of the layout params made when the holder is created, so the original margins
            // can be restored after the last-row margins are applied.
            defaultMargins = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) rootView.getLayoutParams());
        }
    }

    /**
     * Receives the taps from the header, entry and category rows; every call is skipped while no
     * listener is set.
     */
    public interface OnStudyGoodsDetailClickListener {
        void onPrivateSchoolClick();
        void onGoodsServiceClick();
        void onStudyReportClick();
        void onItemGoodsCategoryClick(StudyGoodsCategoryDataBean.StudyGoodsCategoryBean item,
                                             String name);
    }
}
