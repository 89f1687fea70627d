/*
 * Feeds the home screen RecyclerView from an ordered list of sections, each a Pair of an integer
 * type from 1 to 8 and a data list, and flattens them into adapter positions. Types 1–4 and 7 bind
 * only element 0 of their list, type 5 lists live lessons shown three at a time until expanded,
 * and types 6 and 8 list goods cards with one row per item. countSectionItems,
 * getPositionForSection, getSectionForPosition and getItemAt turn a position into a section and a
 * data element, and getItemViewType reuses the section type as the view type so onCreateViewHolder
 * and onBindViewHolder pick the matching holder. setSections must run before binding, and the
 * banner, category and topic rows reload their content only after refreshAll marks them dirty.
 */
package com.zaltenex.newclass.ui.home.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailBean;
import com.velrono.data.server.response.AppCategoryRes;
import com.velrono.data.server.response.HomeSpecialTopicRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.liveinfo.GoodsLiveDetailActivity;
import com.zaltenex.newclass.liveinfo.LiveAuditoriumGroupListActivity;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListAdapter;
import com.zaltenex.newclass.mall.specialgoodslist.SpecialGoodsListActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.livechannel.LiveActivityProxy;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.widget.CustomLinearLayoutManager;
import com.zaltenex.newclass.widget.GoodsCardViewHolderDelegate;
import com.zaltenex.newclass.widget.MultiScreenGridView;
import com.zaltenex.newclass.widget.viewpager.LoopPagerAdapter;
import com.zaltenex.newclass.widget.viewpager.LoopViewPager;
import com.zaltenex.newclass.widget.viewpager.indicator.EffectLinePageIndicator;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.TextMeasureUtils;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.platform.widgets.span.CategoryBgSpan;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.DateRangeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements SectionIndexer over the same flat positions used for binding, so section lookups and
 * row binding agree on where each section starts.
 */
public class HomeCourseAdapter extends GoodsListAdapter implements SectionIndexer {
    /**
     * Kept from the constructor; CategoryHolder uses it for dp conversion and the banner bind
     * passes it to BannerHolder.setBanners.
     */
    private Context context;

    /**
     * Toggled only by LiveHolder's expand button; countVisibleLive reads it, so flipping it
     * changes the type 5 row count and shifts the positions of every later section.
     */
    private boolean liveExpanded = false;

    /**
     * Snapshot written by updateItemCount and returned by getCachedItemCount; getItemCount does
     * not read it.
     */
    private int itemCount = 0;

    public HomeCourseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the count from the last setSections call or expand toggle; appendGoods does not
     * refresh it.
     */
    public int getCachedItemCount() {
        return itemCount;
    }

    /**
     * Counts one row for each section of type 1 to 4 and the visible live rows for type 5; types
     * 6, 7, 8 and a null type add nothing. Example: banner and category sections with one element
     * each, five lives collapsed and ten type 8 goods give 1 + 1 + 3 = 5, while getItemCount gives
     * 15.
     */
    private void updateItemCount() {
        int count = 0;

        if (sections.size() > 0)
        {
            for (Pair<Integer, List> section: sections)
            {
                if (section.first == null)
                    continue;

                int sectionType = section.first;

                // Types 1 to 4 count as exactly one row here whatever the length of their list.
                if (sectionType != 1 && sectionType != 2 && sectionType != 3 && sectionType != 4)
                {
                    if (sectionType == 5 && section.second != null)
                        count += countVisibleLive(section.second);
                }
                else
                    count += 1;
            }
        }
        itemCount = count;
    }

    /**
     * Stores the caller's list itself, so later changes to it, such as appendGoods, show through;
     * it does not notify the RecyclerView, which needs refreshAll or another notify call.
     */
    public void setSections(List<Pair<Integer, List>> sections) {
        this.sections = sections;
        updateItemCount();
    }

    /**
     * Adds goods in place to the last section only when that section is of type 8; otherwise the
     * goods are dropped. Neither a notify call nor updateItemCount follows.
     */
    public void appendGoods(List<GoodsGroupListBean> goods) {
        if (sections.size() > 0)
        {
            Pair<Integer, List> section = sections.get(sections.size() - 1);

            if (section.first != null && section.second != null
                    && section.first.intValue() == 8)
                section.second.addAll(goods);
        }
    }

