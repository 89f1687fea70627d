/*
 * Shows a product's group-buy section: a header count, an invite line, and an auto-scrolling
 * looping pager whose pages each hold one or two groups. setPinTuanGroupData chooses the
 * open-group list when it has entries and the finished list otherwise. showGroupPurchaseInfo then
 * pairs the chosen entries into pages, wraps them for looping and installs one of two inner
 * adapters. The open-group adapter runs a one-second countdown that refreshes the remaining times
 * on the current page. When an entry expires, the countdown calls onPinTuanExpireTime, which drops
 * that entry and rebuilds the pages or falls back to finished groups. Hosts call onDestory to
 * cancel the countdown, and pause and resume to toggle auto scroll.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanGroupInfo;
import com.velrono.data.server.goodsdetail.entity.GroupPurchaseInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.viewpager.LoopPagerAdapter;
import com.zaltenex.newclass.widget.viewpager.LoopViewPager;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GoodsGroupPurchaseInfoView extends ConstraintLayout {
    private TextView                     mGroupNumberText;
    private TextView                     mInviteNumberText;
    private LoopViewPager                mLoopViewPager;
    private LoopPagerAdapter             mGroupPurchaseAdapter;
    private Group mNoDataGroup;
    private ViewEventListener            mViewEventListener;
    /**
     * Assigned only in the three-argument constructor, so the other two constructors leave it
     * null; the history adapter's bindView then falls back to the container's context.
     */
    private Context mContext;
    /**
     * Group count shown in the header text, clamped to zero or more in setPinTuanGroupData.
     */
    private int                          mCount;
    /**
     * All groups from the last data set, filtered by getFinishBuyOrderGroupList when the finished
     * list is empty.
     */
    private List<GroupPurchaseInfo>      mAllOrderGroupList;
    /**
     * Open groups; onPinTuanExpireTime removes entries from this list as they expire, and the
     * pages are rebuilt from what remains.
     */
    private List<GroupPurchaseInfo>      mOnBuyOrderGroupList;
    /**
     * Finished groups, shown with the history adapter when no open group is left to show.
     */
    private List<GroupPurchaseInfo>      mFinishBuyOrderGroupList;

    public GoodsGroupPurchaseInfoView(Context context) {
        super(context);
        init();
    }

    public GoodsGroupPurchaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsGroupPurchaseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates the layout attached to this view, caches the child views and sets the pager's
     * change delay of 3200. The invite text opens the rule dialog at the bottom and reports the
     * click to the analytics helper.
     */
    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.goods_detail_layout_group_purchase_view, this, true);
        mGroupNumberText = (TextView) view.findViewById(R.id.text_group_number);
        mInviteNumberText = (TextView) view.findViewById(R.id.text_invite_number);
        mLoopViewPager = (LoopViewPager) view.findViewById(R.id.view_pager);
        mLoopViewPager.setChangeDelay(3200);
        mNoDataGroup = (Group) view.findViewById(R.id.no_data_group);
        mInviteNumberText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PinTuanRuleDialog mDialog = new PinTuanRuleDialog(getContext());
                mDialog.showAtBottom();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Picks what to show from groupInfo. A zero count or a true mEnableJumpOrNot shows the no-data
     * group; otherwise the open list is paged when it is non-empty, then the finished list, else
     * the no-data group. The invite line is updated in every non-null case, and any exception
     * hides the whole view.
     */
    public void setPinTuanGroupData(GoodsPintuanGroupInfo groupInfo,
                                    boolean mEnableJumpOrNot,
                                    int espellGoodsNumber) {
        if (groupInfo == null) {
            return;
        }
        try {
            // A positive limit from the server replaces the caller's number; for example, a limit
            // of 3 overrides a passed 5, and the invite text then gets 2.
            if (groupInfo.getLimitCount() > 0) {
                espellGoodsNumber = groupInfo.getLimitCount();
            }
            mCount = Math.max(groupInfo.getCount(), 0);
            // Both lists are stored only on this branch, so later expiry handling works on the
            // lists from the last call that reached it.
            if (mCount == 0 || mEnableJumpOrNot) {
                showDataGroup(false);
            } else {
                showDataGroup(true);
                mAllOrderGroupList = groupInfo.getBuyOrderGroupList();
                mOnBuyOrderGroupList = groupInfo.getOnBuyOrderGroupList();
                mFinishBuyOrderGroupList = groupInfo.getFinishBuyOrderGroupList();

                if (mOnBuyOrderGroupList != null && mOnBuyOrderGroupList.size() > 0) {
                    showGroupPurchaseInfo(mOnBuyOrderGroupList, false);
                } else if (mFinishBuyOrderGroupList != null && mFinishBuyOrderGroupList.size() > 0) {
                    showGroupPurchaseInfo(mFinishBuyOrderGroupList, true);
                } else {
                    showDataGroup(false);
                }
            }
            // The format argument is one less than the group size, so a group of 3 leaves 2 people
            // to invite.
            mInviteNumberText.setText(getContext().getString(R.string.pin_tuan_invite_number, espellGoodsNumber - 1));
        } catch (Exception e) {
            setVisibility(GONE);
        }
    }

    /**
     * Switches between the list state (header and pager visible) and the empty state (the no-data
     * group visible); the two are never shown together.
     */
    private void showDataGroup(boolean isNeedShow) {
        if (isNeedShow) {
            mGroupNumberText.setVisibility(VISIBLE);
            mNoDataGroup.setVisibility(GONE);
            mLoopViewPager.setVisibility(VISIBLE);
        } else {
            mGroupNumberText.setVisibility(GONE);
            mNoDataGroup.setVisibility(VISIBLE);
            mLoopViewPager.setVisibility(GONE);
        }
    }

    /**
     * Builds the pager pages from a list. Each page is a list of one or two entries. When
     * isHistory is false, expired entries are skipped and counted, and if every scanned entry has
     * expired, finished groups are shown instead.
     */
    private void showGroupPurchaseInfo(List<GroupPurchaseInfo> groupPurchaseInfoList, boolean isHistory) {
        if (groupPurchaseInfoList != null && groupPurchaseInfoList.size() > 0) {
            // The initial capacity assumes about two entries per page; the list still grows if
            // more pages are added.
            List<List<GroupPurchaseInfo>> dataList = new ArrayList<>(groupPurchaseInfoList.size() / 2 + 1);
            int size = 0;
            size = groupPurchaseInfoList.size();
            // At most the first ten entries start a page, but the inner search for a page's second
            // entry may look past index ten.
            if (size > 10) {
                size = 10;
            }
            int mExpireCount = 0;
            // Trace of five open entries A to E, none expired: i=0 makes [A] and the inner loop
            // adds B at i=1; the outer i++ gives 2, making [C,D]; then i=4 makes [E] and the inner
            // loop runs off the end. The pages are [[A,B],[C,D],[E]].
            for (int i = 0; i < size; i++) {
                GroupPurchaseInfo groupPurchaseInfo = groupPurchaseInfoList.get(i);
                // Expired entries are skipped only for open groups; history pages keep every
                // entry.
                if (!isHistory && groupPurchaseInfo != null && groupPurchaseInfo.isExpired()) {
                    mExpireCount++;
                    continue;
                }
                // The while loop below advances the shared index i, so an entry taken as a second
                // item is not visited again by the outer loop.
                List<GroupPurchaseInfo> groupPurchaseInfoList2 = new ArrayList<>();
                groupPurchaseInfoList2.add(groupPurchaseInfo);
                // 每页最多两项，跳过过期项寻找下一项
                while (++i < groupPurchaseInfoList.size()) {
                    GroupPurchaseInfo groupPurchaseInfo2 = groupPurchaseInfoList.get(i);
                    if (!isHistory && groupPurchaseInfo2 != null && groupPurchaseInfo2.isExpired()) {
                        mExpireCount++;
                        continue;
                    }
                    groupPurchaseInfoList2.add(groupPurchaseInfo2);
                    break;
                }
                dataList.add(groupPurchaseInfoList2);
            }

            if (dataList.size() > 0) {
                if (isHistory) {
                    mGroupNumberText.setText(getContext()
                            .getString(R.string.pin_tuan_detail2, mCount));
                } else {
                    // The second argument counts live groups as the full list size minus the
                    // expired entries met while scanning; for example, 12 entries with 1 expired
                    // among those scanned gives 11.
                    mGroupNumberText.setText(getContext()
                            .getString(R.string.pin_tuan_detail, mCount, groupPurchaseInfoList.size() - mExpireCount));
                }
                if (dataList.size() > 1) {
                    //首尾互拼
                    List<GroupPurchaseInfo> groupPurchaseInfoList3 = dataList.get(0);
                    List<GroupPurchaseInfo> groupPurchaseInfoList4 = dataList.get(dataList.size() - 1);
                    // Wraps the pages for looping: [[A,B],[C,D],[E]] becomes
                    // [[E],[A,B],[C,D],[E],[A,B]], copying the last page to the front and the
                    // first page to the end.
                    dataList.add(groupPurchaseInfoList3);
                    dataList.add(0, groupPurchaseInfoList4);
                }
                // Stops the old adapter's countdown before it is replaced, so its ticks no longer
                // drive expiry handling on stale data.
                cancelCountDownloadTimer();
                if (isHistory) {
                    mGroupPurchaseAdapter = new HistoryGroupPurchaseAdapter(getContext(), dataList);
                } else {
                    mGroupPurchaseAdapter = new GroupPurchaseAdapter(getContext(), dataList);
                }
                // A new adapter is set on every rebuild, so the pager's visibility and change
                // delay are set again at the same time.
                mLoopViewPager.setVisibility(VISIBLE);
                mLoopViewPager.setChangeDelay(3200);
                mLoopViewPager.setAdapter(mGroupPurchaseAdapter);

            } else if (isHistory) {
                // History pages are skipped only when their entries are missing, so an empty page
                // list here means there is nothing to show.
                showDataGroup(false);
            } else {
                //如果未成团的信息都是过期信息，显示拼团成功的信息给用户感知
                showFinishOrderOrEmpty();
            }
        } else {
            showDataGroup(false);
        }
    }

    /**
     * Stops the pager's automatic page changes; resume turns them back on. The countdown timer
     * keeps running.
     */
    public void pause() {
        if (mLoopViewPager != null) {
            mLoopViewPager.setAutoScrollEnabled(false);
        }
    }

    public void resume() {
        if (mLoopViewPager != null && mLoopViewPager != null) {
            mLoopViewPager.setAutoScrollEnabled(true);
        }
    }

    /**
     * Shows the empty state and refreshes the invite number the same way setPinTuanGroupData does,
     * including the minus one, but applies no limit override.
     */
    public void setPinTuanSuccess(int espellGoodsNumber) {
        showDataGroup(false);
        mInviteNumberText.setText(getContext().getString(R.string.pin_tuan_invite_number, espellGoodsNumber - 1));
    }

    /**
     * Called from the countdown and from bindView when an entry has expired. It removes the first
     * entry in the open list that isSamePurchaseInfo matches. It then rebuilds the pages from the
     * remaining open entries, or switches to finished groups or the empty state once none are
     * left.
     */
    private void onPinTuanExpireTime(GroupPurchaseInfo groupPurchaseInfo) {
        if (groupPurchaseInfo == null) {
            return;
        }

        // Only the open-group adapter drives expiry handling; while history pages are shown, calls
        // are ignored.
        if (mGroupPurchaseAdapter != null && mGroupPurchaseAdapter instanceof GroupPurchaseAdapter) {

            if (mOnBuyOrderGroupList != null && mOnBuyOrderGroupList.size() > 0) {
                int mPosition = -1;
                for (int i = 0; i < mOnBuyOrderGroupList.size(); i++) {
                    GroupPurchaseInfo groupPurchaseInfo2 = mOnBuyOrderGroupList.get(i);
                    if (groupPurchaseInfo2 != null && groupPurchaseInfo2.isSamePurchaseInfo(groupPurchaseInfo)) {
                        mPosition = i;
                        break;
                    }
                }

                // Nothing changes if the entry is no longer in the list, so repeated ticks for the
                // same already-removed entry cause no further rebuilds.
                if (mPosition != -1) {
                    mOnBuyOrderGroupList.remove(mPosition);
                    if (mOnBuyOrderGroupList.size() > 0) {
                        showGroupPurchaseInfo(mOnBuyOrderGroupList, false);
                    } else {
                        showFinishOrderOrEmpty();
                    }
                }
            }
        }
    }

    /**
     * Shared fallback for when no open group can be shown: it pages finished groups if there are
     * any and otherwise shows the empty state.
     */
    private void showFinishOrderOrEmpty() {
        List<GroupPurchaseInfo> finishBuyOrderGroupList = getFinishBuyOrderGroupList();
        if (finishBuyOrderGroupList != null && finishBuyOrderGroupList.size() > 0) {
            showGroupPurchaseInfo(finishBuyOrderGroupList, true);
        } else {
            showDataGroup(false);
        }
    }

    /**
     * Returns the stored finished list when it is non-empty. Otherwise it returns the entries in
     * mAllOrderGroupList for which isFinishPurchaseInfo holds, or null when none match, so it
     * never returns an empty list.
     */
    private List<GroupPurchaseInfo> getFinishBuyOrderGroupList() {
        if (mFinishBuyOrderGroupList != null && mFinishBuyOrderGroupList.size() > 0) {
            return mFinishBuyOrderGroupList;
        }

        List<GroupPurchaseInfo> groupPurchaseInfos = null;
        if (mAllOrderGroupList != null && mAllOrderGroupList.size() > 0) {
            for (GroupPurchaseInfo info : mAllOrderGroupList) {
                if (info != null && info.isFinishPurchaseInfo()) {
                    if (groupPurchaseInfos == null) {
                        groupPurchaseInfos = new ArrayList<>();
                    }
                    groupPurchaseInfos.add(info);
                }
            }
        }
        return groupPurchaseInfos;
    }

    /**
     * The listener may stay null; both adapters check for null before calling it.
     */
    public void setViewEventListener(GoodsGroupPurchaseInfoView.ViewEventListener viewEventListener) {
        mViewEventListener = viewEventListener;
    }

    /**
     * Must be called when the host is torn down so the countdown of the open-group adapter stops
     * ticking.
     */
    public void onDestory() {
        cancelCountDownloadTimer();
    }

    /**
     * Only the open-group adapter owns a timer. It is cancelled and cleared, so a later page
     * selection on that adapter would create a fresh timer.
     */
    private void cancelCountDownloadTimer() {
        if (mGroupPurchaseAdapter != null && mGroupPurchaseAdapter instanceof GroupPurchaseAdapter) {
            GroupPurchaseAdapter mGroupPurchaseAdapter2 = (GroupPurchaseAdapter) mGroupPurchaseAdapter;
            if (mGroupPurchaseAdapter2.getCountDownTimer() != null) {
                mGroupPurchaseAdapter2.getCountDownTimer().cancel();
                mGroupPurchaseAdapter2.SetCountDownTimer(null);
            }
        }
    }

    /**
     * onClickAddPurchase is fired from open-group pages and onClickNewPurchase from history pages,
     * each with the entry tagged on the clicked button.
     */
    public interface ViewEventListener {
        void onClickAddPurchase(GroupPurchaseInfo groupPurchaseInfo);

        void onClickNewPurchase(GroupPurchaseInfo groupPurchaseInfo);
    }

    /**
     * Pager adapter for open groups. It recycles page views, and it tracks the primary page's
     * entries and time views so that its countdown can refresh remaining times and detect expiry
     * once per second.
     */
    class GroupPurchaseAdapter extends LoopPagerAdapter<List<GroupPurchaseInfo>> {
        private List<View> mConvertViews      = new ArrayList<>();
        private View       mCurrentView;
        /**
         * Created and started in the constructor and restarted on each page selection; the outer
         * view cancels it through the getter and setter.
         */
        private CountDownTimer mCountDownTimer;
        /**
         * Entries of the page most recently set as primary, read by every countdown tick.
         */
        List<GroupPurchaseInfo> mCurrentgroupPurchaseInfos;
        private TextView        mTvRmain1;
        private TextView        mTvRmain2;
        /**
         * Last primary position; -1 ensures the first setPrimaryItem call always binds.
         */
        private int             mPosition     = -1;
        /**
         * False while the pager is being dragged or settling, so ticks do not rewrite time text
         * mid-swipe.
         */
        private boolean         isShouldRefreshTime;

        /**
         * The timer field is always null in a new instance, so this block always runs: it starts
         * the countdown and registers a page listener that restarts the countdown on selection. It
         * also posts a one-off selection for the page shown first.
         */
        public GroupPurchaseAdapter(Context context, List<List<GroupPurchaseInfo>> dataList) {
            super(context, dataList, null);
            isShouldRefreshTime = true;
            if (mCountDownTimer == null) {
                creatCountDownTimerAndStart();
                final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Restarting on each selection aligns the one-second ticks with the moment
                        // the new page appears.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer.start();
                        } else {
                            creatCountDownTimerAndStart();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Only the idle state allows refreshes; dragging and settling both block
                        // them.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            isShouldRefreshTime = true;
                        } else {
                            isShouldRefreshTime = false;
                        }
                    }
                };
                mLoopViewPager.addOnPageChangeListener(mPageChangeListener);
                // Posted so that it runs after the adapter is attached, because ViewPager does not
                // report the initial page as selected.
                mLoopViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mLoopViewPager != null && mPageChangeListener != null && getCount() > 0) {
                                // With a single page the current item is passed as is; otherwise
                                // it is mapped through toInnerPosition first.
                                if (getCount() == 1) {
                                    mPageChangeListener.onPageSelected(mLoopViewPager.getCurrentItem());
                                } else {
                                    mPageChangeListener.onPageSelected(toInnerPosition(mLoopViewPager.getCurrentItem()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        public CountDownTimer getCountDownTimer() {
            return mCountDownTimer;
        }

        public void SetCountDownTimer(CountDownTimer mCountDownTimer) {
            this.mCountDownTimer = mCountDownTimer;
        }

        /**
         * Runs for 72 hours with one-second ticks: 72*60*60*1000 is 259,200,000 ms, which still
         * fits in an int. If a timer already exists, it is restarted rather than replaced.
         */
        private void creatCountDownTimerAndStart() {
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimer(72 * 60 * 60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checks both slots of the current page. An expired entry is passed to
                        // onPinTuanExpireTime, which may install a new adapter; otherwise its
                        // remaining time is refreshed if a time view is known and no scroll is in
                        // progress.
                        if (mCurrentgroupPurchaseInfos == null || mCurrentgroupPurchaseInfos.size() == 0)
                            return;

                        GroupPurchaseInfo info = mCurrentgroupPurchaseInfos.get(0);
                        if (info != null) {
                            if (info.isExpired()) {
                                onPinTuanExpireTime(info);
                            } else if (mTvRmain1 != null && isShouldRefreshTime) {
                                mTvRmain1.setText(info.getLeastTime());
                            }
                        }
                        // The second slot is read only on two-entry pages and is skipped when its
                        // entry is null.
                        if (mCurrentgroupPurchaseInfos.size() > 1 && mCurrentgroupPurchaseInfos.get(1) != null) {
                            GroupPurchaseInfo info2 = mCurrentgroupPurchaseInfos.get(1);
                            if (info2.isExpired()) {
                                onPinTuanExpireTime(info2);
                            } else if (mTvRmain2 != null && isShouldRefreshTime) {
                                mTvRmain2.setText(info2.getLeastTime());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
            }
            // Also reached when the timer already exists, so this call doubles as a restart.
            mCountDownTimer.start();
        }

        /**
         * ViewPager calls this repeatedly for the current page. Work happens only when the
         * position changes: the page's time views and entries are cached for the countdown, and
         * both times are written at once instead of waiting for the next tick.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            if (position != mPosition) {
                mCurrentView = (View) object;
                mTvRmain1 = mCurrentView.findViewById(R.id.text_remain_time1);
                mTvRmain2 = mCurrentView.findViewById(R.id.text_remain_time2);
                // Data comes from the adapter's position mapping, so a wrapped copy page yields
                // the same entries as its original.
                mCurrentgroupPurchaseInfos = getDataFromPosition(position);
                if (mCurrentgroupPurchaseInfos != null && mCurrentgroupPurchaseInfos.size() > 0) {
                    GroupPurchaseInfo info = mCurrentgroupPurchaseInfos.get(0);
                    mTvRmain1.setText(info.getLeastTime());
                    if (mCurrentgroupPurchaseInfos.size() > 1) {
                        GroupPurchaseInfo info2 = mCurrentgroupPurchaseInfos.get(1);
                        mTvRmain2.setText(info2.getLeastTime());
                    }
                }
                mPosition = position;
            }
        }

        /**
         * Reuses a recycled view when one is free and builds a new one otherwise. The two slot
         * holders are stored as tags under separate keys. The second slot's views are shown only
         * for a two-entry page.
         */
        @Override
        protected Object onInstantiateItem(ViewGroup container, int position, List<GroupPurchaseInfo> groupPurchaseInfoList) {
            Context context = container.getContext();
            View convertView = getConvertView();
            ViewHolder viewHolder1;
            ViewHolder viewHolder2;
            // A recycled view that still has a parent cannot be added again, so a fresh one is
            // inflated instead.
            if (convertView == null || convertView.getParent() != null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.goods_detail_group_purchase_item, null);

                viewHolder1 = new ViewHolder();
                viewHolder1.mAvatar = (CircleImageView) convertView.findViewById(R.id.avatar1);
                viewHolder1.mPurchaseText = (TextView) convertView.findViewById(R.id.text_purchase1);
                viewHolder1.mRemainNumberText = (TextView) convertView.findViewById(R.id.text_remain_nubmer1);
                viewHolder1.mRemainTimeText = (TextView) convertView.findViewById(R.id.text_remain_time1);

                viewHolder2 = new ViewHolder();
                viewHolder2.mAvatar = (CircleImageView) convertView.findViewById(R.id.avatar2);
                viewHolder2.mPurchaseText = (TextView) convertView.findViewById(R.id.text_purchase2);
                viewHolder2.mRemainNumberText = (TextView) convertView.findViewById(R.id.text_remain_nubmer2);
                viewHolder2.mRemainTimeText = (TextView) convertView.findViewById(R.id.text_remain_time2);

                convertView.setTag(R.id.tag_pintuan_viewholder1, viewHolder1);
                convertView.setTag(R.id.tag_pintuan_viewholder2, viewHolder2);
            } else {
                viewHolder1 = (ViewHolder) convertView.getTag(R.id.tag_pintuan_viewholder1);
                viewHolder2 = (ViewHolder) convertView.getTag(R.id.tag_pintuan_viewholder2);
            }

            // The views in this group are made visible only when the page has a second entry, and
            // hidden again when a recycled view is reused for a single-entry page.
            Group group = (Group) convertView.findViewById(R.id.group);
            if (groupPurchaseInfoList != null && groupPurchaseInfoList.size() > 0) {
                if (groupPurchaseInfoList.size() == 2) {
                    group.setVisibility(VISIBLE);

                    bindView(position, context, viewHolder1, groupPurchaseInfoList.get(0));
                    bindView(position, context, viewHolder2, groupPurchaseInfoList.get(1));
                } else {
                    group.setVisibility(GONE);
                    bindView(position, context, viewHolder1, groupPurchaseInfoList.get(0));
                }
            }

            // The view is added to the container here and removed in destroyItem; isViewFromObject
            // relies on the view itself being returned as the key.
            container.addView(convertView);
            return convertView;
        }

        /**
         * Detached views are kept for reuse by getConvertView.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View convertView = (View) object;
            container.removeView(convertView);
            mConvertViews.add(convertView);
        }

        /**
         * Takes the first recycled view that has no parent out of the pool, or returns null so
         * that the caller inflates a new one.
         */
        public View getConvertView() {
            if (mConvertViews != null && mConvertViews.size() > 0) {

                for (int i = 0; i < mConvertViews.size(); i++) {

                    if (mConvertViews.get(i) != null && mConvertViews.get(i).getParent() == null) {
                        return mConvertViews.remove(i);
                    }

                }

            }
            return null;
        }

        /**
         * Fills one slot: avatar, join button, highlighted remaining-people text and remaining
         * time. An expired entry hides the time and triggers expiry handling. Any exception is
         * only printed, so a failing slot keeps its previous content.
         */
        void bindView(int pos, final Context context, final ViewHolder viewHolder, final GroupPurchaseInfo groupPurchaseInfo) {
            try {
                if (groupPurchaseInfo != null) {

                    // Loads into a custom target that sets the drawable on the holder's avatar;
                    // the placeholder covers the load time.
                    Glide.with(context)
                            .load(groupPurchaseInfo.getUserPhoto())
                            .placeholder(R.mipmap.ic_avatar_default)
                            .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                            GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                    if (viewHolder != null && viewHolder.mAvatar != null)
                                        viewHolder.mAvatar.setImageDrawable(resource);
                                }
                            });
                }
                // The listener reads the entry from the view's tag at click time, and the tag is
                // reset on every bind, so a recycled button reports its current entry.
                viewHolder.mPurchaseText.setOnClickListener(view -> {
                            if (getOuterView().mViewEventListener != null) {
                                GroupPurchaseInfo info = (GroupPurchaseInfo) view.getTag();
                                getOuterView().mViewEventListener.onClickAddPurchase(info);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                viewHolder.mPurchaseText.setTag(groupPurchaseInfo);

                SpannableString spannableString = new SpannableString(GoodsGroupPurchaseInfoView.this.getContext()
                        .getString(R.string.pin_tuan_remain_number, groupPurchaseInfo.getNeedCount()));
                // The span starts at the first place the need-count digits appear in the formatted
                // text and ends one character after them. For example, if the count is 3 and "3"
                // sits at index 5, characters 5 and 6 are coloured.
                int stratIndex = spannableString.toString().indexOf(String.valueOf(groupPurchaseInfo.getNeedCount()));
                int endIndex = stratIndex + String.valueOf(groupPurchaseInfo.getNeedCount()).length() + 1;
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E06165")),
                        stratIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mRemainNumberText.setText(spannableString);
                // onPinTuanExpireTime may rebuild the whole pager while this page is still being
                // created.
                if (groupPurchaseInfo.isExpired()) {
                    onPinTuanExpireTime(groupPurchaseInfo);
                    viewHolder.mRemainTimeText.setVisibility(GONE);
                } else {
                    viewHolder.mRemainTimeText.setVisibility(VISIBLE);
                    viewHolder.mRemainTimeText.setText(groupPurchaseInfo.getLeastTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Gives the click lambda a named way to reach the outer view's listener field.
         */
        private GoodsGroupPurchaseInfoView getOuterView() {
            return GoodsGroupPurchaseInfoView.this;
        }

        /**
         * Holds the views of one slot; each page view carries two holders under separate tag keys.
         */
        private class ViewHolder {
            CircleImageView mAvatar;
            TextView        mRemainNumberText;
            TextView        mRemainTimeText;
            TextView        mPurchaseText;
        }
    }

    /**
     * Pager adapter for finished groups. It has no countdown and no expiry checks, shows each
     * member's nickname, and reports clicks as requests to start a new group.
     */
    class HistoryGroupPurchaseAdapter extends LoopPagerAdapter<List<GroupPurchaseInfo>> {
        private List<View> mConvertViews = new ArrayList<>();

        public HistoryGroupPurchaseAdapter(Context context, List<List<GroupPurchaseInfo>> dataList) {
            super(context, dataList, null);
        }

        /**
         * Same recycling and tagging as the open-group adapter, but with the history item layout.
         * It relies on showGroupPurchaseInfo building every page with one or two entries.
         */
        @Override
        protected Object onInstantiateItem(ViewGroup container, int position, List<GroupPurchaseInfo> groupPurchaseInfoList) {
            View convertView = getConvertView();
            Context context = container.getContext();
            ViewHolder viewHolder1;
            ViewHolder viewHolder2;
            if (convertView == null || convertView.getParent() != null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.goods_detail_history_group_purchase_item, null);

                viewHolder1 = new ViewHolder();
                viewHolder1.mAvatar = (CircleImageView) convertView.findViewById(R.id.avatar1);
                viewHolder1.mPurchaseText = (TextView) convertView.findViewById(R.id.text_purchase1);
                viewHolder1.mTextName = convertView.findViewById(R.id.text_name1);

                viewHolder2 = new ViewHolder();
                viewHolder2.mAvatar = (CircleImageView) convertView.findViewById(R.id.avatar2);
                viewHolder2.mPurchaseText = (TextView) convertView.findViewById(R.id.text_purchase2);
                viewHolder2.mTextName = convertView.findViewById(R.id.text_name2);

                convertView.setTag(R.id.tag_pintuan_viewholder1, viewHolder1);
                convertView.setTag(R.id.tag_pintuan_viewholder2, viewHolder2);
            } else {
                viewHolder1 = (ViewHolder) convertView.getTag(R.id.tag_pintuan_viewholder1);
                viewHolder2 = (ViewHolder) convertView.getTag(R.id.tag_pintuan_viewholder2);
            }

            Group group = (Group) convertView.findViewById(R.id.group);
            if (groupPurchaseInfoList.size() == 2) {
                group.setVisibility(VISIBLE);

                bindView(context, viewHolder1, groupPurchaseInfoList.get(0));
                bindView(context, viewHolder2, groupPurchaseInfoList.get(1));
            } else {
                group.setVisibility(GONE);
                bindView(context, viewHolder1, groupPurchaseInfoList.get(0));
            }
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View convertView = (View) object;
            container.removeView(convertView);
            mConvertViews.add(convertView);
        }

        /**
         * Same pool lookup as the open-group adapter: the first parentless view is removed and
         * returned, or null when none is free.
         */
        public View getConvertView() {
            if (mConvertViews != null && mConvertViews.size() > 0) {
                for (int i = 0; i < mConvertViews.size(); i++) {
                    if (mConvertViews.get(i) != null && mConvertViews.get(i).getParent() == null) {
                        return mConvertViews.remove(i);
                    }
                }
            }
            return null;
        }

        /**
         * Binds the avatar and nickname only for a non-null entry; the click listener and tag are
         * set in every case.
         */
        void bindView(Context context, final ViewHolder viewHolder, GroupPurchaseInfo groupPurchaseInfo) {
            try {

                if (groupPurchaseInfo != null) {
                    // Prefers the context kept by the three-argument constructor and otherwise
                    // uses the container's context for the image request.
                    Glide.with(GoodsGroupPurchaseInfoView.this.mContext != null ? GoodsGroupPurchaseInfoView.this.mContext : context)
                            .load(groupPurchaseInfo.getUserPhoto())
                            .placeholder(R.mipmap.ic_avatar_default)
                            .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                            GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                    if (viewHolder != null && viewHolder.mAvatar != null)
                                        viewHolder.mAvatar.setImageDrawable(resource);
                                }
                            });
                    // An empty nickname leaves the name view unchanged, so a reused view can keep
                    // the text of its previous entry.
                    if (!TextUtils.isEmpty(groupPurchaseInfo.getUserNikeName())) {
                        viewHolder.mTextName.setText(groupPurchaseInfo.getUserNikeName());
                    }
                }
                // Reads the entry from the tag at click time, so a reused view reports the entry
                // it currently shows.
                viewHolder.mPurchaseText.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (mViewEventListener != null) {
                            GroupPurchaseInfo info = (GroupPurchaseInfo) view.getTag();
                            mViewEventListener.onClickNewPurchase(info);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                viewHolder.mPurchaseText.setTag(groupPurchaseInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Holds the views of one slot in a history page; two instances are tagged on each page
         * view.
         */
        private class ViewHolder {
            CircleImageView mAvatar;
            TextView        mPurchaseText;
            TextView        mTextName;
        }
    }
}
