/*
 * Attaches to the article-detail title bar inside a CoordinatorLayout and updates it on each
 * nested pre-scroll from a SmartRefreshLayout or RecyclerView. It finds the list, checks whether
 * the article's author header is still on screen, and shows the real title once it is not. While
 * the header is on screen, the title is hidden, and the background and back arrow depend on the
 * ArticleInfo stored as the parent's tag. For video content they also follow how far the category
 * image and video header have scrolled. Every nested scroll is accepted, so the check runs on any
 * movement.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.R;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ArticleDetailTitleBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    public ArticleDetailTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used by layoutDependsOn; only a SmartRefreshLayout or a RecyclerView qualifies.
     */
    public boolean isScrollableDependency(@NonNull CoordinatorLayout parent, @NonNull RelativeLayout child,
                                          @NonNull View dependency) {
        return (dependency instanceof SmartRefreshLayout) || (dependency instanceof RecyclerView);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
                                   @NonNull RelativeLayout child, @NonNull View dependency) {
        return isScrollableDependency(parent, child, dependency);
    }

    public void updateTitleVisibility(@NonNull CoordinatorLayout parent,
                                      @NonNull RelativeLayout child, @NonNull View target, int dx, int dy,
                                      @NonNull int[] consumed, int type) {
        RecyclerView recyclerView = null;
        if (target instanceof SmartRefreshLayout) {
            // Inside a SmartRefreshLayout the list is found by its recycler_view id. Any other
            // target type leaves recyclerView null, and the visibility update is skipped.
            recyclerView = ((androidx.recyclerview.widget.RecyclerView) (((SmartRefreshLayout) target).findViewById(R.id.recycler_view)));
        } else if (target instanceof RecyclerView) {
            recyclerView = ((androidx.recyclerview.widget.RecyclerView) (target));
        }
        if (recyclerView != null) {
            View viewToolTitle = child.findViewById(com.zaltenex.newclass.R.id.view_tool_title);
            View titleBackground = child.findViewById(com.zaltenex.newclass.R.id.title_background);
            if (viewToolTitle != null && titleBackground != null) {
                // Searched for within the list, so it is null when no attached list child has that
                // id; null is treated the same as off screen.
                View authorView = recyclerView.findViewById(com.zaltenex.newclass.R.id.author_image);
                //默认文章的顶部作者信息，完全不可见
                boolean shouldTitlePosition = true;
                if (authorView != null) {
                    Rect rectf = new Rect();
                    authorView.getGlobalVisibleRect(rectf);
                    // A rectangle bottom at 0 or above counts as visible, which keeps the real
                    // title hidden.
                    if (rectf.bottom >= 0) {
                        //文章的顶部作者信息可见
                        shouldTitlePosition = false;
                    }
                }
                // iconBack is used without a null check, so the parent layout is expected to
                // contain icon_back.
                ImageView iconBack = parent.findViewById(com.zaltenex.newclass.R.id.icon_back);
                if (shouldTitlePosition) {
                    //显示真实TitleView
                    viewToolTitle.setVisibility(View.VISIBLE);
                    titleBackground.setVisibility(View.VISIBLE);
                    iconBack.setVisibility(View.VISIBLE);

                    iconBack.setImageResource(com.zaltenex.newclass.R.mipmap.common_back);
                } else {
                    //隐藏真实TitleView
                    viewToolTitle.setVisibility(View.INVISIBLE);
                    // The parent's tag is expected to hold the ArticleInfo; with no tag, the
                    // plain-article look below is used.
                    if (parent.getTag() != null) {
                        int contentType = ((ArticleInfo) parent.getTag()).contentType;
                        //视频类型
                        if (contentType == 2) {
                            ImageView categoryImageView = parent.findViewById(com.zaltenex.newclass.R.id.category_detail_back_img);
                            View videoView = parent.findViewById(com.zaltenex.newclass.R.id.video_header_view);
                            if (videoView != null && categoryImageView != null) {
                                Rect rectf = new Rect();
                                categoryImageView.getGlobalVisibleRect(rectf);
                                // Strictly greater than 0 here, unlike the author check above:
                                // while any part of the category image shows, the background and
                                // back arrow are both hidden.
                                if (rectf.bottom > 0) {
                                    //分类图片可见，背景和返回按钮隐藏
                                    titleBackground.setVisibility(View.GONE);
                                    iconBack.setVisibility(View.GONE);
                                } else {
                                    Rect videoRectf = new Rect();
                                    videoView.getGlobalVisibleRect(videoRectf);
                                    //滑到分类图片下方，显示返回按钮
                                    iconBack.setVisibility(View.VISIBLE);
                                    titleBackground.setVisibility(View.GONE);
                                    // Once past the category image the back arrow stays visible:
                                    // white while the video is on screen, and the standard arrow
                                    // once the video has scrolled off too.
                                    if (videoRectf.bottom > 0) {
                                        //视频可见，返回箭头为白色
                                        iconBack.setImageResource(com.zaltenex.newclass.R.mipmap.common_back_white);
                                    } else {
                                        //返回箭头为黑色
                                        iconBack.setImageResource(com.zaltenex.newclass.R.mipmap.common_back);
                                    }
                                }
                            }
                        } else {
                            //文章详情，背景隐藏
                            titleBackground.setVisibility(View.GONE);
                            iconBack.setVisibility(View.VISIBLE);
                            iconBack.setImageResource(com.zaltenex.newclass.R.mipmap.common_back);
                        }
                    } else {
                        //背景隐藏
                        titleBackground.setVisibility(View.GONE);
                        iconBack.setVisibility(View.VISIBLE);
                        iconBack.setImageResource(com.zaltenex.newclass.R.mipmap.common_back);
                    }
                }
            }
        }
        // Calls the superclass directly rather than this class's onNestedPreScroll, which would
        // loop back into this method. consumed is left untouched, so no scroll is consumed here.
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
    }

    public boolean acceptNestedScroll(@NonNull CoordinatorLayout parent,
                                      @NonNull RelativeLayout child, @NonNull View directTargetChild, @NonNull View target,
                                      int axes, int type) {
        // Accepting every axis and type makes CoordinatorLayout send this behavior all nested
        // pre-scroll events.
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent,
                                  @NonNull RelativeLayout child, @NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed, int type) {
        updateTitleVisibility(parent, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent,
                                       @NonNull RelativeLayout child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        return acceptNestedScroll(parent, child, directTargetChild, target, axes, type);
    }
}
