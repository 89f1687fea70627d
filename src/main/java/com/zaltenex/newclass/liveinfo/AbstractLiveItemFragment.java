/*
 * Shared base for fragments that list live lessons, supplying one click listener for their item
 * views. A tap on an item's status control copies the item into a SubscribeBean and passes it to a
 * single OnLiveSubscribeClickImpl, which is created on first use and then reused. A tap on the
 * item itself logs an analytics event and opens the lesson detail screen. Subclasses provide the
 * view the share popup attaches to and the CompositeSubscription the handler works with. A
 * sourceType of 2 selects the channel-page label and event name, and any other value selects the
 * lecture-hall ones.
 */
package com.zaltenex.newclass.liveinfo;

import android.view.View;

import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;
import com.velrono.data.server.liveinfo.entity.GoodsLiveShareBean;
import com.velrono.data.server.liveinfo.entity.SubscribeBean;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.liveinfo.logic.OnLiveSubscribeClickImpl;
import com.zaltenex.newclass.liveinfo.viewholder.BaseGoodsLiveItemViewHolder;
import com.lorlanex.android.platform.tracking.EventTracker;

import rx.subscriptions.CompositeSubscription;

public abstract class AbstractLiveItemFragment extends BaseScreenFragment {
    protected abstract View getRootView();
    protected abstract CompositeSubscription getCompositeSubscription();

    /**
     * Set by subclasses before items are clicked. The handler receives it only when it is first
     * created, so a later change does not reach it.
     */
    protected int sourceType;
    private OnLiveSubscribeClickImpl subscribeClickImpl;
    /**
     * Item of the latest status click. The share listener below reads this field each time it
     * builds a share bean, so sharing uses the most recently clicked item rather than the one from
     * the first click.
     */
    private GoodsLiveItemBean shareItem;

    public BaseGoodsLiveItemViewHolder.OnBaseGoodsLiveItemClickListener liveItemClickListener = new BaseGoodsLiveItemViewHolder.OnBaseGoodsLiveItemClickListener() {
        @Override
        public void onLiveStatusImplClick(final GoodsLiveItemBean item) {
            SubscribeBean bean = new SubscribeBean();
            bean.startTime = item.startTime;
            bean.endTime = item.endTime;
            bean.liveId = item.id;
            bean.isSubscribe = item.isSubscribe();
            bean.isFree = item.isFree();
            bean.isSummit = item.isSummit();
            bean.lessonName = item.liveTheme;
            bean.topId = item.topId;
            bean.sid = item.sid;
            bean.teacherId = item.teacherId;
            bean.teacherName = item.teacherName;
            bean.cname = item.cname;
            bean.lastLessonId = item.lessonId;

            bean.secondCategoryId = item.secondCategoryId;
            bean.secondCategoryName = item.secondCategoryName;
            bean.categoryId = item.categoryId;
            bean.categoryName = item.categoryName;

            bean.liveLessonId = item.liveLessonId;
            bean.liveLessonName = item.liveLessonName;

            bean.mRoomId = item.classId;
            // Value 2 marks the channel page; every other value, including the default 0, gets the
            // lecture-hall label.
            if (sourceType == 2) {
                bean.belongPage = "频道页";
            } else {
                bean.belongPage = "直播大讲堂";
            }
            // The handler is created on the first click and reused afterwards. Later clicks
            // replace its bean and the item used for sharing.
            shareItem = item;
            if (subscribeClickImpl == null) {
                subscribeClickImpl = new OnLiveSubscribeClickImpl(
                        getActivity(),
                        getContext(),
                        bean,
                        getCompositeSubscription()
                );
                subscribeClickImpl.setSourceType(sourceType);
                subscribeClickImpl.setShareListener(new OnLiveSubscribeClickImpl.OnSharePopWindowListener() {
                    @Override
                    public View getSharePopWindowRootView() {
                        return getRootView();
                    }

                    @Override
                    public GoodsLiveShareBean getGoodsLiveShareBean() {
                        // hasDetail is an int flag that becomes true only when it equals 1. The
                        // last argument is the lecture-hall label whatever sourceType is.
                        return new GoodsLiveShareBean(
                                shareItem.id,
                                shareItem.liveTheme,
                                shareItem.hasDetail == 1,
                                "直播大讲堂"
                        );
                    }
                });
            } else {
                subscribeClickImpl.setSubscribeBean(bean);
            }

            subscribeClickImpl.handleSubscribeClick();
        }

        @Override
        public void onGoodsLiveItemClick(GoodsLiveItemBean item) {
            if (sourceType == 2) {
                EventTracker.trackEvent(getContext(), "ExaminationChannel_clickLiveLesson");
            } else {
                EventTracker.trackEvent(getContext(), "LiveForum_clickLiveLesson");
            }
            GoodsLiveDetailActivity.start(getActivity(), item.id);
        }
    };
}
