/*
 * Builds and shows a bottom popup where the user picks one area and then one or more goods in it.
 * The popup shows the summed sale and original price of the picks, plus their merged services and
 * gifts, and has a buy bar. Content is shown through the inner mPopupWindow, not through this
 * PopupWindow instance itself. showPopWindowWithCommonData is the entry point: it rebuilds
 * goodsAreaList, buckets goods with getAreaMap, loads the first area into mGoodsFlowAdapter and
 * calls showPopWindow. An area tap swaps the goods list, and both area and goods taps end in
 * refreshSelectResult. Show, dismiss and buy are reported to the single listener first, then to
 * each listener in the added list.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.GoodsArea;
import com.velrono.data.server.discover.entity.GoodsAreaGroup;
import com.velrono.data.server.discover.entity.GoodsInfo;
import com.velrono.data.server.entity.FlowListItemBean;
import com.velrono.data.server.entity.GoodsGroupMultiSpecificationBean;
import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.FlowTextAdapter;
import com.zaltenex.newclass.mall.goodsdetail.adapter.GoodsDetailDuplicateWindowGiftInfoAdapter;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.PriceView;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayoutManager;
import com.lorlanex.android.platform.widgets.flowlayout.SpacingItemDecoration;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements FlowTextAdapter.OnSelectListener so the goods adapter reports selections and taps on
 * disabled items straight back to this window.
 */
public class DuplicateSpecialWindow extends PopupWindow implements FlowTextAdapter.OnSelectListener {

    /**
     * PopupWindow内商品选择监听器
     */
    public interface OnDuplicateSpecialImplListener {

        /**
         * Called each time showPopWindow runs, before the inner window is shown.
         */
        void onPopupWindowShow();

        /**
         * Called from the inner window's dismiss listener, including the dismiss that follows a
         * buy tap.
         */
        void onPopupWindowDissmiss();

        /**
         * Receives the goods adapter's current selection when the buy bar is tapped.
         */
        void onBuyViewClick(List<GoodsInfo> goodsInfoList);
    }

    /**
     * Activity-level context used for inflation, resources and both chip adapters.
     */
    protected Context mContext;

    /**
     * Used only for the toasts in onUnableClicked.
     */
    protected Context mApplicationContext;
    /**
     * PopupWindow
     */
    protected PopupWindow mPopupWindow;

    /**
     * PopupWindow跟布局
     */
    protected View mPopRootView;
    /**
     * 优惠价
     */
    protected View mCommonTypePriceLayoutView;
    /**
     * 赠送积分
     */
    protected TextView mIntegrationTextView;

    /**
     * 选择课程列表
     */
    protected RecyclerView mGoodsRecyclerView;
    /**
     * Holds the goods of the currently selected area. Its selected positions drive the price
     * totals and the list passed to onBuyViewClick.
     */
    protected GoodsFlowAdapter mGoodsFlowAdapter;

    /**
     * 课程名底部Tips
     */
    protected TextView mPopCourseNameView;
    /**
     * 优惠价格
     */
    protected PriceView mPopDisCountPriceView;
    /**
     * 原价
     */
    protected TextView mPopPriceView;

    /**
     * 报名 bar
     */
    protected TextView mPopBuyView;
    /**
     * 提示文案 bar
     */
    protected TextView mSelectNoticeTextView;

    /**
     * Section that wraps mCourseServiceFlowLayout; refreshSelectResult hides it when the current
     * picks carry no services, and does the same for the gift section below.
     */
    protected View mServiceInfoView;
    protected View mGiftInfoView;
    protected TagFlowLayout mCourseServiceFlowLayout;
    protected RecyclerView mCourseGiftRecycleView;
    protected GoodsDetailDuplicateWindowGiftInfoAdapter mGoodsDetailDuplicateWindowGiftInfoAdapter;
    /**
     * Blanked in the constructor and hidden again by every refreshSelectResult call.
     */
    protected TextView mPayModeTipsText;

