/*
 * Extends ExpandableListView to draw a caller-supplied header over its top edge, pinned while the
 * list scrolls. onMeasure measures the header and onLayout places it. dispatchDraw draws it after
 * the rows. updateHeader asks the adapter whether the header is hidden, shown in place, or pushed
 * up by the next section, then moves and fades it to match. The adapter is also registered as the
 * scroll listener.
 */
package com.yy.android.educommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedExpandableListView extends ExpandableListView {

    private static final String TAG = PinnedExpandableListView.class.getSimpleName();

    private View pinnedHeaderView;

    private SectionedExpandableListAdapter adapter;

    private boolean headerVisible;
    private int headerHeight;
    private int headerWidth;

    public PinnedExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            // An adapter must already be set by now, since updateHeader calls into it.
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            updateHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            // The header is measured with the list's own specs but is not a child of the list, so
            // its size is kept in fields for layout.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerHeight = pinnedHeaderView.getMeasuredHeight();
            headerWidth = pinnedHeaderView.getMeasuredWidth();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn last, so it covers the rows beneath it.
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Any other adapter type is rejected, because the pinned state comes from the adapter's
        // getPinnedState.
        if (! (adapter instanceof SectionedExpandableListAdapter)) {
            throw new IllegalArgumentException(PinnedExpandableListView.class.getSimpleName()
                    + " must use adapter of type "
                    + SectionedExpandableListAdapter.class.getSimpleName());
        }
        if (this.adapter != null) {
            setOnScrollListener(null);
        }
        this.adapter = (SectionedExpandableListAdapter) adapter;
        setOnScrollListener(this.adapter);
        super.setAdapter(adapter);
    }

    @Override
    public ExpandableListAdapter getExpandableListAdapter() {
        // Returns the adapter as it was passed in.
        return adapter;
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;
        // Disable vertical fading when the pinned header is present
        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void updateHeader(int firstVisiblePosition) {
        int pos = firstVisiblePosition;
        if (pinnedHeaderView == null) {
            return;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section.
        int pinnedState = adapter.getPinnedState(pos);
        Log.i(TAG, "State: " + pinnedState);
        // Values other than 0, 1 and 2 leave headerVisible as it was.
        switch (pinnedState) {
            // header gone
            case 0: {
                headerVisible = false;
                break;
            }

            // header visible
            case 1: {
                adapter.configurePinnedHeader(pinnedHeaderView, pos, 255);
                // The header is laid out again only when it has moved, which skips a layout pass
                // on every scroll.
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }

            // header pushed up by the next section
            case 2: {
                View firstView = getChildAt(0);
                // With no child rows, this state leaves the header unchanged.
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    // This local is the laid-out height; the measured field this.headerHeight
                    // still sets the layout bottom below.
                    int headerHeight = pinnedHeaderView.getHeight();
                    int y;
                    int alpha;
                    // Example: header height 40 and first-row bottom 25 give y = -15 and alpha =
                    // 255 * 25 / 40 = 159. The header slides up and fades, and at bottom 40 or
                    // more it sits at 0, fully opaque.
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    adapter.configurePinnedHeader(pinnedHeaderView, pos, alpha);
                    if (pinnedHeaderView.getTop() != y) {
                        pinnedHeaderView.layout(0, y, headerWidth, this.headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
            }
        }
    }
}
