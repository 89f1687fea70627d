/*
 * Binds the user's courses (DBUserGoods held in mDatas) into a RecyclerView list. Each row shows
 * the subject, the name, either a days-left count or an invalid/expired/hidden state, progress per
 * study type, and a swipe-left menu to pin or hide the course. attachItemTouchHelper wires an
 * ItemTouchHelperExtension to the PullLoadMoreRecyclerView. Its draw and swipe callbacks snap the
 * row to the menu width and pause pull-to-refresh during a drag. They also record the open row in
 * isSwipeOpen and swipedPosition, which the row click handler reads so that a tap closes an open
 * menu instead of opening the course. User actions go to a host-set
 * OnStudyGoodsListActClickListener, and each click is also reported to the Sensors analytics
 * helper.
 */
package com.zaltenex.newclass.ui.home.study;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.UserFeature;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.widget.ItemTouchHelperCallBack;
import com.zaltenex.newclass.widget.itemtouchhelper.Extension;
import com.zaltenex.newclass.widget.itemtouchhelper.ItemTouchHelperExtension;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * mDatas and mContext, used throughout the binding code, are not declared here and come from
 * AbstractBaseRecycleViewAdapter.
 */
public class StudyGoodsListActRecyclerAdapter extends AbstractBaseRecycleViewAdapter<DBUserGoods> {

    /**
     * Set only by attachItemTouchHelper and null until then. The swipe callbacks and the row click
     * handler turn pull-to-refresh on and off through it.
     */
    private PullLoadMoreRecyclerView listView;
    /**
     * Created in attachItemTouchHelper. The pin button handler calls closeOpened on it with no
     * null check, so attach must run before rows can be tapped. closeSwipeMenu is the null-checked
     * way to close a menu from outside.
     */
    private ItemTouchHelperExtension itemTouchHelper;

    private boolean haveNoReadFaq = false;
    private boolean todayHaveLive = false; //"今日有直播"标识，true表示显示，false表示隐藏
    private boolean todayHaveAnswer = false; //"今日有答疑"标识，true表示显示，false表示隐藏
    private UserFeature userFeature; //判断学员是否开通了面授的服务

    private OnStudyGoodsListActClickListener clickListener;

    /**
     * Only the value 4 is tested, in onBindViewHolder. It switches the date line to the invalid,
     * hidden or expired states and always hides the pinned tag.
     */
    private int listType = 0;
    private int pendingCount = 0;
    /**
     * Shared by the touch-helper callbacks and the row click handler. isSwipeOpen says some row's
     * menu is open. swipedPosition is the adapter position recorded once a menu has fully opened,
     * and stays -1 until the first one does.
     */
    private boolean isSwipeOpen = false;
    private int swipedPosition = -1;

    /**
     * The host implements these callbacks. Every handler in the adapter checks the listener for
     * null before calling it, so an unset listener only drops the events; the analytics call still
     * runs.
     */
    public interface OnStudyGoodsListActClickListener {
        void onHideItemClick(DBUserGoods item);
        void onUpTopItemClick(DBUserGoods item);
        void onGoodsItemClick(DBUserGoods item);
        void onSignImplClick(DBUserGoods item);
        void onCancelHideItemClick(DBUserGoods item);
        void popSignWindowNotice(DBUserGoods item);

        /**
         * 点击了考试服务入口
         */
        void onEnterExamServiceClick();

        /**
         * 点击了日程入口
         */
        void onEnterScheduleClick();

        /**
         * 进入私塾
         */
        void onPrivateSchoolEnterClick();

        /**
         * 进入近期直播
         */
        void onRecentLiveClick();

        /**
         * 进入我的答疑
         */
        void onAnswerFaqClick();

        /**
         * 进入我的下载
         */
        void onAlreadyDownloadClick();
    }

    public StudyGoodsListActRecyclerAdapter(Context context) {
        super(context);
    }

