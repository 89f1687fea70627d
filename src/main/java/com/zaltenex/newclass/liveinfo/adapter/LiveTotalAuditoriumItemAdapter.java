/*
 * Flattens a list of second-category groups, each holding its own list of live items, into one
 * RecyclerView list with an optional banner row at position 0. getItemCount adds up the sizes of
 * all non-empty groups, and getGroupIndex and getChildIndex map a flat position back to its group
 * and to its index inside that group, skipping the banner row and any empty or null item lists.
 * Every item row uses SecondCategoryHeaderHolder, which shows the category header with a "more"
 * button only on the first item of each group and reports taps on that button through
 * OnTotalTypeClickListener.
 */
package com.zaltenex.newclass.liveinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;
import com.velrono.data.server.liveinfo.entity.TotalAuditoriumTypeLiveList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.liveinfo.viewholder.BannerViewHolder;
import com.zaltenex.newclass.liveinfo.viewholder.BaseGoodsLiveItemViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 更加直播所属考试进行分类的Adapter
 */
public class LiveTotalAuditoriumItemAdapter extends RecyclerView.Adapter {

    /**
     * Created empty in the constructor and only cleared and refilled inside this class, never
     * replaced.
     */
    public List<TotalAuditoriumTypeLiveList> groupList;
    private List<NewBanner> bannerList;
    private BaseGoodsLiveItemViewHolder.OnBaseGoodsLiveItemClickListener itemClickListener;
    public OnTotalTypeClickListener clickListener;

    public LiveTotalAuditoriumItemAdapter() {
        super();
        this.groupList = new ArrayList<>();
    }

    /**
     * 设置分类“更多”点击监听器
     *
     * @param listener 分类“更多”点击监听器
     */
    public void setClickListener(OnTotalTypeClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置分类分组列表
     *
     * @param groupList 数据源
     */
    public void setGroupList(List<TotalAuditoriumTypeLiveList> groupList) {
        // Clears before copying, so the adapter keeps its own list; a null argument leaves it
        // empty.
        this.groupList.clear();
        if (groupList != null) {
            this.groupList.addAll(groupList);
        }
    }

    /**
     * 直播课堂按照分类分组显示 - 添加分组列表
     *
     * @param groupList 分类分组直播
     */
    public void appendGroupList(List<TotalAuditoriumTypeLiveList> groupList) {
        // Appends only when groups are already present; on an empty list the call has no effect,
        // so the first page has to arrive through setGroupList.
        if (this.groupList != null && this.groupList.size() > 0) {
            this.groupList.addAll(groupList);
        }
    }

    /**
     * 设置Banner数据
     *
     * @param bannerList Banner的数据集
     */
    public void setBannerList(List<NewBanner> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * 设置直播课堂点击事件监听器 - 直播课堂
     *
     * @param itemClickListener 监听器
     */
    public void setItemClickListener(BaseGoodsLiveItemViewHolder.OnBaseGoodsLiveItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View inflateItemView(ViewGroup parent, int viewId) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(viewId, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BannerViewHolder(inflateItemView(parent, R.layout.banner_layout));
        }
        return new SecondCategoryHeaderHolder(inflateItemView(parent, R.layout.item_second_category_goods_live_layout));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SecondCategoryHeaderHolder) {
            SecondCategoryHeaderHolder groupHeaderHolder = (SecondCategoryHeaderHolder) holder;
            // Both indexes come from the same walk over the groups; with a banner and groups of
            // sizes 2 and 3, position 3 maps to group 1, child 0, so that row shows group 1's
            // header.
            int groupIndex = getGroupIndex(position);
            int childIndex = getChildIndex(position);
            final TotalAuditoriumTypeLiveList liveList = groupList.get(groupIndex);

            // Visibility is set in both branches because holders are recycled; a holder that last
            // showed a header would otherwise keep it on a later child row.
            if (childIndex == 0) {
                groupHeaderHolder.headerLayout.setVisibility(View.VISIBLE);
                groupHeaderHolder.secondCategoryNameView.setText(liveList.secondCategoryName);
                groupHeaderHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // liveList is captured at bind time, so the id reported is the one for
                            // the group this row was last bound to.
                            clickListener.onMoreSecondCategoryClick(liveList.secondCategoryId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                groupHeaderHolder.headerLayout.setVisibility(View.GONE);
            }
            GoodsLiveItemBean goodsLiveItemBean = liveList.list.get(childIndex);
            groupHeaderHolder.setOnItemClickListener(itemClickListener);
            groupHeaderHolder.bind(holder.itemView.getContext(), goodsLiveItemBean);
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanners(holder.itemView.getContext(), bannerList);
        }
    }

    // 根据列表位置计算所属分组的下标
    public int getGroupIndex(int position) {
        if (hasBanner()) {
            // The banner takes position 0, so positions are moved down by one before group items
            // are counted.
            position--;
        }
        int index = 0;
        for (; index < groupList.size(); index++) {
            // Groups whose item list is null or empty take no rows and are skipped, in the same
            // way as in getItemCount.
            if (groupList.get(index).list != null && groupList.get(index).list.size() > 0) {
                position -= groupList.get(index).list.size();
                if (position < 0) {
                    return index;
                }
            }
        }
        // Reached only when the position lies past all rows, and then returns groupList.size().
        return index;
    }

    // 根据列表位置计算在所属分组中的下标
    public int getChildIndex(int position) {
        if (hasBanner()) {
            position--;
        }
        // remaining holds the offset inside the current group and is returned as soon as
        // subtracting that group's size would make it negative.
        int remaining = position;
        for (int index = 0; index < groupList.size(); index++) {
            if (groupList.get(index).list != null && groupList.get(index).list.size() > 0) {
                int next = remaining - groupList.get(index).list.size();
                if (next < 0) {
                    return remaining;
                }
                remaining = next;
            }
        }
        // For a position past all rows, the banner-adjusted position is returned unchanged.
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (groupList != null && groupList.size() > 0) {
            for (TotalAuditoriumTypeLiveList list : groupList) {
                // Null groups and null or empty item lists add nothing to the count.
                if (list != null && list.list != null && list.list.size() > 0) {
                    count += list.list.size();
                }
            }
        }
        if (hasBanner()) {
            return count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner; every other row is type 1, an item holder.
        if (position == 0) {
            if (hasBanner()) {
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    public boolean hasBanner() {
        return bannerList != null && bannerList.size() > 0;
    }

    /**
     * 带二级分类标题的直播课程条目
     */
    class SecondCategoryHeaderHolder extends BaseGoodsLiveItemViewHolder {
        /**
         * The base holder binds the shared item views, and this constructor adds the header views,
         * so the layout must contain all three header ids.
         */
        public SecondCategoryHeaderHolder(View itemView) {
            super(itemView);
            // 绑定视图(由BaseGoodsLiveItemViewHolder来处理部分绑定)
            headerLayout = (View) itemView.findViewById(R.id.item_second_category_live_header_layout);
            secondCategoryNameView = (TextView) itemView.findViewById(R.id.item_second_category_live_header_name_view);
            moreView = (View) itemView.findViewById(R.id.item_second_category_live_header_more_view);
        }

        private View headerLayout;
        private TextView secondCategoryNameView;
        private View moreView;
    }

    /**
     * The fragment implements this to switch the host to the page of the tapped category.
     */
    public interface OnTotalTypeClickListener {
        /**
         * 点击更多直播某一个类型点击回调
         *
         * @param secondCategoryId 二级分类ID
         */
        void onMoreSecondCategoryClick(int secondCategoryId);
    }
}
