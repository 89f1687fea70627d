/*
 * Binds one course goods bean to the views of a list card: the course name with an optional
 * category tag, the lesson count, a promotion label, up to three teachers, up to three selling
 * points, a buy line and the sale and original prices. bind looks up the views once and installs a
 * click handler. setData fills the views and stores the bean as a tag on the item view, and the
 * click handler reads that tag back to notify the listener. updatePartial reruns only the buy
 * line, so a "time" payload can refresh a countdown without rebinding the whole card. Containers,
 * visibilities, colours and the strike-through flag are reset on each fill because the same views
 * are reused for other beans.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.span.TagSpan;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsCardViewHolderDelegate {
    /**
     * Receives card clicks; while it is null, clicks are still tracked but nobody is notified.
     */
    private OnGoodsCardViewListener listener;
    /**
     * 课程阶段标签
     */
    private TextView promotionView;
    /**
     * 课程阶段标签
     */
    private TextView promotionView2;
    /**
     * 课程名称
     */
    private TextView textCourseName;
    private LinearLayout teacherImageContainer;
    /**
     * 报名人数/剩余名额/倒计时
     */
    private TextView buyNumberView;
    /**
     * 售价
     */
    private TextView finalPriceView;
    /**
     * Shows the original or reference price; its paint's strike-through flag is switched on or off
     * on every price update.
     */
    private TextView originalPriceView;
    private View rootView;
    private TextView classCountView;
    private Rect tempRect = new Rect();
    /**
     * 营销文案
     */
    private LinearLayout sellPointContainer;
    /**
     * The card root passed to bind; it holds the bound bean as a tag keyed by its own id and
     * supplies the Context for tags and inflation.
     */
    private View itemView;

    public void setListener(OnGoodsCardViewListener listener) {
        this.listener = listener;
    }

    /**
     * Factory that must be called once per inflated card, before setData or updatePartial, because
     * those methods use the views found here.
     */
    public static GoodsCardViewHolderDelegate bind(View itemView, OnGoodsCardViewListener listener) {
        GoodsCardViewHolderDelegate delegate = new GoodsCardViewHolderDelegate();
        delegate.itemView = itemView;

        delegate.promotionView = itemView.findViewById(R.id.tv_promotion);
        delegate.promotionView2 = itemView.findViewById(R.id.tv_promotion2);
        delegate.sellPointContainer = itemView.findViewById(R.id.content_sell_point);
        delegate.textCourseName = itemView.findViewById(R.id.text_course_name);
        delegate.classCountView = itemView.findViewById(R.id.class_count);
        delegate.teacherImageContainer = itemView.findViewById(R.id.content_teacher_image);
        delegate.buyNumberView = itemView.findViewById(R.id.text_buy_number);
        delegate.finalPriceView = itemView.findViewById(R.id.text_price_final);
        delegate.originalPriceView = itemView.findViewById(R.id.text_price_original);


        delegate.rootView = itemView.findViewById(R.id.root_view);
        delegate.listener = listener;

        // The lambda captures the delegate rather than a bean, so it always reports whichever bean
        // setData bound most recently.
        itemView.setOnClickListener(v -> {
            handleItemClick(delegate, v);
        });

        return delegate;
    }

    @SensorsDataInstrumented
    private static void handleItemClick(GoodsCardViewHolderDelegate delegate, View v) {
        // The key matches the one setData uses; before any bean is bound the tag is null, and only
        // the tracking call below runs.
        Object tag = v.getTag(v.getId());
        if (tag != null) {
            GoodsGroupListBean item = (GoodsGroupListBean) tag;
            if (delegate.listener != null) {
                delegate.listener.onGoodsCardViewClicked(v, item);
            }
        }
        // Runs for every click, whether or not a bean was bound or a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setBackgroundRes(@DrawableRes int res) {
        rootView.setBackgroundResource(res);
    }

    /**
     * The payload must hold at least one element and its first element must be a String, or the
     * cast or get throws; other payload strings change nothing.
     */
    public void updatePartial(GoodsGroupListBean item, List<Object> payload) {
        String payloadItem = (String) payload.get(0);

        if ("time".equals(payloadItem) && item != null) {
            updateBuyInfo(item);
        }
    }

    public void setData(GoodsGroupListBean item) {
        // A null bean leaves the previous bean's views and tag in place.
        if (item == null) {
            return;
        }
        fillViews(item);

        // setTag with a key needs an id declared in the app's resources, so the item view must
        // have such an id; the tag is set after filling, so a click always finds a fully shown
        // bean.
        itemView.setTag(itemView.getId(), item);
    }

    public void fillViews(GoodsGroupListBean item) {
        if (TextUtils.isEmpty(item.getSecondCategoryName())) {
            textCourseName.setText(item.name);
        } else {
            // The category name is prefixed to the course name, and the tag span below covers only
            // that prefix; a two-character category gives the span range 0 to 2.
            SpannableString ss = new SpannableString(item.getSecondCategoryName() + item.name);

            Paint paint = textCourseName.getPaint();
            float textSize = paint.getTextSize();
            Context context = itemView.getContext();
            paint.setTextSize(textSize);

            TagSpan paddingTagSpan = new TagSpan(context, R.color.home_tab_course_item_icon_bg, item.getSecondCategoryName(), DensityUtils.dpToPx(20));
            paddingTagSpan.setRadius(7);
            ss.setSpan(paddingTagSpan, 0, item.getSecondCategoryName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textCourseName.setText(ss);
        }

        // For example, a lesson_count of 12 shows "共12次课 ".
        classCountView.setText("共" + item.lesson_count + "次课 ");

        // 课程阶段
        if (TextUtils.isEmpty(item.promotion)) {
            promotionView.setVisibility(View.GONE);
            promotionView2.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the first label's space in the layout while the second label shows
            // the text; both get the same text.
            promotionView.setVisibility(View.INVISIBLE);
            promotionView2.setVisibility(View.VISIBLE);
            promotionView.setText(item.promotion);
            promotionView2.setText(item.promotion);
        }

        // Cleared first because a reused card would otherwise keep teacher views from the previous
        // bean.
        teacherImageContainer.removeAllViews();

        if (item.teachers != null) {
            // Shows at most three teachers: min(size, 3), so a list of five shows the first three.
            int listSize = item.teachers.size() < 3 ? item.teachers.size() : 3;
            for (int i = 0; i < listSize; i++) {
                addTeacherView(teacherImageContainer, item.teachers.get(i));
            }
        }
        // 营销文案
        sellPointContainer.removeAllViews();
        if (item.sellPoint != null && item.sellPoint.size() > 0) {
            sellPointContainer.setVisibility(View.VISIBLE);
            // The same cap of three applies to selling points; an empty or null list hides the
            // whole container.
            int listSize = item.sellPoint.size() < 3 ? item.sellPoint.size() : 3;
            for (int i = 0; i < listSize; i++) {
                addSellPointView(sellPointContainer, item.sellPoint.get(i));
            }
        } else {
            sellPointContainer.setVisibility(View.GONE);
        }
        // updatePrice also refreshes the buy line, so a full fill needs no separate updateBuyInfo
        // call.
        updatePrice(item);
    }

    private void addSellPointView(LinearLayout container, String text) {
        // With a null parent the root layout_ attributes of the inflated XML are ignored, and the
        // container applies its default layout params.
        TextView sellPoint = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.text_googs_sell_point, null);
        sellPoint.setText(text);
        container.addView(sellPoint);
    }

    // 更新购买信息
    public void updateBuyInfo(GoodsGroupListBean item) {
        // Sold out takes precedence: the buy line is hidden regardless of discount or seat limit.
        if (item.isSaledFinish()) {
            buyNumberView.setVisibility(View.GONE);
        } else {
            // The countdown for a limited-time discount is checked before the seat limit, so a
            // discounted bean never shows seat counts.
            buyNumberView.setVisibility(View.VISIBLE);
            //限时折扣 需要显示倒计时
            if (item.isDiscountedLimit()) {
                // 显示倒计时
                buyNumberView.setText(Html.fromHtml(buildCountdownHtml(item)));
                //购买人计数显示淡色而不是橙色
                buyNumberView.setTextColor(0xFF9598A2);
            } else if (item.limit == 0) {
                // 人气度, 报名人数
                buyNumberView.setTextColor(0xFF9598A2);
                // A limit of 0 shows the total bought count in grey.
                buyNumberView.setText(item.getTotalBoughtCount() + "人已报名");
            } else { // limit 不为0时, 有名额限制
                // 仅剩多少名额
                buyNumberView.setTextColor(0xFFFF6565);
                // Remaining seats are shown in red to stand out from the grey counts.
                buyNumberView.setText("仅剩" + item.getRemainingCount() + "个名额");
            }
        }
    }

    // 更新价格
    private void updatePrice(GoodsGroupListBean item) {
        updateBuyInfo(item);
        // When sold out, the final price becomes the sold-out text and the original price line
        // shows either "免费" or a struck-through price.
        if (item.isSaledFinish()) {
            finalPriceView.setText("已售罄");
            finalPriceView.setTextColor(Color.parseColor("#bcbdc2"));
            originalPriceView.setVisibility(View.VISIBLE);
            // A zero maximum in either the sale price or the original price is treated as free.
            if (item.getMaxSalePrice() == 0 || item.max_price == 0) {
                // The strike-through is cleared because reused views keep it from a previous
                // item.
                originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.setText("免费");
                originalPriceView.setTextColor(originalPriceView.getResources().getColor(R.color.primary_orange));
            } else {
                originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.setTextColor(Color.parseColor("#bcbdc2"));
                // If the sale range equals the original range, the original prices are shown;
                // otherwise the sale prices are. For example, an original price of 199 to 199 with
                // equal sale prices shows "¥199" with the formatted price.
                if (item.getMaxSalePrice() == item.max_price && item.getMinSalePrice() == item.min_price) {
                    if (item.max_price == item.min_price) {
                        originalPriceView.setText("¥" + NetSpeedFormatter.format(item.max_price));
                    } else {
                        originalPriceView.setText("¥" + NetSpeedFormatter.format(item.min_price) + "起");
                    }
                } else {
                    if (item.getMaxSalePrice() == item.getMinSalePrice()) {
                        originalPriceView.setText("¥" + NetSpeedFormatter.format(item.getMaxSalePrice()));
                    } else {
                        originalPriceView.setText("¥" + NetSpeedFormatter.format(item.getMinSalePrice()) + "起");
                    }
                }
            }
        } else {
            // The dark colour is reset first; both branches below then override it with orange.
            finalPriceView.setTextColor(Color.parseColor("#171920"));
            // A free bean hides the original price and removes its strike-through, so a reused
            // view shows no stale line.
            if (item.isFree()) {
                finalPriceView.setText("免费");
                finalPriceView.setTextColor(finalPriceView.getResources().getColor(R.color.primary_orange));
                originalPriceView.setVisibility(View.INVISIBLE);
                originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // With no discount, that is, sale range equal to original range, the original
                // price is hidden.
                if (item.getMaxSalePrice() == item.max_price && item.getMinSalePrice() == item.min_price) {
                    originalPriceView.setVisibility(View.INVISIBLE);
                    originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originalPriceView.setTextColor(Color.parseColor("#bcbdc2"));
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // A single original price shows as is; a range shows its minimum with "起", for
                    // example min 199 and max 299 gives "¥199起" struck through.
                    if (item.max_price == item.min_price) {
                        originalPriceView.setText("¥" + NetSpeedFormatter.format(item.max_price));
                    } else {
                        originalPriceView.setText("¥" + NetSpeedFormatter.format(item.min_price) + "起");
                    }
                }
                String text;
                int orangeColor = finalPriceView.getResources().getColor(R.color.primary_orange);

                // The sale price uses the same rule: equal min and max shows one price, otherwise
                // the minimum followed by "起".
                if (item.getMaxSalePrice() == item.getMinSalePrice()) {
                    finalPriceView.setTextColor(orangeColor);
                    text = "¥" + NetSpeedFormatter.format(item.getMaxSalePrice());
                } else {
                    finalPriceView.setTextColor(orangeColor);
                    text = "¥" + NetSpeedFormatter.format(item.getMinSalePrice()) + "起";
                }
                // The currency sign and "起" are shrunk with size spans, while the digits keep the
                // view's own text size.
                SpannableString spanString = new SpannableString(text);
                Pattern pattern = Pattern.compile("¥");
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    // The second argument true gives the size in dip; for "¥99起" the sign at index
                    // 0 gets 11dip and "起" at index 3 gets 10dip.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);
                    spanString.setSpan(sizeSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                pattern = Pattern.compile("起");
                matcher = pattern.matcher(text);
                while (matcher.find()) {
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
                    spanString.setSpan(sizeSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                finalPriceView.setText(spanString);
            }
        }
    }

    // 构建倒计时文案
    private String buildCountdownHtml(GoodsGroupListBean item) {
        // The end time is compared with the current wall-clock time in milliseconds, so each call
        // yields a fresh countdown.
        long currentTimeMillis = System.currentTimeMillis();
        long remainingSeconds = (item.getActivityEndTime() - currentTimeMillis) / 1000;
        // Integer division splits the seconds; for example, 90061 seconds gives d=1, h=1, m=1,
        // s=1, shown as "剩 1 天 01:01:01 恢复原价".
        int d = (int) (remainingSeconds / 86400);
        int h = (int) ((remainingSeconds % 86400) / 3600);
        int m = (int) ((remainingSeconds % 3600) / 60);
        int s = (int) (remainingSeconds % 60);
        // Under a day, the day part is left out and only hh:mm:ss is shown.
        if (d == 0) {
            return "剩 " + "<font color=\"#2a2c34\">" + padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s) + "</font>" + " 恢复原价";
        } else {
            return "剩 " + "<font color=\"#2a2c34\">" + d + "</font>" + " 天 " +
                    "<font color=\"#2a2c34\">" + padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s) + "</font>" + " 恢复原价";
        }
    }

    /**
     * Pads 0 to 9 with a leading zero (7 becomes "07"); other values, including negatives, are
     * returned unchanged.
     */
    private static String padTwoDigits(int i) {
        if (i >= 0 && i < 10) {
            return "0" + i;
        } else {
            return i + "";
        }
    }

    private void addTeacherView(ViewGroup container, GoodsGroupListBean.TeachersBean teacher) {
        // Inflated without a parent, so the container's default layout params apply when it is
        // added below.
        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_item_teacher, null);

        TextView teacherName = layout.findViewById(R.id.text_teacher_name);
        ImageView imageView = layout.findViewById(R.id.image_teacher);

        // Shows the default header placeholder until the picture loads, without a crossfade.
        Glide.with(container.getContext())
                .load(teacher.pic)
                .dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.icon_default_header)
                .into(imageView);

        teacherName.setText(teacher.name);
        container.addView(layout);
    }

    public interface OnGoodsCardViewListener {
        void onGoodsCardViewClicked(View v, GoodsGroupListBean item);
    }
}
