/*
 * Renders one live-lesson row: title, summit badge, free or paid tag, category, teacher, booking
 * count, either a time line or a living animation, and an action button. bind stores the item as
 * the item view's tag. Both click listeners read the item back from that tag, so a click reports
 * the item most recently bound to this holder. updateTimeText and updateStatus each read the clock
 * and test it against the same LiveEnterHelper window built from startTime and endTime. Inside the
 * window the row shows the living indicators and an enter-live button; outside it, the formatted
 * time and a booking button. If listener is null, clicks are ignored.
 */
package com.zaltenex.newclass.liveinfo.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.liveinfo.widget.StaticOrderView;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.DrawableUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.yy.android.educommon.utils.DateRangeUtils;

import java.text.SimpleDateFormat;

public class BaseGoodsLiveItemViewHolder extends RecyclerView.ViewHolder {

    public void setOnItemClickListener(OnBaseGoodsLiveItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the two tap targets: the status button, and the rest of the row.
     */
    public interface OnBaseGoodsLiveItemClickListener {
        void onLiveStatusImplClick(GoodsLiveItemBean liveItem);

        void onGoodsLiveItemClick(GoodsLiveItemBean liveItem);
    }

    public OnBaseGoodsLiveItemClickListener listener;

    /**
     * Date-and-time and time-only patterns used by updateTimeText. Each holder owns its instances
     * and reuses them across binds.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    TextView nameView;                  //名称
    TextView categoryView;              //课程分类
    TextView saleTagView;               //是否免费
    TextView livingTextView;
    TextView toLiveTimeView;
    ImageView classTypeView;            //大班课标志
    CircleImageView teacherImageView;   //老师头像
    TextView teacherNameView;           //老师名字
    StaticOrderView alreadyOrderView;  //已预约人数
    TextView statusView;                //进入直播按钮
    ImageView livingView;

    public BaseGoodsLiveItemViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.item_goods_live_name_view);
        categoryView = itemView.findViewById(R.id.item_goods_live_category_name_view);
        saleTagView = itemView.findViewById(R.id.item_goods_live_sale_tag_view);
        classTypeView = itemView.findViewById(R.id.item_goods_live_class_type_view);
        livingTextView = itemView.findViewById(R.id.item_goods_live_living_text_view);
        toLiveTimeView = itemView.findViewById(R.id.item_goods_live_to_live_time_view);
        teacherImageView = itemView.findViewById(R.id.item_goods_live_image_teacher);
        teacherNameView = itemView.findViewById(R.id.item_goods_live_text_teacher_name);
        alreadyOrderView = itemView.findViewById(R.id.item_goods_live_already_order_count_view);
        statusView = itemView.findViewById(R.id.item_goods_live_status_impl_view);
        livingView = itemView.findViewById(R.id.item_goods_live_living_view);

        // Both listeners are set once in the constructor. The item comes from the tag, so nothing
        // needs rewiring when the holder is recycled.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLiveStatusImplClick((GoodsLiveItemBean) itemView.getTag());
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsLiveItemClick((GoodsLiveItemBean) v.getTag());
                }
            }
        });
    }

    public void bind(Context context, GoodsLiveItemBean item) {
        // This must happen before any click can fire for this item, because both listeners cast
        // the tag back to GoodsLiveItemBean.
        itemView.setTag(item);
        nameView.setText(item.liveTheme);

        //是否为大班课
        if (item.isSummit == 1) {
            classTypeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between summit and non-summit items.
            classTypeView.setVisibility(View.INVISIBLE);
        }

        //是否收费
        setSaleTag(item.isFree == 1, saleTagView.getContext());

        //课程分类
        String categoryName = item.categoryName;
        // Category names longer than 8 characters are cut to their first 8; for example, a
        // 10-character name shows only its first 8. Null or empty names pass through unchanged.
        if (!TextUtils.isEmpty(categoryName) && categoryName.length() > 8) {
            categoryName = categoryName.substring(0, 8);
        }
        categoryView.setText(categoryName);

        teacherNameView.setText(item.teacherName);
        alreadyOrderView.setAlreadyOrderCount(item.total);

        //老师头像
        Glide.with(context)
                .load(item.teacherPic)
                .dontAnimate()
                .placeholder(R.mipmap.icon_default_header)
                .into(teacherImageView);


        // The bundled GIF is loaded from a resource id on every bind. The view stays hidden unless
        // updateLivingVisibility(true) runs.
        Glide.with(context).load(Integer.valueOf(R.mipmap.course_live_living_view)).asGif().fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(livingView);

        updateTimeText(item);

        //更新状态
        updateStatus(context, item);
    }

    /**
     * Free items get grey text on a light grey background and paid items get orange text on a
     * light orange one. Both backgrounds are built with the same 2 dp value converted to pixels.
     */
    private void setSaleTag(boolean free, Context context) {
        if (free) {
            Drawable drawable = DrawableUtils.createGradientDrawable(context, "#fff4f4f4", DensityUtils.dpToPx(2.0F));
            saleTagView.setText("免费");
            saleTagView.setTextColor(Color.parseColor("#848794"));
            saleTagView.setBackground(drawable);
        } else {
            saleTagView.setText("精品");
            saleTagView.setTextColor(context.getResources().getColor(R.color.primary_orange));
            Drawable drawable = DrawableUtils.createGradientDrawable(context, "#FFEEE7", DensityUtils.dpToPx(2.0F));
            saleTagView.setBackground(drawable);
        }
    }

    /**
     * 更新状态
     */
    private void updateStatus(Context context, GoodsLiveItemBean item) {
        // The button is re-enabled first because an earlier bind of this recycled holder may have
        // disabled it in the subscribed branch.
        statusView.setEnabled(true);
        long nowTime = System.currentTimeMillis();
        // The live window is tested before the subscription flag, so a subscribed user gets the
        // enter button once the window opens.
        if (LiveEnterHelper.minusHalfHour(item.startTime) <= nowTime
                && nowTime <= LiveEnterHelper.addOneHourOffset(item.endTime)) {
            statusView.setText("进入直播");
            statusView.setTextColor(context.getResources().getColor(android.R.color.white));
            statusView.setBackground(statusView.getContext().getResources().getDrawable(R.drawable.item_live_status_living_bg));
        } else if (item.isSubscribe == 1) {
            statusView.setText("已预约");
            // A disabled view delivers no clicks, so onLiveStatusImplClick is not called for
            // subscribed items outside the window.
            statusView.setEnabled(false);
            statusView.setTextColor(context.getResources().getColor(R.color.primary_blue));
            statusView.setBackground(statusView.getContext().getResources().getDrawable(R.drawable.item_live_status_already_subscribe_bg));
        } else {
            statusView.setText("立即预约");
            statusView.setTextColor(context.getResources().getColor(R.color.primary_blue));
            statusView.setBackground(statusView.getContext().getResources().getDrawable(R.drawable.item_live_status_not_subscribe_bg));
        }
    }

    /**
     * 更新时间显示
     */
    private void updateTimeText(GoodsLiveItemBean item) {
        long nowTime = System.currentTimeMillis();
        if (LiveEnterHelper.minusHalfHour(item.startTime) <= nowTime
                && nowTime <= LiveEnterHelper.addOneHourOffset(item.endTime)) {
            updateLivingVisibility(true);
        } else {
            updateLivingVisibility(false);

            // Same-day lives show one date with both times; otherwise both ends carry their date.
            if (DateRangeUtils.isSameDay(item.startTime, item.endTime)) {
                StringBuilder stringBuilder = new StringBuilder();
                if (DateRangeUtils.isToday(item.startTime)) {
                    stringBuilder.append("今日");
                    stringBuilder.append(" ");
                    stringBuilder.append(timeFormat.format(item.startTime));
                    stringBuilder.append("—");
                    stringBuilder.append(timeFormat.format(item.endTime));
                } else {
                    stringBuilder.append(dateTimeFormat.format(item.startTime));
                    stringBuilder.append("—");
                    stringBuilder.append(timeFormat.format(item.endTime));
                }
                toLiveTimeView.setText(stringBuilder.toString());
            } else {
                toLiveTimeView.setText(dateTimeFormat.format(item.startTime) + "—" + dateTimeFormat.format(item.endTime));
            }
        }
    }

    /**
     * 更新“正在直播”显示
     */
    private void updateLivingVisibility(boolean isVisibility) {
        // The time line and the living indicators are shown one set at a time. INVISIBLE keeps
        // each one's layout space, so the row height stays the same.
        if (isVisibility) {
            livingView.setVisibility(View.VISIBLE);
            livingTextView.setVisibility(View.VISIBLE);
            toLiveTimeView.setVisibility(View.INVISIBLE);
        } else {
            toLiveTimeView.setVisibility(View.VISIBLE);
            livingView.setVisibility(View.INVISIBLE);
            livingTextView.setVisibility(View.INVISIBLE);
        }
    }
}