    /**
     * Area selector row; hidden when no areas are passed, in which case a single fallback group
     * holds all goods.
     */
    protected View mCourseAreaView;
    protected RecyclerView mCourseFlowRecyclerView;
    /**
     * Configured in the constructor with a minimum and maximum of one selected area.
     */
    protected GoodsAreaAdapter mGoodsAreaAdapter;

    /**
     * 保存服务
     */
    protected List<GoodsServiceInfo> mServiceInfos = new ArrayList<>();

    /**
     * 保存已经选择的赠品数据
     */
    protected List<GoodsGiftInfo> mGoodsGiftInfos = new ArrayList<>();

    /**
     * Single listener given at construction; it is notified before the listeners in the list.
     */
    public OnDuplicateSpecialImplListener mOnDuplicateSpecialImplListener;
    /**
     * Created lazily by addOnDuplicateSpecialImplListener and stays null until the first add.
     */
    public List<OnDuplicateSpecialImplListener> mOnDuplicateSpecialImplListenerList;

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per event.
     */
    public void addOnDuplicateSpecialImplListener(OnDuplicateSpecialImplListener listener) {
        if (mOnDuplicateSpecialImplListenerList == null) {
            mOnDuplicateSpecialImplListenerList = new ArrayList<>();
        }

        mOnDuplicateSpecialImplListenerList.add(listener);
    }

    /**
     * Removes one occurrence through ArrayList.remove; does nothing when no listener was ever
     * added.
     */
    public void removeOnDuplicateSpecialImplListener(OnDuplicateSpecialImplListener listener) {
        if (mOnDuplicateSpecialImplListenerList == null) {
            return;
        }

        mOnDuplicateSpecialImplListenerList.remove(listener);
    }

    /**
     * Area groups for the current show; cleared and rebuilt on every showPopWindowWithCommonData
     * call, then handed to mGoodsAreaAdapter.
     */
    protected List<GoodsAreaGroup> goodsAreaList = new ArrayList<>(0);