    // 是否有限时折扣
    public boolean hasDiscountedLimit() {
        // Returns false while sections was never set; otherwise scans only type 6 and 8 sections
        // and returns true at the first GoodsGroupListBean whose isDiscountedLimit is true.
        if (sections == null)
            return false;

        for (Pair<Integer, List> section: sections) {

            if (section.first != null && (section.first == 8 || section.first == 6))
            {
                // A section with a null list is skipped rather than ending the scan.
                if (section.second == null)
                    continue;

                boolean hasFind = false;

                Iterator iter = section.second.iterator();

                while (true) {
                    if (!iter.hasNext())
                        break;
                    else {
                        Object goods = iter.next();

                        // Elements of other classes in a goods list are passed over.
                        if (goods instanceof GoodsGroupListBean && ((GoodsGroupListBean) goods)
                                .isDiscountedLimit()) {
                            hasFind = true;
                            break;
                        }
                    }
                }

                if (hasFind)
                    return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {

        // Sums countSectionItems over all sections, so a null or empty section list yields 0. With
        // the layout in the updateItemCount example the total is 1 + 1 + 3 + 10 = 15, and 17 once
        // the live block is expanded.
        int count = 0;

        if(sections != null && sections.size()>0){
            for (Pair<Integer,List> section : sections) {
                // 因为直播可以展开,数量不定,独立处理
                count += countSectionItems(section);
            }
        }

        return count;
    }

    /**
     * Each Pair holds the section type in first and its data in second; null until setSections,
     * and apart from getItemCount and hasDiscountedLimit the methods dereference it without a
     * check.
     */
    private  List<Pair<Integer,List>> sections;

    @Override
    public int getItemViewType(int position) {
        // getSectionForPosition falls back to section 0 for positions it cannot place, so every
        // position resolves to some section.
        int sectionIndex = getSectionForPosition(position);

        Pair<Integer, List> section = sections.get(sectionIndex);

        if (section != null && section.first != null)
        {
            // Types 1 to 8 become the view type unchanged; any other type defers to
            // GoodsListAdapter's view type.
            switch ((int)section.first)
            {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 8:
                    return 8;
                default:
                    break;
            }
        }
        return super.getItemViewType(position);
    }

    // 结合上面的方法来看，viewType是topic 1，2，3，4，5....
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 6 and 8 inflate the same course layout but get different holders: CourseHolder
        // adds the more link and its own click tracking. LiveHolder receives this adapter because
        // it is a static class and must flip liveExpanded.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new BannerHolder(inflater.inflate(
                        R.layout.item_banner_list, parent, false));
            case 2:
                return new HolidayAdHolder(inflater.inflate(
                        R.layout.home_ad_holiday_layout, parent, false));
            case 3:
                return new CategoryHolder(inflater.inflate(
                        R.layout.layout_item_category_list, parent, false));
            case 4:
                return new AdHolder(inflater.inflate(
                        R.layout.home_ad_layout, parent, false));
            case 5:
                return new LiveHolder(inflater.inflate(
                        R.layout.home_item_live, parent, false), this);
            case 6:
                return new CourseHolder(inflater.inflate(
                        R.layout.item_discover_course, parent, false));
            case 7:
                return new SpecialTopicContainerHolder(inflater
                        .inflate(R.layout.home_item_special_topic, parent, false));
            case 8:
                return new SectionCourseHolder(inflater.inflate(
                        R.layout.item_discover_course, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object>  payloads) {
        // Empty payloads mean a full bind; with payloads only goods card holders are touched,
        // passing the payloads to updatePartial and skipping the title and position tag work.
        // Other holders ignore payload binds.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof GoodsListAdapter.GoodsListViewHolder) {
            GoodsGroupListBean goods = (GoodsGroupListBean)getItemAt(position);
            ((GoodsListAdapter.GoodsListViewHolder) holder).getCardDelegate().updatePartial(goods, payloads);
        }
    }

    /**
     * All three start false, so banner, category and topic rows show no content until refreshAll
     * runs. Each is cleared after one bind, so later rebinds such as scrolling back or the live
     * expand notify leave those views as already filled.
     */
    private boolean categoryDirty = false;
    private boolean bannerDirty = false;
    private boolean specialTopicDirty = false;

    // 全量更新
    public void refreshAll() {
        // Setting the flags before notifyDataSetChanged lets the next bind of each of those rows
        // reload from sections; holiday ad, ad, live and goods rows rebind on every notify anyway.
        categoryDirty = true;
        bannerDirty = true;
        specialTopicDirty = true;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Computed once and shared by every branch below to find the section's data.
        int sectionIndex = getSectionForPosition(position);

        if (holder instanceof BannerHolder) {
            if (bannerDirty) {
                // Element 0 of the banner section is itself the list of NewBanner pages.
                List bannerList = (List) sections.get(sectionIndex).second.get(0);
                ((BannerHolder) holder).setBanners(this.context, bannerList);
                bannerDirty = false;
            }
        } else if (holder instanceof HolidayAdHolder) {
            // Element 0 is a single NewBanner; its tag is what HolidayAdHolder's click reads, and
            // the itemView is cast to ImageView because the holiday layout's root is the image.
            NewBanner banner = (NewBanner) sections.get(sectionIndex).second.get(0);
            holder.itemView.setTag(R.id.tag_banner, banner);
            com.bumptech.glide.Glide.with(holder.itemView.getContext())
                    .load(banner.pic)
                    .placeholder(R.mipmap.banner_default)
                    .into((ImageView) holder.itemView);

        } else if (holder instanceof CategoryHolder) {
            if (categoryDirty) {
                List catItems = (List) sections.get(sectionIndex).second.get(0);

                ((CategoryHolder) holder).setCategories(catItems);

                categoryDirty = false;
            }
        } else if (holder instanceof AdHolder) {
            // Element 0 is a SparseArray keyed by slot: key 2 feeds view A, 3 feeds B and 4 feeds
            // C. A missing key or null banner leaves that view's image and tag as they were from
            // an earlier bind. Corners use a 5dp radius.
            SparseArray maps = (SparseArray) sections.get(sectionIndex).second.get(0);
            Context context = holder.itemView.getContext();
            int corner = DensityUtils.dp2px(5.0F);
            // indexOfKey returns a negative value when the key is absent, so this tests presence.
            if (maps.indexOfKey(2) >= 0) {
                NewBanner banner = (NewBanner) maps.get(2);
                if (banner != null) {
                    ((AdHolder) holder).adViewA.setTag(R.id.tag_banner, banner);
                    com.bumptech.glide.Glide.with(context)
                            .load(banner.pic)
                            .placeholder(R.mipmap.default_home_ad_a)
                            .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, corner, 0)})
                            .error(R.mipmap.default_home_ad_a)
                            .into(((AdHolder) holder).adViewA);
                }
            }
            if (maps.indexOfKey(3) >= 0) {
                NewBanner banner = (NewBanner) maps.get(3);
                if (banner != null) {
                    ((AdHolder) holder).adViewB.setTag(R.id.tag_banner, banner);
                    com.bumptech.glide.Glide.with(holder.itemView.getContext())
                            .load(banner.pic)
                            .placeholder(R.mipmap.default_home_ad_bc)
                            .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, corner, 0)})
                            .error(R.mipmap.default_home_ad_bc)
                            .into(((AdHolder) holder).adViewB);
                }
            }
            if (maps.indexOfKey(4) >= 0) {
                NewBanner banner = (NewBanner) maps.get(4);
                if (banner != null) {
                    ((AdHolder) holder).adViewC.setTag(R.id.tag_banner, banner);
                    com.bumptech.glide.Glide.with(context)
                            .load(banner.pic)
                            .placeholder(R.mipmap.default_home_ad_bc)
                            .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, corner, 0)})
                            .error(R.mipmap.default_home_ad_bc)
                            .into(((AdHolder) holder).adViewC);
                }
            }

        } else if (holder instanceof LiveHolder) {
            LiveHolder liveHolder = (LiveHolder) holder;
            // The element at this position in the live list; bindLive runs only when it is
            // non-null, but the tag at the end of this branch is set either way.
            GoodsLiveDetailBean liveBean = (GoodsLiveDetailBean) getItemAt(position);
            if (liveBean != null) {
                (liveHolder).bindLive(liveBean);
            }

            // The full live list, used for the total count that decides whether the expand toggle
            // appears.
            List data = sections.get(sectionIndex).second;
            // 得到列表全部元素数量
            int liveCountAll = data.size();
            // 得到列表展开或收缩状态下实际显示的元素数量
            int liveCountVisible = countVisibleLive((List)sections
                    .get(sectionIndex).second);
            // 头部
            int firstDisplayPosition = getPositionForSection(sectionIndex);
            // 展开按钮位置
            int expandButtonPosition = firstDisplayPosition + liveCountVisible - 1;

            // Only the first live row shows the section title and the more link; recycled holders
            // need the explicit hide on every other row.
            if (firstDisplayPosition == position) {
                liveHolder.sectionTitleView.setVisibility(View.VISIBLE);
                liveHolder.moreView.setVisibility(View.VISIBLE);
            } else {
                liveHolder.sectionTitleView.setVisibility(View.GONE);
                liveHolder.moreView.setVisibility(View.GONE);
            }

            if (expandButtonPosition == position) {
                // The toggle appears only above three lives, because countVisibleLive trims only
                // lists longer than three.
                if (liveCountAll > 3) {
                    liveHolder.expandView.setVisibility(View.VISIBLE);
                    if (liveExpanded) {
                        liveHolder.expandView.setText("收起近期直播");
                        liveHolder.expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap
                                .ic_home_live_collapse, 0);
                    } else {
                        liveHolder.expandView.setText("展开近期直播");
                        liveHolder.expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap
                                .ic_home_live_expand, 0);
                    }
                } else {
                    liveHolder.expandView.setVisibility(View.GONE);
                }
                // 最后一行 bottom == 0
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveHolder.liveInfoView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                // Re-setting the params makes the view request a new layout with the changed
                // margin.
                liveHolder.liveInfoView.setLayoutParams(layoutParams);
            } else {
                // Hidden on every non-last row, since a recycled holder may carry the toggle from
                // an earlier last row.
                liveHolder.expandView.setVisibility(View.GONE);
                // 中间行 bottom == 12dp
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveHolder.liveInfoView.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 12);
                liveHolder.liveInfoView.setLayoutParams(layoutParams);
            }
            (liveHolder).liveInfoView.setTag(liveBean);
        } else if (holder instanceof SpecialTopicContainerHolder) {
            // Builds a fresh SpecialTopicAdapter only on a dirty bind; an empty or null list logs
            // and keeps whatever adapter the inner RecyclerView already had.
            if (specialTopicDirty) {
                List specialTopics = (List) sections.get(sectionIndex).second.get(0);
                if (specialTopics != null && !specialTopics.isEmpty()) {
                    SpecialTopicAdapter adapter = new SpecialTopicAdapter(specialTopics);
                    ((SpecialTopicContainerHolder) holder).topicRecycler.setAdapter(adapter);
                } else {
                    Logger.debug(this, "onBindViewHolder: specialTopics is empty ");
                }

                specialTopicDirty = false;
            }

        } else if (holder instanceof SectionCourseHolder) {
            // CourseHolder extends SectionCourseHolder, so both reach this branch; the view type
            // tells the type 6 section apart from type 8.
            int viewType = getItemViewType(position);
            SectionCourseHolder vh = (SectionCourseHolder) holder;
            GoodsGroupListBean goods = (GoodsGroupListBean)getItemAt(position);

            int firstDisplayPosition = getPositionForSection(sectionIndex);
            // The first row of a goods section shows the section title. For type 6 the more link
            // is tagged with the stored exam id and shown only when that id is positive;
            // CourseHolder's more click reads that tag as the category id. For type 8 the link
            // stays hidden as the constructor set it.
            if (firstDisplayPosition == position) {
                vh.titleView.setVisibility(View.VISIBLE);
                if (viewType == 6) {
                    int examId = Integer.valueOf(CommonPreferences.getInstance().getFirstIntentExamId());
                    vh.moreView.setTag(Integer.valueOf(examId));
                    vh.moreView
                            .setVisibility(examId <= 0 ? View.GONE : View.VISIBLE);
                }
                // getSectionTitles builds an array parallel to sections, so sectionIndex picks
                // this section's title.
                vh.titleView.setText(getSectionTitles()[sectionIndex]);
            } else {
                vh.titleView.setVisibility(View.GONE);
                vh.moreView.setVisibility(View.GONE);
            }
            vh.getCardDelegate().setData(goods);
            // Zero-based index within the section; onCourseClick adds 1 for the reported seat.
            // Example: a section starting at 12 puts position 14 at tag 2, which becomes seat 3.
            vh.itemView.setTag(R.id.tag_positionInSection, position - firstDisplayPosition);
        }
    }

    /**
     * Walks sections keeping a running start offset and returns the element at position minus that
     * start; null past the last row. Example: with starts 0, 1, 2 and 5, position 6 lands in
     * section 3 and returns its element 1. Live items trimmed while collapsed can never be
     * returned.
     */
    private Object getItemAt(int position) {
        int sectionStart = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= sectionStart && (position < sectionStart + countSectionItems(sections.get(i)))) {
                return sections.get(i).second.get(position - sectionStart);
            }
            sectionStart += countSectionItems(sections.get(i));
        }
        return null;
    }

    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }

    /**
     * Types 1 to 4 get fixed internal labels, type 6 its name from the stored exam id, read fresh
     * on each call, and unknown types leave a null slot.
     */
    public String[] getSectionTitles() {
        String[] categorys = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {

            switch (sections.get(i).first.intValue())
            {
                case 1:
                    categorys[i] = "Banner";
                    break;
                case 2:
                    categorys[i] = "holidayad";
                    break;
                case 3:
                    categorys[i] = "hot_category";
                    break;
                case 4:
                    categorys[i] = "home_ad";
                    break;
                case 5:
                    categorys[i] = "直播";
                    break;
                case 6:
                    categorys[i] = PrivateSchoolTaskUtil.getCategoryName(Integer.valueOf(
                            CommonPreferences.getInstance().getFirstIntentExamId()).intValue());
                    break;
                case 7:
                    categorys[i] = "为你精选";
                    break;
                case 8:
                    categorys[i] = "近期热门";
                    break;
                default:
                    break;
            }
        }
        return categorys;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the first or last section. With an empty section
        // list the clamp yields −1, the loop is skipped and 0 is returned.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex > sections.size() - 1) {
            sectionIndex = sections.size() - 1;
        }
        if (sectionIndex == 0) {
            return 0;
        }
        int sectionStart = 0;
        // Sums the rows of every earlier section. Example: banner 1, category 1 and three visible
        // lives put section 3 at 1 + 1 + 3 = 5.
        for (int i = 0; i < sectionIndex; i++) {
            sectionStart += countSectionItems(sections.get(i));
        }
        return sectionStart;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Position 0 always maps to section 0 without looking at the sections.
        if (position == 0) {
            return 0;
        }
        int sectionStart = 0;
        // Each section covers the half-open range from its start to start plus its row count. With
        // ranges [0,1), [1,2), [2,5) and [5,15), position 6 maps to section 3; positions past the
        // end fall through to 0.
        for (int i = 0; i < sections.size(); i++) {
            if (position >= sectionStart && (position < sectionStart + countSectionItems(sections.get(i)))) {
                return i;
            }
            sectionStart += countSectionItems(sections.get(i));
        }
        return 0;
    }

    private int countSectionItems(Pair<Integer, List> section) {
        // Only the live section is trimmed; every other section counts one row per list element.
        // Both the type and the list must be non-null.
        return section.first.intValue() == 5 ? countVisibleLive(section.second) : section.second.size();
    }

    /**
     * Lists of three or fewer show fully; longer lists show three while collapsed and all while
     * expanded. Example: five lives give 3 collapsed or 5 expanded, two lives give 2 either way.
     */
    private int countVisibleLive(List list) {
        int count = list.size();

        if (count > 3)
        {
            if (liveExpanded)
                return count;
            else
                return 3;
        }
        else
            return count;
    }

    /**
     * Goods card row for type 8 sections, also the base for the type 6 CourseHolder; the card
     * delegate routes clicks to onCourseClick.
     */
    private class SectionCourseHolder extends GoodsListViewHolder {
        TextView titleView;
        TextView moreView;

        public SectionCourseHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_section_title);
            moreView = itemView.findViewById(R.id.tv_more);
            // Hidden by default; only CourseHolder and the type 6 first-row bind make it visible.
            moreView.setVisibility(View.GONE);

            // Sets the card background through the delegate that draws the goods card.
            getCardDelegate().setBackgroundRes(R.drawable.bg_home_item_course);
            setCardListener(new GoodsCardViewHolderDelegate.OnGoodsCardViewListener() {
                @Override
                public void onGoodsCardViewClicked(View view,
                                                   GoodsGroupListBean goods) {
                    onCourseClick(view, goods);
                }
            });
        }

        protected void onCourseClick(View v, GoodsGroupListBean goods) {
            // Reads the zero-based index that onBindViewHolder stores on every goods row.
            int positionInSection = (Integer) v.getTag(R.id.tag_positionInSection);
            String suggestType = goods.getSuggestType();
            Context context = v.getContext();
            // Event and parameter names end with the goods' suggest type; a null suggest type is
            // concatenated as the text null.
            String eventName = "Home_clickRecommendedCourse_" + suggestType;
            String paramName = "HomeRecommendClickIndex_" + suggestType;
            // The same seat number feeds both the tracking label and the detail page launch.
            int seat = positionInSection + 1;
            EventTracker.trackEventWithParam(context, eventName, paramName, "推荐位_" + seat);
            GoodsDetailActivity.startWithSeat(
                    v.getContext(),
                    goods.id,
                    "首页",
                    "Home_clickRecommendedCourse_" + suggestType,
                    String.valueOf(seat)
            );
        }
    }

    /**
     * Holder for the type 6 section: shows the more link and overrides the card click to open the
     * detail page and track by lesson type.
     */
    private class CourseHolder extends SectionCourseHolder {
        public CourseHolder(View itemView) {
            super(itemView);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.trackEvent(v.getContext(), "Home_clickTargetMore");
                    // The tag is the exam id set on the first row's bind; it is opened as the
                    // category of the goods list.
                    int categoryId = (Integer) v.getTag();
                    GoodsListActivity.startWithBelong(v.getContext(), categoryId, "首页", "考试意向课程列表", null, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        protected void onCourseClick(View v, GoodsGroupListBean goods) {
            GoodsDetailActivity.startWithBelongPage(v.getContext(), goods.id, "首页", "考试意向课程列表");
            EventTracker.trackEvent(v.getContext(), "Home_clickTargetCard");
            // A lesson_type of 0 is tracked as a live course card and any other value as a
            // recorded one.
            if (goods.lesson_type == 0)
                EventTracker.trackEvent(v.getContext(), "Home_clickLiveCourseCard");
            else
                EventTracker.trackEvent(v.getContext(), "Home_clickRecordCourseCard");
        }
    }

    /**
     * Static holder that keeps the adapter reference only so the expand button can flip
     * liveExpanded and refresh counts.
     */
    private static class LiveHolder extends RecyclerView.ViewHolder {
        private HomeCourseAdapter adapter;
        /**
         * Reused by every title measurement so binding does not allocate a Rect per row.
         */
        private Rect tmpRect = new Rect();

        TextView sectionTitleView;
        TextView moreView;
        ImageView statusIcon;
        TextView statusText;
        View dividerView;
        TextView liveTitleView;
        TextView teacherNameView;
        TextView bookCountView;
        TextView expandView;
        ImageView teacherAvatarView;
        View liveInfoView;

        TextView tagView;

        public LiveHolder(@NonNull View view, HomeCourseAdapter adapter) {
            super(view);
            this.adapter = adapter;
            sectionTitleView = view.findViewById(R.id.tv_live_section_title);
            moreView = view.findViewById(R.id.tv_live_more);
            statusIcon = view.findViewById(R.id.iv_live_status);
            statusText = view.findViewById(R.id.tv_live_status);
            dividerView = view.findViewById(R.id.divide_cycle);
            liveTitleView = view.findViewById(R.id.tv_live_title);
            teacherNameView = view.findViewById(R.id.tv_live_teacher_name);
            bookCountView = view.findViewById(R.id.tv_book_count);
            expandView = view.findViewById(R.id.tv_live_expand);
            teacherAvatarView = view.findViewById(R.id.iv_live_teacher_avatar);
            liveInfoView = view.findViewById(R.id.live_info);
            tagView = view.findViewById(R.id.tv_live_tag);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    LiveAuditoriumGroupListActivity.launch(v.getContext());
                    EventTracker.trackEvent(v.getContext(), "Home_clickMoreLive");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            liveInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The tag was set from the bound row in onBindViewHolder.
                    GoodsLiveDetailBean liveDetailBean = (GoodsLiveDetailBean) v.getTag();
                    long now = System.currentTimeMillis();
                    // Same time window as bindLive, so a row labelled as live also enters the
                    // classroom on click. Inside the window a paid lesson without a subscription
                    // goes to the detail page; a free or subscribed one is tracked and launched
                    // straight into the live room. Outside the window the click always opens the
                    // detail page.
                    if (LiveEnterHelper.minusHalfHour(liveDetailBean.startTime)
                            <= now && now <= LiveEnterHelper.addOneHourOffset(liveDetailBean.endTime)) {
                        // 在上课时间,进入教室
                        if (!liveDetailBean.isFree() && !liveDetailBean.isSubscribe()) {
                            // 进入课程详情页
                            GoodsLiveDetailActivity.start(v.getContext(), liveDetailBean.id);
                        } else {
                            // 直接进入教室
                            EventTracker.trackEnterCourse(v.getContext(),
                                    "首页",
                                    liveDetailBean.liveLessonId,
                                    liveDetailBean.liveLessonName,
                                    liveDetailBean.secondCategoryId,
                                    liveDetailBean.secondCategoryName,
                                    liveDetailBean.categoryId,
                                    liveDetailBean.categoryName,
                                    liveDetailBean.teacherId,
                                    liveDetailBean.teacherName,
                                    Boolean.valueOf(liveDetailBean.isSubscribe()),
                                    null,
                                    Boolean.valueOf(liveDetailBean.isSummit()),
                                    Boolean.valueOf(liveDetailBean.isFree())
                            );
                            // Parameters for LiveActivityProxy are copied from the lesson's
                            // fields.
                            LiveEnterHelper.LiveEnterParams enterParams = new LiveEnterHelper.LiveEnterParams(
                                    liveDetailBean.topId,
                                    liveDetailBean.sid,
                                    liveDetailBean.cname,
                                    liveDetailBean.lessonId,
                                    liveDetailBean.classId);
                            LiveActivityProxy.launch(v.getContext(), enterParams);
                        }
                    } else {
                        // 进入课程详情页
                        GoodsLiveDetailActivity.start(v.getContext(), liveDetailBean.id);
                    }
                    // Recorded on every click, whichever page opens.
                    EventTracker.trackEvent(v.getContext(), "Home_clickLiveLesson");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Flips the shared flag, refreshes the cached count, then notifies the whole
                    // list, since every section after the live block changes position.
                    LiveHolder.this.adapter.liveExpanded = !LiveHolder.this.adapter.liveExpanded;
                    LiveHolder.this.adapter.updateItemCount();
                    LiveHolder.this.adapter.notifyDataSetChanged();
                    EventTracker.trackEvent(v.getContext(), "Home_clickUnfoldLive");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Fills one live row: status area, tag, title with an optional category badge, teacher and
         * booking count.
         */
        private void bindLive(GoodsLiveDetailBean liveBean) {
            Context context = itemView.getContext();
            long now = System.currentTimeMillis();
            // Inside the window derived by LiveEnterHelper from start and end time the row shows
            // the animated live icon and live label; otherwise it shows the formatted start time.
            if (LiveEnterHelper.minusHalfHour(liveBean.startTime) <= now
                    && now <= LiveEnterHelper.addOneHourOffset(liveBean.endTime)) {
                // live
                statusIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(itemView.getContext())
                        .load(Integer.valueOf(R.mipmap.course_live_living_view))
                        .into(statusIcon);
                statusText.setText("直播中");
                statusText.setTextColor(context.getResources().getColor(R.color.primary_orange));
                statusText.setTypeface(Typeface.DEFAULT_BOLD);
                dividerView.setBackgroundResource(R.drawable.bg_home_live_living_cycle);
            } else {
                statusIcon.setVisibility(View.GONE);
                statusText.setTypeface(Typeface.DEFAULT);
                statusText.setText(formatStartTime(liveBean.startTime));
                statusText.setTextColor(0xFF171920);
                dividerView.setBackgroundResource(R.drawable.bg_home_live_cycle);
            }
            tagView.setText(liveBean.getTag());
            // Summit is checked first, so a lesson both summit and free gets the regular tag
            // background, the same as a paid lesson.
            if (liveBean.isSummit()) {
                tagView.setBackgroundResource(R.drawable.bg_home_live_tag);
            } else if (liveBean.isFree()) {
                tagView.setBackgroundResource(R.drawable.bg_home_live_tag_free);
            } else {
                tagView.setBackgroundResource(R.drawable.bg_home_live_tag);
            }
            String categoryAliasName = liveBean.getCategoryAliasName();
            if (TextUtils.isEmpty(categoryAliasName)) {
                liveTitleView.setText(liveBean.getTitle());
            } else {
                // The category alias is prefixed to the title and the badge span covers just those
                // leading characters.
                SpannableString spannable = new SpannableString(categoryAliasName + liveBean.getTitle());
                Paint paint = liveTitleView.getPaint();
                // The paint belongs to the title view, so its size is set to 10sp only to measure
                // the alias and restored right after; leaving it changed would alter how the title
                // itself draws.
                float originalTextSize = paint.getTextSize();
                int targetSizeInPx = DensityUtils.sp2px(context, 10);
                paint.setTextSize(targetSizeInPx);
                int categoryNameWidth = TextMeasureUtils.measureTextWidth(categoryAliasName, paint, tmpRect);
                paint.setTextSize(originalTextSize);

                // The badge width is the measured alias width plus 4dp on each side.
                CategoryBgSpan sp = new CategoryBgSpan(
                        0,
                        DensityUtils.dp2px(context, 7),
                        categoryNameWidth + DensityUtils.dp2px(context, 4) * 2,
                        DensityUtils.dp2px(context, 15),
                        DensityUtils.dp2px(context, 1),
                        0,
                        Color.parseColor("#FF5E6374"),
                        targetSizeInPx,
                        Paint.Style.STROKE,
                        DensityUtils.dp2px(context, 0.5f),
                        0xFFA6A8B1
                );
                spannable.setSpan(sp, 0, categoryAliasName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                liveTitleView.setText(spannable);
            }
            teacherNameView.setText(liveBean.teacherName);
            // With an empty avatar URL no load runs and the ImageView keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(liveBean.teacherPic)) {
                int cornerSizeInPx = DensityUtils.dp2px(context, 20);
                com.bumptech.glide.Glide.with(itemView.getContext())
                        .load(liveBean.teacherPic)
                        .transform(new BitmapTransformation[]{new RoundedCornersTransformation(itemView.getContext(), cornerSizeInPx, 0)})
                        .into(teacherAvatarView);
            }
            // Booking total followed by the people suffix.
            bookCountView.setText(liveBean.total + "人");
        }

        private CharSequence formatStartTime(long startTime) {
            // Calendar form of the start time, needed by isTomorrow.
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTimeInMillis(startTime);

            // A start time today shows only the bold hour and minute on one line.
            if (DateRangeUtils.isToday(startTime)) {
                String timeStr = "HH:mm";
                SimpleDateFormat dateFormat = new SimpleDateFormat(timeStr, Locale.getDefault());
                SpannableString spannableString = new SpannableString(dateFormat.format(new Date(startTime)));
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                // Pattern letters are ASCII only, so the Chinese characters in these patterns are
                // copied literally into the output.
                String dateFormatter = "HH:mm\nM月d日";
                if (DateRangeUtils.isTomorrow(startTimeCal)) {
                    dateFormatter = "HH:mm\n明天";
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatter, Locale.getDefault());
                String dateStr = dateFormat.format(new Date(startTime));
                // Splits at the newline: the time before it goes bold, the date after it drops to
                // 10dp. Example: a start at 09:05 tomorrow formats as 09:05, newline, 明天, giving
                // index 5, bold over 0 to 5 and 10dp from 6 to the end.
                int index = dateStr.indexOf("\n");
                SpannableStringBuilder ssb = new SpannableStringBuilder(dateStr);
                // time
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // date
                ssb.setSpan(new AbsoluteSizeSpan(10, true), index + 1, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ssb;
            }
        }
    }

    /**
     * Carousel row; the pager adapter is created lazily on the first setBanners call and reused
     * after.
     */
    private static class BannerHolder extends RecyclerView.ViewHolder {
        BannerPagerAdapter pagerAdapter;
        LoopViewPager pager;
        EffectLinePageIndicator indicator;

        public BannerHolder(View itemView) {
            super(itemView);
            pager = itemView.findViewById(R.id.view_pager);
            pager.setChangeDelay(3000);
            pager.setPageMargin(DensityUtils.dp2px(itemView.getContext(), 8));
            indicator = itemView.findViewById(R.id.indicator);
            // 滑动统计
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    // 1 为拖拽状态
                    if (state == 1) {
                        EventTracker.trackEvent(itemView.getContext(), "Home_slideCarouselFigure");
                    }
                }
            });
        }

        public void setBanners(Context ctx, List<NewBanner> items) {
            // The first call creates the adapter and links the indicator to the pager; later calls
            // swap the data and notify, so the indicator stays attached.
            if (pagerAdapter == null) {
                // 首次创建适配器
                pagerAdapter = new BannerPagerAdapter(ctx, items);
                pager.setAdapter(pagerAdapter);
                indicator.setViewPager(pager);
            } else {
                pagerAdapter.setData(items);
                pagerAdapter.notifyDataSetChanged();
            }
        }

        /**
         * One full-width ImageView per banner page inside the looping pager.
         */
        static class BannerPagerAdapter extends LoopPagerAdapter {
            private int pageMargin;

            public BannerPagerAdapter(Context ctx, List<NewBanner> items) {
                super(ctx, items, null);
                // Despite its name, this 5dp value is used as the corner radius of each banner
                // image.
                pageMargin = DensityUtils.dp2px(ctx, 5);
            }

            @Override
            protected Object onInstantiateItem(ViewGroup container, final int position,
                                               Object data) {
                // Each data element is one NewBanner from the list passed to setBanners.
                return createBannerView(container, position, (NewBanner) data);
            }

            protected Object createBannerView(ViewGroup container, final int position,
                                              final NewBanner banner) {
                Context ctx = container.getContext();
                ImageView imageView = new ImageView(ctx);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                lp.height = ctx.getResources().getDimensionPixelSize(R.dimen.banner_height);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The view is added to the container here and also returned as the page key.
                container.addView(imageView, lp);
                com.bumptech.glide.Glide.with(ctx)
                        .load(banner.getPicOrNewPic())
                        .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(container.getContext(), pageMargin, 0)})
                        .placeholder(R.mipmap.banner_default).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The pager's position runs over its looping range, so toRealPosition maps
                        // it back to the banner index; plus one gives the 1-based position used
                        // for both tracking and routing.
                        String positionName = String.valueOf(toRealPosition(position) + 1);
                        EventTracker.trackEvent(view.getContext(), "Home_clickCarouselFigure");
                        EventTracker.trackBannerClick(
                                view.getContext(),
                                "首页",
                                "轮播图",
                                banner.title,
                                banner.url,
                                positionName
                        );
                        AppUrlRouter.openUrl(
                                view.getContext(),
                                banner.url,
                                "首页",
                                "轮播图",
                                positionName
                        );
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that createBannerView added and returned.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Identity check works because each page's key object is its own ImageView.
                return view == o;
            }
        }
    }

    /**
     * Non-static so setCategories can use the adapter's context for dp conversion.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {
        MultiScreenGridView categoryGrid;

        public CategoryHolder(View itemView) {
            super(itemView);
            categoryGrid = itemView.findViewById(R.id.multi_grid_view);
            categoryGrid.setOnGridItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // 统计位置 = 页码*8 + pos + 1
                    if (adapterView.getAdapter() instanceof HomeCategoryGridViewAdapter) {
                        HomeCategoryGridViewAdapter adapter = (HomeCategoryGridViewAdapter) adapterView.getAdapter();
                        // The page index is read from the grid page's tag to turn a page-local
                        // position into a global one.
                        int pageIndex = (Integer) adapterView.getTag();
                        AppCategoryRes.CourseCategoryBean categoryBean = adapter.getItem(pos);
                        // The all-courses entry switches HomeActivity to tab 1 instead of opening
                        // a goods list.
                        if (categoryBean.isAll()) {
                            // 全部课程
                            HomeActivity.startWithTab(view.getContext(), 1);
                            EventTracker.trackEvent(view.getContext(), "Home_clickChannelAll");
                        } else {
                            // Example of the position rule above: item 2 on page 1 reports 2 + 1 ×
                            // 8 + 1 = 11.
                            GoodsListActivity.startWithBelong(
                                    adapterView.getContext(),
                                    categoryBean.getSecondCategory(),
                                    "首页",
                                    "考试频道",
                                    categoryBean.getRecommendationMethod(),
                                    String.valueOf(pos + pageIndex * 8 + 1)
                            );
                            EventTracker.trackEventWithParam(adapterView.getContext(), "Home_clickChannel",
                                    "position", (pos + pageIndex * 8 + 1) + "");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
                }
            });
        }

        public void setCategories(List<AppCategoryRes.CourseCategoryBean> categories) {
            categoryGrid.setDatas(categories);
            // Grid height steps with the item count: up to 5 gets 80dp, 6 to 10 gets 155dp, more
            // uses the panel height resource.
            if (categories.size() <= 5) {
                categoryGrid.setGridViewHeight(DensityUtils.dp2px(context, 80));
            } else if (categories.size() <= 10) {
                categoryGrid.setGridViewHeight(DensityUtils.dp2px(context, 155));
            } else {
                categoryGrid.setGridViewHeight((int) context.getResources().getDimension(R.dimen
                        .home_category_panel_height));
            }
            categoryGrid.refresh();
        }
    }

    /**
     * Three fixed ad slots sharing one click listener that branches on the banner's ad type.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        ImageView adViewA;
        ImageView adViewB;
        ImageView adViewC;

        public AdHolder(@NonNull View view) {
            super(view);
            adViewA = view.findViewById(R.id.iv_ad_a);
            adViewB = view.findViewById(R.id.iv_ad_b);
            adViewC = view.findViewById(R.id.iv_ad_c);

            adViewA.setOnClickListener(clickListener);
            adViewB.setOnClickListener(clickListener);
            adViewC.setOnClickListener(clickListener);
        }

        /**
         * Field initializers run after the superclass constructor and before this constructor's
         * body, so the listener already exists when it is attached to the three views.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Object bannerObj = view.getTag(R.id.tag_banner);
                if (bannerObj != null) {
                    NewBanner banner = (NewBanner) bannerObj;
                    // Ad types 2, 3 and 4 match the SparseArray keys bound to views A, B and C and
                    // report positions 1, 2 and 3; other types only reach the final tracking call.
                    switch (banner.adBannerType) {
                        case 2:
                            EventTracker.trackEvent(view.getContext(), "Home_clickCommonAd_A");
                            EventTracker.trackBannerClick(
                                    view.getContext(),
                                    "首页",
                                    "常驻广告位",
                                    banner.title,
                                    banner.url,
                                    "1"
                            );
                            AppUrlRouter.openUrl(
                                    view.getContext(),
                                    banner.url,
                                    "首页",
                                    "1号位置",
                                    "1"
                            );
                            break;
                        case 3:
                            EventTracker.trackBannerClick(
                                    view.getContext(),
                                    "首页",
                                    "常驻广告位",
                                    banner.title,
                                    banner.url,
                                    "2"
                            );
                            EventTracker.trackEvent(view.getContext(), "Home_clickCommonAd_B");
                            AppUrlRouter.openUrl(
                                    view.getContext(),
                                    banner.url,
                                    "首页",
                                    "2号位置",
                                    "2"
                            );
                            break;
                        case 4:
                            EventTracker.trackBannerClick(
                                    view.getContext(),
                                    "首页",
                                    "常驻广告位",
                                    banner.title,
                                    banner.url,
                                    "3"
                            );
                            EventTracker.trackEvent(view.getContext(), "Home_clickCommonAd_C");
                            AppUrlRouter.openUrl(
                                    view.getContext(),
                                    banner.url,
                                    "首页",
                                    "3号位置",
                                    "3"
                            );
                            break;
                        default:
                            break;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
    }

    /**
     * The whole item view is the click target; it reads the banner that onBindViewHolder tagged on
     * it.
     */
    private static class HolidayAdHolder extends RecyclerView.ViewHolder {

        public HolidayAdHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object bannerObj = v.getTag(R.id.tag_banner);
                    if (bannerObj != null) {
                        NewBanner banner = (NewBanner) bannerObj;
                        EventTracker.trackBannerClick(
                                v.getContext(),
                                "首页",
                                "节日广告位",
                                banner.title,
                                banner.url,
                                "1"
                        );
                        // The holiday ad is routed without the position argument the other ad
                        // slots pass.
                        AppUrlRouter.openUrl(
                                v.getContext(),
                                banner.url,
                                "首页",
                                "节日广告"
                        );
                        EventTracker.trackEvent(v.getContext(), "Home_clickHolidayAd");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Adapter for the inner horizontal list; it keeps the list it was given, and each item is a
     * rounded 335 by 176dp image.
     */
    private static class SpecialTopicAdapter extends RecyclerView.Adapter<SpecialTopicAdapter.SpecialTopicHolder> {
        private List<HomeSpecialTopicRes.HomeSpecialTopic> topics;

        public SpecialTopicAdapter(List<HomeSpecialTopicRes.HomeSpecialTopic> topics) {
            this.topics = topics;
        }

        @NonNull
        @Override
        public SpecialTopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    DensityUtils.dp2px(335), DensityUtils.dp2px(176));
            imageView.setLayoutParams(layoutParams);
            return new SpecialTopicHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull SpecialTopicHolder holder, int position) {
            HomeSpecialTopicRes.HomeSpecialTopic topic = topics.get(position);
            // The topic id stored here is what SpecialTopicHolder's click opens.
            holder.itemView.setTag(R.id.tag_id, Integer.valueOf(topic.id));
            com.bumptech.glide.Glide.with(holder.itemView.getContext())
                    .load(topic.pic)
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(holder.itemView.getContext(),
                            DensityUtils.dp2px(5), 0)})
                    .placeholder(R.mipmap.default_home_special_topic)
                    .error(R.mipmap.default_home_special_topic)
                    .into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return (topics == null) ? 0 : topics.size();
        }

        static class SpecialTopicHolder extends RecyclerView.ViewHolder {
            public SpecialTopicHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int topicId = (Integer) v.getTag(R.id.tag_id);
                        SpecialGoodsListActivity.start(v.getContext(), topicId);
                        EventTracker.trackEvent(v.getContext(), "Home_clickSeriesCourses");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Row holding the inner topic list; its adapter is attached later, on a dirty bind in
     * onBindViewHolder.
     */
    private class SpecialTopicContainerHolder extends RecyclerView.ViewHolder {
        private RecyclerView topicRecycler;

        SpecialTopicContainerHolder(View itemView) {
            super(itemView);
            topicRecycler =
                    itemView.findViewById(R.id.special_topic_recycler_view);
            CustomLinearLayoutManager customLinearLayoutManager =
                    new CustomLinearLayoutManager(itemView.getContext());
            customLinearLayoutManager.setOrientation(0);
            customLinearLayoutManager.setScrollEnabled(true);
            // 横向滑动特殊专题
            topicRecycler.setLayoutManager(customLinearLayoutManager);

            // 增加item decoration
            topicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    // Spacing: the first item gets 15dp on the left, the last 8dp left and 15dp
                    // right, others 8dp left. With three items that is 15, 8 and 8 plus 15; with
                    // one item the first-item branch wins and no right margin is added.
                    final int pos = parent.getChildAdapterPosition(view);
                    final int childCount = parent.getAdapter().getItemCount();
                    if (pos == 0) {//表示为第一个Item,增加左边间距
                        outRect.set(DensityUtils.dp2px(parent.getContext(), 15), 0, 0, 0);
                    } else if (pos == childCount - 1) {//最后一个
                        outRect.set(DensityUtils.dp2px(parent.getContext(), 8), 0,
                                DensityUtils.dp2px(parent.getContext(), 15), 0);
                    } else {
                        outRect.set(DensityUtils.dp2px(parent.getContext(), 8), 0, 0, 0);
                    }
                }
            });
        }
    }
}
