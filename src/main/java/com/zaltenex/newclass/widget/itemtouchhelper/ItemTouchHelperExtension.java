/*
 * Lets RecyclerView rows be dragged sideways, then snaps each row either open (shifted by its
 * action width) or shut at 0. The opened field holds at most one open row. The touch listener
 * picks the row under ACTION_DOWN and starts a swipe once horizontal movement passes the touch
 * slop; each move then writes the row's offset into the offsets map. On release it chooses a
 * target, and settle animates the row to it. onDraw runs because this class is registered as a
 * decoration: it passes each offset to the callback's onChildDraw, then drops rows that have come
 * to rest at 0.
 */
package com.zaltenex.newclass.widget.itemtouchhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 侧滑展开菜单的ItemTouchHelper：条目左右滑动后停在菜单宽度处（Extension.getActionWidth），
 * closeOpened()把展开的条目收回。
 */
public class ItemTouchHelperExtension extends RecyclerView.ItemDecoration {

    /**
     * Direction bits, one per direction: UP 1, DOWN 2, LEFT 4, RIGHT 8, START 16, END 32. They all
     * fit in the 8 bits that each action state gets in the movement flags.
     */
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;

    /**
     * An action state is also the index of its 8-bit slot in the movement flags: idle uses bits
     * 0-7, swipe bits 8-15 and drag bits 16-23.
     */
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private static final int DIRECTION_FLAG_COUNT = 8;
    /**
     * Length in milliseconds of every snap animation started by settle.
     */
    private static final long SETTLE_DURATION = 200;

    private final BaseItemTouchCallback callback;
    private RecyclerView recyclerView;
    private int touchSlop;

    /** 需要绘制偏移的条目及其当前水平偏移 */
    private final Map<RecyclerView.ViewHolder, Float> offsets = new LinkedHashMap<>();

    /**
     * Row under the finger from ACTION_DOWN until release; null when the touch started outside any
     * row.
     */
    private RecyclerView.ViewHolder selected;
    /**
     * Row currently left open at its action width. Starting a swipe on another row closes it, so
     * only one row is held here.
     */
    private RecyclerView.ViewHolder opened;
    private float downX;
    private float downY;
    /**
     * Offset the row already had when the swipe began. An open row keeps moving from where it
     * stands instead of jumping back to 0.
     */
    private float startDx;
    /**
     * Set once the gesture passes the slop. From then on interception returns true and move events
     * go to onTouchEvent.
     */
    private boolean swiping;

    public ItemTouchHelperExtension(BaseItemTouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Moving to another RecyclerView first unhooks the decoration and touch listener from the old
     * one. Passing the same view does nothing, and passing null only detaches.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeItemDecoration(this);
            this.recyclerView.removeOnItemTouchListener(touchListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(touchListener);
        }
    }

    /**
     * 收回当前展开的条目
     */
    public void closeOpened() {
        if (opened == null) {
            return;
        }
        // opened is cleared before animating so onDraw can drop the row once it reaches 0.
        // onSwiped is not called for this programmatic close.
        RecyclerView.ViewHolder holder = opened;
        opened = null;
        settle(holder, 0, false);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Finished rows are collected here and removed after the loop, because removing from the
        // map while iterating its entry set would throw ConcurrentModificationException.
        List<RecyclerView.ViewHolder> done = new ArrayList<>();
        for (Map.Entry<RecyclerView.ViewHolder, Float> entry : offsets.entrySet()) {
            RecyclerView.ViewHolder holder = entry.getKey();
            float dX = entry.getValue();
            // The canvas is saved and restored around each callback so one row's drawing changes
            // do not carry over to the next row.
            int count = c.save();
            callback.onChildDraw(c, parent, holder, dX, 0, ACTION_STATE_SWIPE, holder == selected && swiping);
            c.restoreToCount(count);
            // A row keeps its entry while it is held, open or still animating, even when its
            // offset is 0.
            if (dX == 0 && holder != selected && holder != opened && !animating.contains(holder)) {
                done.add(holder);
            }
        }
        for (RecyclerView.ViewHolder holder : done) {
            offsets.remove(holder);
        }
    }

    /**
     * Rows with a running settle animation. Each is added before start and removed in
     * onAnimationEnd.
     */
    private final List<RecyclerView.ViewHolder> animating = new ArrayList<>();