    /**
     * Inflates the layout into the inner PopupWindow, which spans the full width and wraps its
     * height. rootView is kept only as the anchor for showAtLocation.
     */
    public DuplicateSpecialWindow(Context context, Context applicationContext, View rootView, OnDuplicateSpecialImplListener listener) {
        super(context);
        this.mContext = context;
        this.mApplicationContext = applicationContext;
        this.mOnDuplicateSpecialImplListener = listener;

        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(context).inflate(R.layout.course_detail_duplicate_special_window_layout, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //普通班的底部Tips
        mCommonTypePriceLayoutView = popupView.findViewById(R.id.category_course_pop_window_price_layout);
        mIntegrationTextView = popupView.findViewById(R.id.category_course_pop_window_integration_value_view);
        mGoodsRecyclerView = popupView.findViewById(R.id.course_pop_window_flowlayout);
        mGoodsFlowAdapter = new GoodsFlowAdapter(context);
        // This window receives the goods adapter's selection callbacks and its taps on disabled
        // items.
        mGoodsFlowAdapter.setOnSelectListener(this);
        mGoodsRecyclerView.setLayoutManager(new FlowLayoutManager());
        mGoodsRecyclerView.setAdapter(mGoodsFlowAdapter);
        mGoodsRecyclerView.addItemDecoration(new SpacingItemDecoration(
                DensityUtils.dpToPx(8)
        ));

        mPopCourseNameView = popupView.findViewById(R.id.category_course_pop_window_class_name);
        mPopDisCountPriceView = popupView.findViewById(R.id.category_course_pop_window_real_price);
        mPopPriceView = popupView.findViewById(R.id.category_course_pop_window_old_price);
        mPopBuyView = popupView.findViewById(R.id.course_pop_window_buy_view);
        mSelectNoticeTextView = popupView.findViewById(R.id.course_pop_window_select_notice_view);

        this.mPopRootView = rootView;

        mPopBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnDuplicateSpecialImplListener != null) {
                    // Each listener calls getSelectedDatas again rather than sharing one list.
                    mOnDuplicateSpecialImplListener.onBuyViewClick(mGoodsFlowAdapter.getSelectedDatas());
                }

                if (mOnDuplicateSpecialImplListenerList != null && mOnDuplicateSpecialImplListenerList.size() > 0) {
                    for (OnDuplicateSpecialImplListener listener : mOnDuplicateSpecialImplListenerList) {
                        if (listener != null) {
                            listener.onBuyViewClick(mGoodsFlowAdapter.getSelectedDatas());
                        }
                    }
                }

                // Dismissing only after notifying means the buy callbacks run before the dismiss
                // callbacks.
                mPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mServiceInfoView = popupView.findViewById(R.id.view_service_content);

        mGiftInfoView = popupView.findViewById(R.id.view_gift_content);
        mCourseServiceFlowLayout = popupView.findViewById(R.id.course_contains_service);
        mCourseGiftRecycleView = popupView.findViewById(R.id.gift_recycler_view);

        mGoodsDetailDuplicateWindowGiftInfoAdapter = new GoodsDetailDuplicateWindowGiftInfoAdapter(context);
        LinearLayoutManager giftInfoLinearLayoutManager = new LinearLayoutManager(context);
        giftInfoLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mCourseGiftRecycleView.setLayoutManager(giftInfoLinearLayoutManager);
        mCourseGiftRecycleView.setAdapter(mGoodsDetailDuplicateWindowGiftInfoAdapter);

        mPayModeTipsText = popupView.findViewById(R.id.text_pay_mode_tips);
        mPayModeTipsText.setText("");

        mCourseAreaView = popupView.findViewById(R.id.course_area_view);
        mCourseFlowRecyclerView = popupView.findViewById(R.id.course_area_flowlayout);
        mGoodsAreaAdapter = new GoodsAreaAdapter(context);
        // On an area tap, the goods list is replaced by that area's goods. Totals are then
        // recomputed from the adapter's selection over the new list.
        mGoodsAreaAdapter.setOnSelectListener(new FlowTextAdapter.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                mGoodsFlowAdapter.setData(mGoodsAreaAdapter.getItem(position).getContainGoodsList());
                mGoodsFlowAdapter.notifyDataSetChanged();
                refreshSelectResult();
            }

            @Override
            public void onUnableClicked(int position) {

            }
        });
        mCourseFlowRecyclerView.setLayoutManager(new FlowLayoutManager());
        mCourseFlowRecyclerView.setAdapter(mGoodsAreaAdapter);
        // A minimum and maximum of one both set, so the area selector is limited to a single
        // choice.
        mGoodsAreaAdapter.setMaxSelectedCount(1);
        mGoodsAreaAdapter.setMinSelectedCount(1);
        mCourseFlowRecyclerView.addItemDecoration(
                new SpacingItemDecoration(DensityUtils.dpToPx(8))
        );

    }

    /**
     * Hook for the buy bar text, read on every show so a subclass can override it.
     */
    protected String getSignUpText() {
        return mContext.getString(R.string.sign_up_immediately);
    }

    /**
     * Notifies the single listener, sets the buy text, notifies the list, then shows the inner
     * window at the bottom left of mPopRootView.
     */
    protected void showPopWindow() {
        if (mOnDuplicateSpecialImplListener != null) {
            mOnDuplicateSpecialImplListener.onPopupWindowShow();
        }

        mPopBuyView.setText(getSignUpText());

        if (mOnDuplicateSpecialImplListenerList != null && mOnDuplicateSpecialImplListenerList.size() > 0) {
            for (OnDuplicateSpecialImplListener listener : mOnDuplicateSpecialImplListenerList) {
                if (listener != null) {
                    listener.onPopupWindowShow();
                }
            }
        }

        // A background drawable together with focusable lets the back key and taps outside close
        // the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimStyle);
        mPopupWindow.showAtLocation(mPopRootView, Gravity.LEFT
                | Gravity.BOTTOM, 0, 0);
        // Set again after each show, replacing the previous dismiss listener, so the callbacks
        // fire once per dismiss.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDuplicateSpecialImplListener != null) {
                    mOnDuplicateSpecialImplListener.onPopupWindowDissmiss();
                }

                if (mOnDuplicateSpecialImplListenerList != null && mOnDuplicateSpecialImplListenerList.size() > 0) {
                    // A copy: a listener may remove itself when the window closes.
                    for (OnDuplicateSpecialImplListener listener : new ArrayList<>(mOnDuplicateSpecialImplListenerList)) {
                        if (listener != null) {
                            listener.onPopupWindowDissmiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Labels a goods chip with its alias when the alias is non-empty, otherwise with the name cut
     * to its first 10 characters; a 14-character name shows only characters 0 through 9. Enabled
     * items use the selector color list; disabled ones get a fixed light gray.
     */
    protected void onRefreshTextView(TextView tv, int position) {
        GoodsInfo text = mGoodsFlowAdapter.getItem(position);
        String alia;

        if (!TextUtils.isEmpty(text.getGoodsAlia())) {
            alia = text.getGoodsAlia();
        } else {
            // A null name skips the cut and is passed to setText as is.
            if (text.getGoodsName() != null && text.getGoodsName().length() > 10) {
                alia = text.getGoodsName().substring(0, 10);
            } else {
                alia = text.getGoodsName();
            }
        }

        tv.setText(alia);
        if (text.isEnable()) {
            tv.setTextColor(mContext.getResources().getColorStateList(R.color.text_goods_detail_select_goods));
        } else {
            tv.setTextColor(0xFFD3D3D3);
        }
    }

    /**
     * Any change in goods selection recomputes prices, services and gifts.
     */
    @Override
    public void onSelected(int position) {
        refreshSelectResult();
    }

    /**
     * Explains a tap on a disabled goods item: if isGoodsEffect is false it is reported as
     * expired, otherwise as already bought.
     */
    @Override
    public void onUnableClicked(int position) {
        if (!mGoodsFlowAdapter.getItem(position).isGoodsEffect()) {
            ToastUtils.show(mApplicationContext, "商品已过期");
        } else {
            ToastUtils.show(mApplicationContext, "已购买，请到我的学习中学习");
        }
    }

    /**
     * With no areas, one group with id 0 and name 全部 is created, and since getAreaMap puts every
     * goods under key 0, that group holds all of them. With areas, the groups mirror their ids and
     * names. Map keys that match no group id are dropped, including key 0 unless some area has id
     * 0.
     */
    public void showPopWindowWithCommonData(List<? extends FlowListItemBean> goodsGroups, String courseGroupName, List<GoodsArea> areas) {
        goodsAreaList.clear();
        if (areas == null || areas.size() == 0) {
            mCourseAreaView.setVisibility(View.GONE);
            GoodsAreaGroup group = new GoodsAreaGroup();
            group.setId(0);
            group.setName("全部");
            goodsAreaList.add(group);
        } else {
            mCourseAreaView.setVisibility(View.VISIBLE);
            for (int i = 0; i < areas.size(); i++) {
                GoodsArea area = areas.get(i);
                GoodsAreaGroup group = new GoodsAreaGroup();
                group.setId(area.getId());
                group.setName(area.getName());
                goodsAreaList.add(group);
            }
        }

        Map<Integer, List<GoodsInfo>> goodsMap = getAreaMap(goodsGroups);

        // Each bucket goes to the first group with the same id; the break means a duplicate area
        // id only fills its first group.
        for (Map.Entry<Integer, List<GoodsInfo>> entry : goodsMap.entrySet()) {
            for (GoodsAreaGroup group : goodsAreaList) {
                if (group.getId() == entry.getKey()) {
                    group.addContainGoods(entry.getValue());
                    break;
                }
            }
        }

        mGoodsAreaAdapter.setData(goodsAreaList);
        mGoodsAreaAdapter.notifyDataSetChanged();

        // goodsAreaList holds at least one group on both branches above, so item 0 exists, and the
        // first area's goods are loaded.
        mGoodsFlowAdapter.setData(mGoodsAreaAdapter.getItem(0).getContainGoodsList());
        mGoodsFlowAdapter.notifyDataSetChanged();

        mPopCourseNameView.setText(courseGroupName);
        mPopPriceView.setVisibility(View.INVISIBLE);
        // The price starts at 0 with the original price hidden; totals appear only after a
        // selection triggers refreshSelectResult.
        mPopDisCountPriceView.setPrice(0);
        mIntegrationTextView.setVisibility(View.INVISIBLE);
        mCommonTypePriceLayoutView.setVisibility(View.VISIBLE);

        showPopWindow();
    }

    /**
     * Converts each bean to a GoodsInfo and buckets it by area id. Key 0 is an all-goods bucket
     * that every item joins once; area ids of 0 are skipped so an item is not added to it twice.
     * Every element must be a GoodsGroupMultiSpecificationBean or the cast throws
     * ClassCastException. The same GoodsInfo instance is shared by every bucket it lands in.
     */
    protected Map<Integer, List<GoodsInfo>> getAreaMap(List<? extends FlowListItemBean> goodsGroups) {
        // Uses the device clock for the activity window check.
        long serverNowTime = System.currentTimeMillis();
        Map<Integer, List<GoodsInfo>> goodsMap = new HashMap<>();
        goodsMap.put(0, new ArrayList<GoodsInfo>());

        for (int i = 0; i < goodsGroups.size(); i++) {
            GoodsGroupMultiSpecificationBean bean = (GoodsGroupMultiSpecificationBean) goodsGroups.get(i);
            GoodsInfo info = new GoodsInfo();
            info.setGoodsId(bean.id);
            info.setGoodsName(bean.name);
            info.setGoodsAlia(bean.alias);
            info.setStartTime(bean.startTime);
            info.setEndTime(bean.endTime);
            info.setServiceList(bean.serviceList);
            info.setGiftList(bean.giftList);

            info.setEnable(bean.isEnable());
            // The window is inclusive at both ends. With an activity from 100 to 200, a time of
            // 150 or 200 takes salePrice, and 201 falls back to price; price is always kept as the
            // original price.
            if (bean.activityStartTime <= serverNowTime && serverNowTime <= bean.activityEndTime) {
                info.setSalePrice(bean.salePrice);
            } else {
                info.setSalePrice(bean.price);
            }
            info.setOriginalPrice(bean.price);
            if (bean.areaIds != null && bean.areaIds.size() > 0) {
                for (int j = 0; j < bean.areaIds.size(); j++) {
                    int areaId = bean.areaIds.get(j);
                    if (areaId != 0) {
                        if (goodsMap.containsKey(areaId)) {
                            goodsMap.get(areaId).add(info);
                        } else {
                            List<GoodsInfo> infoList = new ArrayList<>();
                            infoList.add(info);
                            goodsMap.put(areaId, infoList);
                        }
                    }
                }
            }
            goodsMap.get(0).add(info);
        }

        return goodsMap;
    }

    /**
     * 刷新当前选择课程的结果
     */
    protected void refreshSelectResult() {
        // Both lists are cleared first so repeated calls rebuild them rather than accumulate.
        mServiceInfos.clear();
        mGoodsGiftInfos.clear();

        int courseSalePriceTotal = 0;
        int courseSourcePriceTotal = 0;

        // Positions index into the current goods list, which an area change replaces.
        Set<Integer> positionList = mGoodsFlowAdapter.getSelectedPosition();

        for (int position : positionList) {
            GoodsInfo info = mGoodsFlowAdapter.getItem(position);

            // Totals are int sums. Sale prices 80 and 90 with originals 100 and 100 give 170
            // against 200.
            courseSalePriceTotal += info.getSalePrice();
            courseSourcePriceTotal += info.getOriginalPrice();

            if (info.serviceList != null) {
                for (GoodsServiceInfo serviceInfo : info.serviceList) {
                    // Deduplication uses contains, so it depends on the entities' equals; the
                    // order of first appearance is kept.
                    if (!mServiceInfos.contains(serviceInfo)) {
                        mServiceInfos.add(serviceInfo);
                    }
                }
            }

            if (info.giftList != null) {
                for (GoodsGiftInfo giftInfo : info.giftList) {
                    if (!mGoodsGiftInfos.contains(giftInfo)) {
                        mGoodsGiftInfos.add(giftInfo);
                    }
                }
            }
        }

        mPayModeTipsText.setVisibility(View.GONE);

        // 原价
        if (courseSalePriceTotal == courseSourcePriceTotal) {
            // Equal totals hide the struck-through original; this includes an empty selection,
            // where both are 0.
            mPopPriceView.setVisibility(View.INVISIBLE);
            mPopDisCountPriceView.setPriceColor(mContext.getResources().getColor(R.color.primary_orange));
        } else {
            // With the example totals 170 and 200, ¥200 is shown struck through and 170 goes to
            // the PriceView below.
            mPopPriceView.setVisibility(View.VISIBLE);
            mPopPriceView.setPaintFlags(mPopPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mPopPriceView.setText("¥" + courseSourcePriceTotal);

            mPopDisCountPriceView.setPriceColor(mContext.getResources().getColor(R.color.primary_orange));
        }
        mPopDisCountPriceView.setPrice(courseSalePriceTotal);

        // 有服务赠品则显示模块，没有则隐藏
        if (mServiceInfos.size() > 0) {
            mServiceInfoView.setVisibility(View.VISIBLE);
            // A new TagAdapter is built on each refresh, and isEnable returns false for every
            // service tag.
            TagAdapter serviceAdapter = new TagAdapter<GoodsServiceInfo>(mServiceInfos) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsServiceInfo info) {
                    @SuppressLint("InflateParams")
                    View view = LayoutInflater.from(DuplicateSpecialWindow.this.mContext).inflate(R.layout.goods_detail_duplicate_special_window_service_info_item, null);
                    TextView serviceNameText = view.findViewById(R.id.text_service_name);
                    serviceNameText.setText(info.getName());
                    return view;
                }

                @Override
                public boolean isEnable(int position) {
                    return false;
                }
            };
            mCourseServiceFlowLayout.setAdapter(serviceAdapter);
        } else {
            mServiceInfoView.setVisibility(View.GONE);
        }

        if (mGoodsGiftInfos.size() > 0) {
            mGiftInfoView.setVisibility(View.VISIBLE);
            // The gifts shown are the deduplicated union over all picked goods.
            mGoodsDetailDuplicateWindowGiftInfoAdapter.setData(mGoodsGiftInfos);
            mGoodsDetailDuplicateWindowGiftInfoAdapter.notifyDataSetChanged();
        } else {
            mGiftInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Area chips. Each item view must be a TextView because onBindViewHolder casts it, and it
     * shows the group name.
     */
    protected class GoodsAreaAdapter extends FlowTextAdapter<GoodsAreaGroup> {

        public GoodsAreaAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AreaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tag_good_detail_select_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView tv = (TextView) holder.itemView;
            GoodsAreaGroup group = getItem(position);

            tv.setText(group.getName());
        }

        private class AreaViewHolder extends RecyclerView.ViewHolder {

            public AreaViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Goods chips share the area chip layout; their text and color come from the outer
     * onRefreshTextView.
     */
    protected class GoodsFlowAdapter extends FlowTextAdapter<GoodsInfo> {

        public GoodsFlowAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tag_good_detail_select_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView tv = (TextView) holder.itemView;
            DuplicateSpecialWindow.this.onRefreshTextView(tv, position);
        }

        private class GoodsViewHolder extends RecyclerView.ViewHolder {

            public GoodsViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