    public void setClickListener(OnStudyGoodsListActClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 是否有未读的答疑
     */
    public void setHaveNoReadFaq(boolean isHaveNoRead) {
        haveNoReadFaq = isHaveNoRead;
    }

    /**
     * 是否有今日答疑
     */
    public void setTodayHaveAnswer(boolean isHaveAnswer) {
        // Stores the flag without notifying the adapter, so the header badge changes only when the
        // header is bound again, fully or through a payload.
        todayHaveAnswer = isHaveAnswer;
    }

    /**
     * Does not rebind anything. A notify call is needed afterwards for rows to show the new mode.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setUserFeature(UserFeature userFeature) {
        this.userFeature = userFeature;
    }

    /**
     * Lets the host reset the open-menu flag. The swipe and draw callbacks also overwrite it as
     * the user drags.
     */
    public void setSwipeOpen(boolean swipeOpen) {
        isSwipeOpen = swipeOpen;
    }

    /**
     * Passes parent so the layout's root gets matching layout params, but attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    private View inflateView(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
    }

    /**
     * Call this once the list view exists and before any row is tapped. It stores the list, builds
     * the swipe helper, and registers callbacks that keep isSwipeOpen, swipedPosition and the
     * pull-to-refresh switch in step with the row's translation.
     */
    public void attachItemTouchHelper(PullLoadMoreRecyclerView recyclerView) {
        this.listView = recyclerView;
        final ItemTouchHelperCallBack callBack = new ItemTouchHelperCallBack();
        itemTouchHelper = new ItemTouchHelperExtension(callBack);

        callBack.setListener(new ItemTouchHelperCallBack.ItemTouchHelperListener() {
            @Override
            public void onSwipedListener(RecyclerView.ViewHolder holder) {
                // Only goods rows react to swipes; other holder types are ignored.
                if (holder instanceof GoodsViewHolder) {
                    final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
                    // upLayout is GONE for courses needing sign-in (sign status 1), so the host is
                    // asked to show the sign notice instead of opening a menu. The course comes
                    // from the tag that onBindViewHolder sets on itemView.
                    if (goodsHolder.upLayout.getVisibility() == View.GONE) {
                        //菜单不可用时弹出提示
                        DBUserGoods goods = (DBUserGoods) holder.itemView.getTag();
                        if (clickListener != null && goods != null) {
                            clickListener.popSignWindowNotice(goods);
                        }
                        return;
                    }


                    //动画是一个异步的过程，所以需要等待动画执行完再做计算
                    goodsHolder.contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            //判断内容的平移距离是否等于菜单的宽度
                            //如果等于则表示菜单完全展开
                            if ((int) Math.abs(goodsHolder.contentLayout.getTranslationX()) == goodsHolder.upLayout.getWidth()) {
                                //swipedPosition记录当前哪个position处的item的菜单是展开的
                                swipedPosition = goodsHolder.getAdapterPosition();
                                //isSwipeOpen记录当前是否存在展开的item菜单
                                isSwipeOpen = true;
                            } else {
                                isSwipeOpen = false;
                                //如果当前没有侧滑的菜单，则将外面的SwipeRefresh设回可滚动
                                listView.setSwipeRefreshEnable(true);
                            }
                        }
                    });

                    // The same check also runs at once, so isSwipeOpen matches the current
                    // translation before the posted re-check. Only the posted check records
                    // swipedPosition.
                    if ((int) Math.abs(goodsHolder.contentLayout.getTranslationX()) == goodsHolder.upLayout.getWidth()) {
                        isSwipeOpen = true;
                    }else {
                        isSwipeOpen = false;
                        listView.setSwipeRefreshEnable(true);
                    }
                }
            }

            @Override
            public void onChildDrawListener(RecyclerView.ViewHolder holder, float dX, float dY) {
                if (holder instanceof GoodsViewHolder) {
                    final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
                    //交给itemTouchHelper处理侧滑，所以禁止SwipeRefresh
                    listView.setSwipeRefreshEnable(false);
                    // Snaps to a fully open menu once the drag passes the menu width or reaches
                    // half of it (integer half). With a 200px menu: dX -120 gives |dX| >= 100 and
                    // becomes -200, dX -60 stays -60, and dX -250 becomes -200.
                    if (dX < -goodsHolder.upLayout.getWidth() || Math.abs(dX) >= goodsHolder.upLayout.getWidth()/2) {
                        //设置侧滑菜单最大展开宽度为菜单宽度
                        dX = -goodsHolder.upLayout.getWidth();
                    }

                    // Only contentLayout moves, which uncovers upLayout lying beneath it.
                    goodsHolder.contentLayout.setTranslationX(dX);
                    // When a menu that was open is dragged back to exactly 0, the flag clears.
                    // Pull-to-refresh stays off here until a swipe callback or a row tap turns it
                    // back on.
                    if (isSwipeOpen) {
                        if (dX == 0) {
                            isSwipeOpen = false;
                        }
                    }
                }
            }
        });
        // Attaches to the inner RecyclerView of the pull-to-refresh wrapper, not to the wrapper
        // itself.
        itemTouchHelper.attachToRecyclerView(listView.getRecyclerView());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports GOODS_ITEM, so onCreateViewHolder builds a GoodsViewHolder for
        // each row.
        return Type.GOODS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A viewType with no matching case leaves holder null.
        switch (viewType) {
            case Type.FRONT_VIEW:
                holder = new HeaderViewHolder(inflateView(parent, R.layout.item_study_goods_header_bean));
                break;
            case Type.GOODS_ITEM:
                holder = new GoodsViewHolder(inflateView(parent, R.layout.item_study_goods_bean));
                break;
            case Type.ENTER_EXAM_SERVICE_BANNER_VIEW:
                holder = new FooterViewHolder(inflateView(parent, R.layout.frg_new_course_footer_layout));
                break;
        }
        return holder;
    }

    /**
     * Maps an adapter position to an index in mDatas. Here the two are the same number.
     */
    private int getItemPosition(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload a full bind runs. With a payload only the header's two badges are
        // refreshed; a goods or footer holder that receives a payload is left as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                if (todayHaveLive) {
                    headerHolder.todayHaveLiveView.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.todayHaveLiveView.setVisibility(View.INVISIBLE);
                }

                if (todayHaveAnswer) {
                    headerHolder.todayHaveAnswerView.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.todayHaveAnswerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header click listeners are set again on every bind. Each one forwards to the host
        // listener, if any, and then reports the click.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            //进入私塾
            headerHolder.privateEnterView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onPrivateSchoolEnterClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            //进入近期直播
            headerHolder.recentLiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onRecentLiveClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            //进入我的下载
            headerHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAlreadyDownloadClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            //进入我的答疑
            headerHolder.answerEnterView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAnswerFaqClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // INVISIBLE rather than GONE keeps the badge's space, so hiding it does not shift the
            // rest of the header.
            if (todayHaveLive) {
                headerHolder.todayHaveLiveView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.todayHaveLiveView.setVisibility(View.INVISIBLE);
            }

            if (todayHaveAnswer) {
                headerHolder.todayHaveAnswerView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.todayHaveAnswerView.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            int newPosition = getItemPosition(position);
            final DBUserGoods goods = mDatas.get(newPosition);
            // The tag lets onSwipedListener find this holder's course without an index lookup. It
            // is set on every bind because holders are recycled.
            goodsHolder.itemView.setTag(goods);

            bindGoodsClicks(goodsHolder, goods, newPosition); //点击事件
            // Recycled rows may carry state from another course, so each visibility a later branch
            // can change is reset first. Progress is shown here, and the sign block and hide
            // status are hidden further down.
            goodsHolder.progressLayout.setVisibility(View.VISIBLE);

            bindProgress(goodsHolder, goods); //学习进度

            // When no category matches, the label is cleared.
            Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(goods.getSecondCategory().intValue());//科目
            if (null != category) {
                goodsHolder.secondCategoryView.setText(category.name);
            } else {
                goodsHolder.secondCategoryView.setText("");
            }
            goodsHolder.signLayout.setVisibility(View.GONE); //隐藏签到模块
            goodsHolder.goodsNameView.setText(goods.getGoodsName());

            // 学习时长：秒转小时(截取数值)
            long time = goods.getLearningTime() / 3600;

            //设置左右边距15dp，下边距10dp
            if (newPosition == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) goodsHolder.rootView.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dip2px(mContext, 15), 0, DensityUtils.dip2px(mContext, 15), DensityUtils.dip2px(mContext, 10));
                goodsHolder.rootView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) goodsHolder.rootView.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dip2px(mContext, 15), 0, DensityUtils.dip2px(mContext, 15), DensityUtils.dip2px(mContext, 10));
                goodsHolder.rootView.setLayoutParams(layoutParams);
            }

            goodsHolder.hideStatusView.setVisibility(View.GONE); //隐藏
            goodsHolder.examDateView.setVisibility(View.VISIBLE);
            // An isGoodsUp of 0 means not pinned: the tag is hidden and the menu button offers
            // pinning. Any other value shows the pinned tag, and the button offers to cancel it.
            if (0 == goods.getSafeIsGoodsUp()) {
                goodsHolder.alreadyUpView.setVisibility(View.GONE);//置顶
                goodsHolder.upTextView.setText("置顶");
            } else {
                goodsHolder.alreadyUpView.setVisibility(View.VISIBLE);//已置顶
                goodsHolder.upTextView.setText("取消\n置顶");
            }

            //需要签到的课程
            if (1 == goods.getSafeSignStatus()) {
                // The listener is set only for courses needing sign-in. Other rows may keep a
                // listener from an earlier bind, but their sign block is hidden.
                goodsHolder.signImplView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onSignImplClick(goods);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                goodsHolder.signLayout.setVisibility(View.VISIBLE);
                // Hiding upLayout also blocks the swipe menu, because onSwipedListener sees it
                // GONE and asks the host for the sign notice instead.
                goodsHolder.upLayout.setVisibility(View.GONE);//不可隐藏
                goodsHolder.progressLayout.setVisibility(View.GONE);//隐藏进度条

            } else {
                goodsHolder.upLayout.setVisibility(View.VISIBLE);//可以隐藏
            }


            // In mode 4 the date line shows a status. Invalid courses read 已失效. Hidden courses
            // (isGoodsUp below 0) that are not out of date show the hide tag plus days left. All
            // other courses read 已过期.
            if (listType == 4) {
                goodsHolder.alreadyUpView.setVisibility(View.GONE);//已置顶
                if (!goods.isGoodsVaild()) {
                    goodsHolder.examDateView.setText("已失效");
                } else if (goods.getSafeIsGoodsUp() < 0 & !goods.isGoodsOutOfDate()) {
                    //已隐藏
                    goodsHolder.hideStatusView.setVisibility(View.VISIBLE);

                    // Whole days left, from milliseconds divided by the length of a day and
                    // truncated toward zero. 2.5 days left gives 2, half a day left or half a day
                    // past gives 0, and 1.5 days past gives -1.
                    long distanceEnd = (goods.getEndTime() - System.currentTimeMillis())/(24 * 60 * 60 * 1000);
                    showDaysToEnd(goodsHolder.examDateView, distanceEnd);
                } else {
                    goodsHolder.examDateView.setText("已过期");
                }
            } else {
                // Outside mode 4 every course shows a day count, so a course past its end time
                // shows zero or a negative number.
                long distanceEnd = (goods.getEndTime() - System.currentTimeMillis())/(24 * 60 * 60 * 1000);
                showDaysToEnd(goodsHolder.examDateView, distanceEnd);
            }
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.enterExamServiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onEnterExamServiceClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            //日程安排占位View
            if (userFeature != null) {
                if (userFeature.face2face != 1) {//学员是否开通面授, 1:开通
                    footerViewHolder.scheduleLayout.setVisibility(View.GONE);
                } else {
                    footerViewHolder.scheduleLayout.setVisibility(View.VISIBLE);
                }
            } else {
                footerViewHolder.scheduleLayout.setVisibility(View.GONE);
            }

            footerViewHolder.scheduleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onEnterScheduleClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


    /**
     * Fills the four progress labels and spaces them with right margins. The default gap is 8% of
     * screen width. It drops to 4% only when all four strings are non-empty; on a 1080px screen
     * that is 86.4 truncated to 86, or 43.2 truncated to 43.
     */
    private void bindProgress(GoodsViewHolder goodsHolder, DBUserGoods goods) {
        //设置屏幕宽度百分之8的距离
        double width = DensityUtils.getScreenWidth(mContext);
        Double scale = width * 0.08;

        int leftMargin = scale.intValue(); //右边距
        // All four labels are made visible first, so a recycled row does not keep a label that an
        // earlier course hid.
        goodsHolder.videoProgressView.setVisibility(View.VISIBLE);
        goodsHolder.liveProgressView.setVisibility(View.VISIBLE);
        goodsHolder.paperProgressView.setVisibility(View.VISIBLE);
        goodsHolder.homeworkProgressView.setVisibility(View.VISIBLE);

        // These casts require the three labels to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) goodsHolder.videoProgressView.getLayoutParams();
        LinearLayout.LayoutParams liveParams = (LinearLayout.LayoutParams )goodsHolder.liveProgressView.getLayoutParams();
        LinearLayout.LayoutParams paperParams = (LinearLayout.LayoutParams)goodsHolder.paperProgressView.getLayoutParams();

        // isStudyPro picks between the per-type progress strings and a two-label summary of study
        // minutes and lesson count.
        if (!goods.isStudyPro()) {
            String videoProgress = goods.getSafeVideoProgress();
            String liveProgress = goods.getSafeLiveProgress();
            String paperProgress = goods.getSafePaperProgress();
            String homeworkProgress = goods.getSafeHomeworkProgress();


            //四个进度都显示的时候,只设置屏幕宽度百分之4的距离
            if (TextUtils.isEmpty(videoProgress) || TextUtils.isEmpty(liveProgress) || TextUtils.isEmpty(paperProgress) || TextUtils.isEmpty(homeworkProgress)) {

            } else {
                double width2 = DensityUtils.getScreenWidth(mContext);
                Double scale2 = width2 * 0.04;

                leftMargin = scale2.intValue(); //右边距
            }

            //四个进度赋值
            if (!TextUtils.isEmpty(homeworkProgress)) {
                goodsHolder.homeworkProgressView.setText("作业 " + homeworkProgress);
            } else {
                goodsHolder.homeworkProgressView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(paperProgress)) {
                goodsHolder.paperProgressView.setText("试卷模考 " + paperProgress);
            } else {
                goodsHolder.paperProgressView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liveProgress)) {
                goodsHolder.liveProgressView.setText("直播课 " + liveProgress);
            } else {
                goodsHolder.liveProgressView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(videoProgress)) {
                goodsHolder.videoProgressView.setText("录播课 " + videoProgress);
            } else {
                goodsHolder.videoProgressView.setVisibility(View.GONE);
            }

            // The gap goes on all three labels first. When homework is missing, the block below
            // removes it from the last visible label.
            videoParams.rightMargin = leftMargin;
            liveParams.rightMargin = leftMargin;
            paperParams.rightMargin = leftMargin;

            //没有作业进度时，最后一个显示的进度右边距设为0
            if (TextUtils.isEmpty(homeworkProgress)) {
                // Checks run from right to left. With homework and paper empty but live present,
                // live gets 0 and video keeps the gap.
                if (!TextUtils.isEmpty(paperProgress)) {
                    paperParams.rightMargin = 0;
                } else if (!TextUtils.isEmpty(liveProgress)) {
                    liveParams.rightMargin = 0;
                } else if (!TextUtils.isEmpty(videoProgress)) {
                    videoParams.rightMargin = 0;
                }
            }

        } else {
            // Summary mode reuses the video and live labels for minutes and lesson count, hides
            // the other two, and keeps the default 8% gap.
            goodsHolder.videoProgressView.setText("累计时长 " + goods.getStudyLength() + "分钟");
            goodsHolder.liveProgressView.setText("知识点 " + goods.getLessonCount() + "个");
            goodsHolder.paperProgressView.setVisibility(View.GONE);
            goodsHolder.homeworkProgressView.setVisibility(View.GONE);
            videoParams.rightMargin = leftMargin;
            liveParams.rightMargin = leftMargin;
            paperParams.rightMargin = leftMargin;
        }

        // Both branches set these three margins above.
        // Homework keeps the margin from its layout.
        goodsHolder.videoProgressView.setLayoutParams(videoParams);
        goodsHolder.liveProgressView.setLayoutParams(liveParams);
        goodsHolder.paperProgressView.setLayoutParams(paperParams);
    }

    /**
     * position is the index at bind time. It is compared with swipedPosition, the adapter position
     * recorded when a menu fully opened.
     */
    private void bindGoodsClicks(GoodsViewHolder goodsHolder, final DBUserGoods goods, final int position) {
        goodsHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap while another row's menu is open only closes that menu and turns
                // pull-to-refresh back on; the course is not opened.
                if (swipedPosition != position && isSwipeOpen) {
                    //当菜单打开时，先将其关闭
                    isSwipeOpen = false;
                    listView.setSwipeRefreshEnable(true);
                    itemTouchHelper.closeOpened();
                }else if (Math.abs(v.getTranslationX()) > 0 && isSwipeOpen) {
                    //同一个item的菜单展开时，只关闭菜单不响应点击
                    isSwipeOpen = false;
                    listView.setSwipeRefreshEnable(true);
                    itemTouchHelper.closeOpened();
                }else {
                    if (null != clickListener) {
                        clickListener.onGoodsItemClick(goods);
                    }
                }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //置顶
        goodsHolder.upTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onUpTopItemClick(goods);
                }
                // Pinning closes the menu right after notifying the host. The hide handler below
                // does not close it.
                itemTouchHelper.closeOpened();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //隐藏
        goodsHolder.hideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onHideItemClick(goods);
                }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //隐藏状态被点击, 恢复显示
        goodsHolder.hideStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancelHideItemClick(goods);
                }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Closes any open menu for the host, and does nothing if attachItemTouchHelper has not run
     * yet.
     */
    public void closeSwipeMenu() {
        if (itemTouchHelper != null) {
            itemTouchHelper.closeOpened();
        }
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Formats R.string.user_goods_detail_distance_end_days with the day count and colours the
     * number. It assumes the number starts at character 8 of the formatted text, and that the text
     * has at least 8 plus the digit count characters, or setSpan throws. For 15 days countDigits
     * gives 2, so characters 8 to 9 (end 10, exclusive) turn primary orange. For -3 the count is
     * also 2, which covers the minus sign.
     */
    private void showDaysToEnd(TextView textView, long distanceEnd) {
        textView.setText(mContext.getResources().
                getString(R.string.user_goods_detail_distance_end_days, distanceEnd));

        //高亮从第8个字符开始的天数
        int end = 8;
        int count = countDigits(distanceEnd);
        end = end + count;

        // Copies the plain text into a builder so the span can be attached; the builder then
        // replaces the text.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        builder.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.primary_orange)), 8, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
    }

    /**
     * 计算一个数字的位数
     */
    private int countDigits(long num) {
        // Every value from 0 to 9 counts as 1 digit, and a minus sign adds 1. For example, 123 →
        // 12 → 1 → 0 gives 3.
        if (num < 0) {
            return 1 + countDigits(-num);
        }
        num = num / 10;
        if (num <= 0) {
            return 1;
        }
        return 1 + countDigits(num);
    }

    /**
     * View-type ids that onCreateViewHolder matches to choose a layout and a holder.
     */
    private class Type {
        private static final int FRONT_VIEW = 0;
        private static final int GOODS_ITEM = 1;
        private static final int ENTER_EXAM_SERVICE_BANNER_VIEW = 2;
    }

    /**
     * Header row with four entry points and the live and answer badges. Its views are looked up
     * once here and reused on every rebind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View privateEnterView; //进入私塾
        private View recentLiveView; //近期直播
        private View downloadView; //进入我的下载
        private View todayHaveLiveView; //今日有直播
        private View answerEnterView; //进入我的答疑
        private View todayHaveAnswerView; //今日有答疑

        public HeaderViewHolder(View itemView) {
            super(itemView);

            privateEnterView = itemView.findViewById(R.id.study_goods_bean_header_private_enter_view);
            recentLiveView = itemView.findViewById(R.id.study_goods_bean_header_recent_live_view);
            downloadView = itemView.findViewById(R.id.study_goods_bean_header_download_view);
            todayHaveLiveView = itemView.findViewById(R.id.study_goods_bean_header_today_have_live_view);
            answerEnterView = itemView.findViewById(R.id.study_goods_bean_header_answer_enter_view);
            todayHaveAnswerView = itemView.findViewById(R.id.study_goods_bean_header_today_have_answer_view);
        }
    }

    /**
     * Row holder in which contentLayout slides over upLayout. It implements Extension by reporting
     * upLayout's width from getActionWidth.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements Extension {

        public FrameLayout rootView;
        private TextView secondCategoryView; //标签
        private TextView goodsNameView; //商品名
        private TextView examDateView; //考试日期
        private TextView totalLearnTimeView; //总学习时长

        public View contentLayout; //内容
        public View upLayout; //右边的置顶和隐藏
        public TextView upTextView; //置顶
        public TextView hideTextView; //隐藏
        private TextView hideStatusView; //隐藏状态
        private View alreadyUpView; //"已置顶"标签

        private View signLayout; //签到
        private TextView signNameView; //签到模块名
        private View progressLayout; //学习进度
        private TextView signImplView; //签到实体

        private TextView videoProgressView; //录播进度
        private TextView liveProgressView; //直播进度
        private TextView paperProgressView; //试卷模考进度
        private TextView homeworkProgressView; //作业进度

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            secondCategoryView = itemView.findViewById(R.id.study_goods_bean_second_category_view);
            goodsNameView = itemView.findViewById(R.id.study_goods_bean_goods_name_view);
            examDateView = itemView.findViewById(R.id.study_goods_bean_distance_exam_date_view);
            totalLearnTimeView = itemView.findViewById(R.id.study_goods_bean_total_learn_time_view);
            contentLayout = itemView.findViewById(R.id.study_goods_bean_content_layout);
            upLayout = itemView.findViewById(R.id.study_goods_bean_up_layout);
            hideTextView = itemView.findViewById(R.id.study_goods_bean_hide_text_view);
            upTextView = itemView.findViewById(R.id.study_goods_bean_up_text_view);
            hideStatusView = itemView.findViewById(R.id.study_goods_bean_hide_status_view);
            alreadyUpView = itemView.findViewById(R.id.study_goods_bean_already_up_view);
            signLayout = itemView.findViewById(R.id.study_goods_bean_sign_layout);
            signNameView = itemView.findViewById(R.id.study_goods_bean_sign_name_view);
            progressLayout = itemView.findViewById(R.id.study_goods_bean_progress_layout);
            signImplView = itemView.findViewById(R.id.study_goods_bean_sign_impl_view);
            videoProgressView = itemView.findViewById(R.id.study_goods_bean_video_progress_view);
            liveProgressView = itemView.findViewById(R.id.study_goods_bean_live_progress_view);
            paperProgressView = itemView.findViewById(R.id.study_goods_bean_paper_progress_view);
            homeworkProgressView = itemView.findViewById(R.id.study_goods_bean_homework_progress_view);
        }

        @Override
        public float getActionWidth() {
            return upLayout.getWidth(); //侧滑菜单的宽度
        }
    }

    /**
     * Footer with the exam-service and schedule entries. The schedule entry's visibility follows
     * userFeature at bind time.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View enterExamServiceLayout; //考试服务入口
        //日程安排占位View
        private View scheduleLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);

            enterExamServiceLayout = itemView.findViewById(R.id.new_course_footer_enter_exam_service_layout); //考试服务入口
            scheduleLayout = itemView.findViewById(R.id.new_course_footer_enter_schedule_layout); //日程安排占位View
        }
    }

}
