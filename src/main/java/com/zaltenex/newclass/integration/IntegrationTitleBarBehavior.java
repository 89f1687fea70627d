/*
 * Fades a TitleBar from a transparent, white-icon style to an opaque white style as a header row
 * inside a scrolling list moves up. It is declared on the title bar inside a CoordinatorLayout,
 * depends on RecyclerView or PullLoadMoreRecyclerView siblings, and accepts every nested scroll.
 * On each pre-scroll it finds the header view by id, compares the header's on-screen bottom with
 * the largest bottom seen so far, and turns that into an alpha value. updateTitleBar then applies
 * background, text and icon colors and matches the status bar to them.
 */
package com.zaltenex.newclass.integration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.StatusBarUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;

//ToolBar 随列表滚动而显示或隐藏
public class IntegrationTitleBarBehavior extends CoordinatorLayout.Behavior {
    //控制自身是否已经初始化
    private boolean initialized = false;
    /**
     * Used for the status bar height and resources, and cast to Activity when the window's status
     * bar has to change.
     */
    private Context context;
    /**
     * Largest header bottom seen so far. It never decreases, so it acts as the header's resting
     * position.
     */
    int maxBottom;
    private int titleBarHeight;

    /**
     * This two-argument constructor is the one CoordinatorLayout calls when the behavior is named
     * in a layout file.
     */
    public IntegrationTitleBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Every callback casts the child to TitleBar, so attaching this behavior to any other view
        // type fails with ClassCastException.
        return isDependentView(parent, (TitleBar) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return handleDependentViewChanged(parent, (TitleBar) child, dependency);
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        handleDependentViewRemoved(parent, (TitleBar) child, dependency);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        handleNestedPreScroll(coordinatorLayout,(TitleBar) child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        handleNestedScroll(coordinatorLayout,(TitleBar) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        handleNestedScrollAccepted(coordinatorLayout, (TitleBar) child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return acceptNestedScroll(coordinatorLayout, (TitleBar) child, directTargetChild, target, axes, type);
    }

    //子View是否是需要监听的View
    public boolean isDependentView(@NonNull CoordinatorLayout parent, @NonNull TitleBar child, @NonNull View dependency) {
        // Any list sibling counts as a dependency, whatever its id.
        return dependency instanceof RecyclerView || dependency instanceof PullLoadMoreRecyclerView;
    }

    public boolean handleDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull TitleBar child, @NonNull View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    //依赖View消失
    public void handleDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull TitleBar child, @NonNull View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    public void handleNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                      @NonNull TitleBar child, @NonNull View target,
                                      int dx, int dy, @NonNull int[] consumed, int type) {
        // 根据头部视图的位置调整标题栏的透明度
        RecyclerView recyclerView = null;
        // A PullLoadMoreRecyclerView wraps a RecyclerView, so it is unwrapped before searching for
        // the header.
        if (target instanceof PullLoadMoreRecyclerView) {
            recyclerView = ((PullLoadMoreRecyclerView) target).getRecyclerView();
        } else if (target instanceof RecyclerView) {
            recyclerView = (RecyclerView) target;
        }
        if (recyclerView != null) {
            // findViewById searches only the list's current children. When the header row is
            // scrolled off and detached it returns null, and the bar is shown fully opaque.
            View headerView = recyclerView.findViewById(R.id.layout_my_integration);
            if (headerView != null) {
                // Despite its name, this is the status bar height; it is used as a tolerance band
                // and as part of the lower limit.
                int headerHeight = DensityUtils.getStatusBarHeight(context);
                titleBarHeight = child.getHeight();
                Rect rect = new Rect();
                headerView.getGlobalVisibleRect(rect);
                // Example with status bar 60, title bar 120 and maxBottom 600: a bottom of 560 is
                // within 60 of the maximum, so alpha is 0; a bottom of 300 is at least 180, so
                // alpha is 1 - 300/600 = 0.5; a bottom of 150 is below 180, so alpha is 1.
                maxBottom = Math.max(rect.bottom, maxBottom);
                if (maxBottom - rect.bottom <= headerHeight) {
                    updateTitleBar(child, 0);
                } else if (rect.bottom >= titleBarHeight + headerHeight){
                    // Because rect.bottom never exceeds maxBottom, this value lies between 0 and
                    // 1.
                    updateTitleBar(child, 1 - ((float) rect.bottom / maxBottom));
                } else {
                    updateTitleBar(child, 1);
                }
            } else {
                updateTitleBar(child, 1);
            }
        }
        // Called after the styling so that super still sees the unchanged consumed array.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    public void handleNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull TitleBar child, @NonNull View target,
                                   int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                   int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    public boolean acceptNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                      @NonNull TitleBar child, @NonNull View directTargetChild,
                                      @NonNull View target, int axes, int type) {
        // Accepting every axis and type means handleNestedPreScroll runs for any nested scroll
        // started below.
        return true;
    }

    public void handleNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout,
                                           @NonNull TitleBar child, @NonNull View directTargetChild,
                                           @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    /**
     * Alpha 0 or more scales a white background. Values above 0.5 switch to dark icons and text
     * and show the bottom view; lower values use white ones. A negative alpha selects a fully
     * transparent bar with the white style.
     */
    private void updateTitleBar(TitleBar titleBar, float alpha) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (alpha >= 0) {
            titleBar.setBackgroundColor(withAlpha(Color.WHITE, alpha));
            if (alpha > 0.5) {
                titleBar.setLeftTextBackground(R.drawable.selector_common_back);
                titleBar.setTitleTextColor(context.getResources().getColor(R.color.selector_common_header_txt_pressed));
                titleBar.setRightTextColor(context.getResources().getColor(R.color.selector_common_header_txt_pressed));
                titleBar.setBottomViewVisibility(View.VISIBLE);
            } else {
                titleBar.setLeftTextBackground(R.mipmap.common_back_white);
                titleBar.setTitleTextColor(Color.WHITE);
                titleBar.setRightTextColor(Color.WHITE);
                titleBar.setBottomViewVisibility(View.INVISIBLE);
            }
            //状态栏透明和间距处理
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = activity.getWindow().getDecorView();
                    // ORing with the current flags keeps flags already set while letting content
                    // draw under the status bar.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                    activity.getWindow().setStatusBarColor(withAlpha(Color.WHITE, alpha));
                    // Uses the same 0.5 threshold as the title bar styling, so the status bar
                    // icons switch at the same moment as the title text.
                    StatusBarUtils.setStatusBarLightMode(activity, alpha > 0.5);
                }
            }
        } else {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            titleBar.setLeftTextBackground(R.mipmap.common_back_white);
            titleBar.setTitleTextColor(Color.WHITE);
            titleBar.setRightTextColor(Color.WHITE);
            titleBar.setBottomViewVisibility(View.INVISIBLE);

            //状态栏透明和间距处理
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = activity.getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    StatusBarUtils.setStatusBarLightMode(activity, false);
                }
            }
        }
    }

    /**
     * 根据系数将color的alpha缩放
     */
    private int withAlpha(int color, float factor) {
        // Scales only the alpha channel. For white (alpha 255) and factor 0.5, 127.5 rounds to
        // 128, and red, green and blue stay at 255.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

}