    /**
     * Animates the row from its stored offset (0 if none) to target, writing each frame into
     * offsets and redrawing. At the end the offset is pinned to target. When notifySwiped is set,
     * onSwiped gets LEFT for a negative target and RIGHT otherwise, so a close to 0 reports RIGHT.
     */
    private void settle(final RecyclerView.ViewHolder holder, final float target, final boolean notifySwiped) {
        Float from = offsets.get(holder);
        ValueAnimator animator = ValueAnimator.ofFloat(from == null ? 0 : from, target);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsets.put(holder, (Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating.remove(holder);
                offsets.put(holder, target);
                invalidate();
                if (notifySwiped) {
                    callback.onSwiped(holder, target < 0 ? LEFT : RIGHT);
                }
            }
        });
        animating.add(holder);
        animator.start();
    }

    private void invalidate() {
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    /**
     * Offset the row stops at when opened. Extension holders supply their own width; any other row
     * uses its full item width.
     */
    private float getActionWidth(RecyclerView.ViewHolder holder) {
        if (holder instanceof Extension) {
            return ((Extension) holder).getActionWidth();
        }
        return holder.itemView.getWidth();
    }

    private int getSwipeFlags(RecyclerView.ViewHolder holder) {
        int flags = callback.getMovementFlags(recyclerView, holder);
        // Shifts the swipe slot down. For example, makeMovementFlags(0, LEFT) gives 4 | 4<<8 =
        // 1028, and (1028 >> 8) & 0xff = 4, which is LEFT.
        int swipeFlags = (flags >> (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT)) & 0xff;
        // START/END按布局方向换算成LEFT/RIGHT
        boolean rtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // The START and END bits stay set and the matching physical bit is added. In RTL layouts
        // START adds RIGHT and END adds LEFT.
        if ((swipeFlags & START) != 0) {
            swipeFlags |= rtl ? RIGHT : LEFT;
        }
        if ((swipeFlags & END) != 0) {
            swipeFlags |= rtl ? LEFT : RIGHT;
        }
        return swipeFlags;
    }

    /**
     * Zeroes an offset whose direction is not allowed. With only LEFT allowed, -30 stays -30 and
     * +30 becomes 0.
     */
    private float clampDx(RecyclerView.ViewHolder holder, float dX) {
        int swipeFlags = getSwipeFlags(holder);
        if (dX < 0 && (swipeFlags & LEFT) == 0) {
            return 0;
        }
        if (dX > 0 && (swipeFlags & RIGHT) == 0) {
            return 0;
        }
        return dX;
    }

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture resets the swipe state and picks the row under the finger;
                    // nothing is intercepted yet.
                    downX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    selected = child == null ? null : rv.getChildViewHolder(child);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selected == null || swiping || !callback.isItemViewSwipeEnabled()) {
                        break;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A swipe starts only when three things hold: horizontal travel exceeds the
                    // slop, it outweighs vertical travel, and the row allows some swipe direction.
                    // Otherwise the RecyclerView keeps the gesture for normal scrolling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                            && getSwipeFlags(selected) != 0) {
                        if (opened != null && opened != selected) {
                            closeOpened();
                        }
                        Float current = offsets.get(selected);
                        startDx = current == null ? 0 : current;
                        // downX is reset to the current point so the slop distance already
                        // travelled is not added to the offset.
                        downX = e.getX();
                        swiping = true;
                        // Keeps ancestors from taking over the horizontal gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A tap or vertical scroll that never became a swipe releases the row here. A
                    // swipe keeps the row for the release handling in onTouchEvent.
                    if (!swiping) {
                        selected = null;
                    }
                    break;
            }
            // Returning true hands the rest of the gesture to onTouchEvent.
            return swiping;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (selected == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The offset is the start offset plus finger travel since the swipe began,
                    // then clamped to the allowed directions. For example, an open row at -200
                    // dragged 40 px right becomes -160.
                    offsets.put(selected, clampDx(selected, startDx + e.getX() - downX));
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    RecyclerView.ViewHolder holder = selected;
                    selected = null;
                    swiping = false;
                    Float dX = offsets.get(holder);
                    float offset = dX == null ? 0 : dX;
                    float actionWidth = getActionWidth(holder);
                    // 超过菜单宽度一半时展开，否则收回
                    if (actionWidth > 0 && Math.abs(offset) >= actionWidth / 2) {
                        // With an action width of 200, a release at -120 settles to -200 and marks
                        // the row opened. A release at -60 settles back to 0. A zero width never
                        // opens.
                        opened = holder;
                        settle(holder, offset < 0 ? -actionWidth : actionWidth, true);
                    } else {
                        // Closing the row that was open clears opened so onDraw can drop it.
                        // onSwiped is still reported on this path.
                        if (opened == holder) {
                            opened = null;
                        }
                        settle(holder, 0, true);
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * 侧滑回调
     */
    public abstract static class BaseItemTouchCallback {

        /**
         * Must put the swipe directions in the swipe slot, for example via makeMovementFlags;
         * getSwipeFlags reads only that slot.
         */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * Called after every release-triggered settle, whether it opens or closes the row, with
         * LEFT or RIGHT from the sign of the target.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Returning false stops any new swipe from starting in onInterceptTouchEvent.
         */
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        /**
         * 默认按偏移平移整个条目
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        /**
         * Shifts direction bits into the slot of actionState. For example,
         * makeFlag(ACTION_STATE_SWIPE, RIGHT) = 8 << 8 = 2048.
         */
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        /**
         * Drag and swipe each go into their own slot, and the idle slot gets both ORed together.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }
    }
}
