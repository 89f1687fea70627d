/*
 * Drives a vertical list whose first row is a header showing a description string; the remaining
 * rows are goods cards, so adapter position p maps to data index p - 1. Each card binds an
 * optional video or banner, up to three teacher avatars, a looping comment pager, a nested
 * horizontal coupon strip, and buy and learn actions. Taps and player events go to a single
 * OnSpecialGoodsClickListener. The card's adapter position is stored as the item view's tag at
 * bind time. Video callbacks read it back to report which row fired and to restore the goods cover
 * after playback ends.
 */
package com.zaltenex.newclass.mall.specialgoodslist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.IVideoPlayer;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.velrono.data.server.entity.SpecialGoodsDetailBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer.SpecialMediaController;
import com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer.SpecialVideoView;
import com.zaltenex.newclass.widget.EvaluateStarsCountView;
import com.zaltenex.newclass.widget.viewpager.DragLoopViewPager;
import com.zaltenex.newclass.widget.viewpager.LoopPagerAdapter;
import com.zaltenex.newclass.widget.viewpager.indicator.EffectLinePageIndicator;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialGoodsListAdapter extends AbstractBaseRecycleViewAdapter<SpecialGoodsDetailBean> {

    /**
     * Receives card, coupon and player events. Every call site checks it for null, so with no
     * listener set, taps do nothing.
     */
    private OnSpecialGoodsClickListener clickListener;
    /**
     * Stays -1 until setSelectedPosition is called; getSelectedPosition returns it to callers.
     */
    private int selectedPosition = -1;
    /**
     * The text shown in the header row at position 0.
     */
    private String description;
    /**
     * The last media size computed, in pixels. It is overwritten on each adjustMediaSize call.
     */
    private int itemWidth;
    private int itemHeight;

    private boolean visibleFlag;

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public SpecialGoodsListAdapter(Context context) {
        super(context);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setClickListener(OnSpecialGoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Extends the coupon listener so the same object can be handed to each nested
     * SpecialGoodsCouponListAdapter. This gives coupon claims, card taps and player events a
     * single receiver.
     */
    public interface OnSpecialGoodsClickListener extends SpecialGoodsCouponListAdapter.OnSpecialCouponPullListener{

        /**
         * 点击立即学习按钮
         *
         * @param goodsId
         */
        void onLearnClick(int goodsId);

        /**
         * 更多优惠点击
         *
         * @param goodsId
         */
        void onGoodsItemDescClick(int goodsId);

        /**
         * Called both for the controller's toggleScreen and for its top back button.
         */
        void toggleScreen();

        void onBackClickListener();

        /**
         * Both methods take the card's adapter position, header included, and its item view.
         * OnFirstPlayListener follows the controller's first play tap, and OnFirstLoadSuccess
         * follows the player's onFirstPlay event.
         */
        void OnFirstPlayListener(int position, View view);

        void OnFirstLoadSuccess(int position, View view);
    }

    /**
     * Holds the header row's description text view.
     */
    public class TopBarViewHolder extends RecyclerView.ViewHolder {

        private TextView descView;

        public TopBarViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.special_goods_desc_view);
        }
    }

    /**
     * The fields from rootLayout to couponRecycler are found once in the constructor. bannerImage,
     * videoView and mediaController stay null until setupMediaView runs for a card that has media.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        /**
         * 商品模块
         */
        public LinearLayout rootLayout;
        public FrameLayout mediaViewLayout;
        public View portraitRootView;
        private TextView buyCountView;
        private View learnView;
        private View descView; // 更多优惠去凑单
        private TextView titleView;
        private View evaluateLayout; // 评价模块
        private LinearLayout teacherLayout;
        private DragLoopViewPager commentPager;
        private EffectLinePageIndicator commentIndicator; // 评价指示器
        private RecyclerView couponRecycler;
        /**
         * Kept on the holder so the tracking listener is added to commentPager only once, however
         * often the holder is rebound.
         */
        private ViewPager.OnPageChangeListener commentPageListener;

        /**
         * 媒体模块
         */
        private ImageView bannerImage;
        public SpecialVideoView videoView;
        public SpecialMediaController mediaController;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.special_item_goods_root_layout);
            mediaViewLayout = itemView.findViewById(R.id.special_item_goods_media_view_layout);
            portraitRootView = itemView.findViewById(R.id.video_portrait_texture_root_view_layout);
            buyCountView = itemView.findViewById(R.id.special_item_goods_already_buy_num_view);
            learnView = itemView.findViewById(R.id.special_item_goods_learn_view);
            descView = itemView.findViewById(R.id.special_item_goods_desc_view);
            titleView = itemView.findViewById(R.id.special_item_goods_title_view);
            evaluateLayout = itemView.findViewById(R.id.special_item_goods_evaluate_layout);
            teacherLayout = itemView.findViewById(R.id.content_teacher_image);
            commentPager = itemView.findViewById(R.id.view_pager);
            commentIndicator = itemView.findViewById(R.id.indicator);
            couponRecycler = itemView.findViewById(R.id.special_item_goods_coupon_recycler_view);
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the view itself and the parent's
     * layout params still apply.
     */
    private View inflateView(ViewGroup parent, @LayoutRes int layoutRes) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return layoutInflater.inflate(layoutRes, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only ever returns 0 for the header or 1 for a goods card.
        if (viewType == 0) {
            holder = new TopBarViewHolder(inflateView(parent, R.layout.item_special_top_bar_layout));
        } else if (viewType == 1) {
            holder = new GoodsViewHolder(inflateView(parent, R.layout.special_item_goods_card_layout));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopBarViewHolder) {
            TopBarViewHolder topBarViewHolder = (TopBarViewHolder) holder;
            topBarViewHolder.descView.setText(description);
        } else if (holder instanceof GoodsViewHolder) {
            // Video callbacks read this tag to learn their row, so it is rewritten on every bind
            // to match the holder's current position.
            holder.itemView.setTag(position);
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // Position 0 is the header, so for example position 3 reads data item 2.
            SpecialGoodsDetailBean goods = getItem(position - 1);
            // 媒体区域
            goodsViewHolder.mediaViewLayout.setVisibility(View.VISIBLE);
            // Media type 2 sets up a video, type 1 a banner image, and any other value hides the
            // media area. The area is made visible again first because holders hidden by the
            // default case get reused.
            switch (goods.getGoodsMediaType()) {
                case 2:
                    setupMediaView(goodsViewHolder, true);
                    // The video source is only stored as a tag on the view, not played here. The
                    // controller gets the cover image only when goodsPic is non-empty.
                    goodsViewHolder.videoView.setTag(goods.goodsVideo);
                    if (!TextUtils.isEmpty(goods.goodsPic) && goodsViewHolder.mediaController != null) {
                        goodsViewHolder.mediaController.setPlayBgImgByUrl(goods.goodsPic);
                    }
                    break;
                case 1:
                    setupMediaView(goodsViewHolder, false);
                    // When goodsPic is empty no load happens, so the image view keeps whatever it
                    // last showed.
                    if (!TextUtils.isEmpty(goods.goodsPic)) { // 加载banner图
                        Glide.with(mContext)
                                .load(goods.goodsPic)
                                .centerCrop()
                                .into(goodsViewHolder.bannerImage);
                    }
                    break;
                default:
                    goodsViewHolder.mediaViewLayout.setVisibility(View.GONE);
                    break;
            }

            // 大课名称
            goodsViewHolder.titleView.setText(goods.name);
            // 大课老师图片
            if (goods.teachers != null && goods.teachers.size() > 0) {
                goodsViewHolder.teacherLayout.setVisibility(View.VISIBLE);
                fillTeachers(goodsViewHolder, goods.teachers);
            } else {
                goodsViewHolder.teacherLayout.setVisibility(View.GONE);
            }
            // 评价模块
            if (goods.commentList != null && goods.commentList.size() > 0) {
                goodsViewHolder.evaluateLayout.setVisibility(View.VISIBLE);
                setupCommentPager(goodsViewHolder, goods.commentList);
            } else {
                goodsViewHolder.evaluateLayout.setVisibility(View.GONE);
            }

            // 点击更多优惠去凑单
            goodsViewHolder.descView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onGoodsItemDescClick(goods.id);
                    }
                }
            });

            // 已购买
            goodsViewHolder.buyCountView.setText(mContext.getString(R.string.special_goods_detail_buy_count_text, goods.boughtCount + goods.buyerCount));
            // 立即学习
            goodsViewHolder.learnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLearnClick(goods.id);
                    }
                }
            });

            // 优惠券
            if (goods.couponList != null && goods.couponList.size() > 0) {
                // The layout manager is installed once per holder. An existing coupon adapter is
                // reused, and only its listener, section position and data are replaced.
                if (goodsViewHolder.couponRecycler.getLayoutManager() == null) {
                    setupCouponList(goodsViewHolder);
                }
                SpecialGoodsCouponListAdapter couponListAdapter;
                if (goodsViewHolder.couponRecycler.getAdapter() == null) {
                    couponListAdapter = new SpecialGoodsCouponListAdapter(mContext);
                } else {
                    couponListAdapter = (SpecialGoodsCouponListAdapter) goodsViewHolder.couponRecycler.getAdapter();
                }
                // Passes the outer adapter position, header included, as the coupon section
                // position. clickListener is accepted because it extends the coupon listener
                // interface.
                couponListAdapter.setPullListener(clickListener, position);
                couponListAdapter.setData(goods.couponList);
                goodsViewHolder.couponRecycler.setAdapter(couponListAdapter);
                goodsViewHolder.couponRecycler.setVisibility(View.VISIBLE);
            } else {
                goodsViewHolder.couponRecycler.setVisibility(View.GONE);
            }
        }
    }

    private void setupCouponList(GoodsViewHolder goodsViewHolder) {
        // 初始化优惠列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The strip scrolls horizontally with auto-measuring, and nested scrolling is turned off
        // for the inner recycler.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        goodsViewHolder.couponRecycler.setNestedScrollingEnabled(false);
        goodsViewHolder.couponRecycler.setLayoutManager(layoutManager);
    }

    private void fillTeachers(GoodsViewHolder goodsViewHolder, List<GoodsGroupDetailBean.GoodsGroupTeacher> teachers) {
        // Clears the views left from the previous bind, then adds at most three teachers: five
        // teachers give three avatars, two give two.
        goodsViewHolder.teacherLayout.removeAllViews();
        int maxTeachers = teachers.size() < 3 ? teachers.size() : 3;
        for (int i = 0; i < maxTeachers; i++) {
            addTeacherView(goodsViewHolder.teacherLayout, teachers.get(i));
        }
    }

    /**
     * Inflates with a null parent, so the XML root layout params are not applied. The avatar loads
     * through Glide with a default header placeholder, the name is tinted grey, and the item is
     * appended to container.
     */
    protected void addTeacherView(ViewGroup container, GoodsGroupDetailBean.GoodsGroupTeacher teacher) {
        View teacherItemView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_item_teacher, null);
        TextView teacherName = (TextView) teacherItemView.findViewById(R.id.text_teacher_name);
        ImageView teacherIcon = (ImageView) teacherItemView.findViewById(R.id.image_teacher);

        Glide.with(mContext)
                .load(teacher.pic)
                .dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.icon_default_header)
                .into(teacherIcon);
        teacherName.setTextColor(Color.parseColor("#9598a2"));
        teacherName.setText(teacher.name);
        container.addView(teacherItemView);
    }

    private void adjustMediaSize(GoodsViewHolder goodsViewHolder) {
        // Width is the screen width minus 60dp, and height is 0.56 of that, truncated to int. On a
        // 1080px screen where 60dp is 180px, that gives a width of 900 and a height of 504.
        itemWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 60.0F);
        itemHeight = (int) (itemWidth * 0.56);
        // The cast relies on mediaViewLayout sitting inside a LinearLayout.
        LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) goodsViewHolder.mediaViewLayout.getLayoutParams();
        mediaParams.width = itemWidth;
        mediaParams.height = itemHeight;
        goodsViewHolder.mediaViewLayout.setLayoutParams(mediaParams);
    }

    /**
     * Sizes the media box, then switches between the portrait video root and the banner image.
     * Only the video path looks up the player views, links the controller to the video view and
     * binds listeners.
     */
    private void setupMediaView(GoodsViewHolder goodsViewHolder, boolean isVideo) {
        // 调整媒体容器宽高
        adjustMediaSize(goodsViewHolder);

        // 找到各个控件
        goodsViewHolder.bannerImage = goodsViewHolder.itemView.findViewById(R.id.special_goods_video_banner_img);

        if (isVideo) { // 处理竖屏视频
            goodsViewHolder.portraitRootView.setVisibility(View.VISIBLE);
            goodsViewHolder.bannerImage.setVisibility(View.GONE);
            goodsViewHolder.videoView = (SpecialVideoView) goodsViewHolder.itemView.findViewById(R.id.video_portrait_texture_videoView);
            goodsViewHolder.mediaController = (SpecialMediaController) goodsViewHolder.itemView.findViewById(R.id.video_portrait_texture_controller);

            goodsViewHolder.mediaController.setVideoView(goodsViewHolder.videoView);

            // 绑定listener
            bindVideoListeners(goodsViewHolder);
        } else {
            goodsViewHolder.bannerImage.setVisibility(View.VISIBLE);
            goodsViewHolder.portraitRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the list so the pager can loop. With comments A, B and C the pager gets C, A, B, C, A,
     * which is five pages, so each end has a neighbour to wrap to; a single comment gets one page.
     * The caller only calls this with a non-empty list.
     */
    private void setupCommentPager(GoodsViewHolder holder, List<SpecialGoodsDetailBean.SpecialCommentBean> commentList) {
        // 设置学员评价
        CommentPagerAdapter adapter;
        int commentCount = commentList.size();
        List<SpecialGoodsDetailBean.SpecialCommentBean> data = new ArrayList<>();
        if (commentCount > 0) {
            if (commentCount > 1) {
                data.add(commentList.get(commentCount - 1));
                data.addAll(commentList);
                data.add(commentList.get(0));
            } else {
                data.add(commentList.get(0));
            }
        }
        adapter = new CommentPagerAdapter(mContext, data);
        holder.commentPager.setAdapter(adapter);
        holder.commentIndicator.setViewPager(holder.commentPager);
        if (holder.commentPageListener == null) {
        holder.commentPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page sends one tracking event through the application context.
                if (mContext != null) {
                    EventTracker.trackEvent(mContext.getApplicationContext(), "SeriesCourses_slideComment");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        holder.commentPager.addOnPageChangeListener(holder.commentPageListener);
        }
    }

    class CommentPagerAdapter extends LoopPagerAdapter {

        public CommentPagerAdapter(Context context, List<SpecialGoodsDetailBean.SpecialCommentBean> objects) {
            super(context, objects, null);
        }

        @Override
        protected Object onInstantiateItem(ViewGroup container, int position, Object item) {
            SpecialGoodsDetailBean.SpecialCommentBean commentBean = (SpecialGoodsDetailBean.SpecialCommentBean) item;
            return createCommentView(container, position, commentBean);
        }

        /**
         * The view is added to container here and returned as the page key. That is why
         * isViewFromObject compares by identity and destroyItem removes that same view.
         */
        protected Object createCommentView(ViewGroup container, int position, SpecialGoodsDetailBean.SpecialCommentBean commentBean) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_special_goods_evaluate, null);
            container.addView(view);
            TextView userView = view.findViewById(R.id.item_special_goods_evaluate_user_view);
            userView.setText(commentBean.userName);
            EvaluateStarsCountView starsCountView = view.findViewById(R.id.item_special_goods_evaluate_count_view);
            // Draws commentBean.star stars using one mipmap icon.
            starsCountView.addStars(R.mipmap.my_evaluate_star_icon, commentBean.star);
            TextView detailView = view.findViewById(R.id.item_special_goods_evaluate_detail_view);
            detailView.setText(commentBean.content);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public int getItemCount() {
        // With no data the header is not shown either: a null or empty list gives 0 rows.
        // Otherwise the count is the data size plus one for the header, so 4 goods give 5 rows.
        if (mDatas == null || mDatas.size() <= 0) {
            return 0;
        }
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, type 0, and every other row is a goods card, type 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Resets the controller, then registers player and controller callbacks. The callbacks read
     * the row from the item view tag when they fire.
     */
    private void bindVideoListeners(GoodsViewHolder holder) {
        holder.mediaController.resetState();

        holder.videoView.setOnPlayStateChangeListener(new IVideoPlayer.OnPlayStateChangeListener() {

            @Override
            public void onStartEvent() {
            }

            @Override
            public void onPauseEvent() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onOpenVideo() {
            }

            @Override
            public void onFirstPlay() {
                // The tag is read when the event fires, so the position matches the row the holder
                // is bound to at that moment, not when the listener was set.
                int position = (int) holder.itemView.getTag();
                if (clickListener != null) {
                    clickListener.OnFirstLoadSuccess(position, holder.itemView);
                }
            }

            @Override
            public void onMediaPlay() {
            }

            @Override
            public void onMediaPause() {
            }
        });

        holder.mediaController.setOnPortraitEventListener(new SpecialMediaController.OnPortraitEventListener() {
            @Override
            public void onFirstPlayClick() {
                int position = (int) holder.itemView.getTag();
                if (clickListener != null) {
                    clickListener.OnFirstPlayListener(position, holder.itemView);
                }
            }

            @Override
            public void onFeedBackClick() {
            }

            @Override
            public void onDownloadClick() {
            }

            @Override
            public void toggleScreen() {
                if (clickListener != null) {
                    clickListener.toggleScreen();
                }
            }

            @Override
            public void onTopBackClick() {
                if (clickListener != null) {
                    clickListener.toggleScreen();
                }
            }

            @Override
            public void onPlayVideoDefType(int defType) {
            }
        });

        holder.videoView.setOnBufferingUpdateListener(new IVideoPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IVideoPlayer mp, int progress) {
            }

            @Override
            public void onBufferStart() {
                // Buffering start shows the controller's loading indicator and buffering end hides
                // it.
                if (holder.mediaController != null) {
                    holder.mediaController.showLoading();
                }
            }

            @Override
            public void onBufferEnd() {
                if (holder.mediaController != null) {
                    holder.mediaController.hideLoading();
                }
            }
        });

        holder.videoView.setOnCompletionListener(new IVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IVideoPlayer mp) {
                // When playback ends, the player is released and the controller reset. The cover
                // is then restored from the goods at tag minus one, but only when a click listener
                // is set and getItem returns non-null.
                if (holder.mediaController != null) {
                    holder.videoView.release();
                    holder.mediaController.resetState();
                    int position = (int) holder.itemView.getTag();
                    if (clickListener != null) {
                        SpecialGoodsDetailBean goods = getItem(position - 1);
                        if (goods != null) {
                            holder.mediaController.setPlayBgImgByUrl(goods.goodsPic);
                        }
                    }
                }
            }
        });
    }
}
