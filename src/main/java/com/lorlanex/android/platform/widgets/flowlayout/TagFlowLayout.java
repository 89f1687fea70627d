/*
 * Builds one TagView per adapter item around the adapter's view and tracks checked positions, in
 * the order they were checked, in selectedView. setAdapter and every adapter data change clear
 * that set and rebuild all children through changeAdapter. The rebuild re-checks positions from
 * the adapter's pre-selected list or its setSelected hook. Clicks go through doSelect, which
 * enforces the limit and passes a copy of the set to the select listener. Positions double as
 * child indices, so the layout must hold only the views changeAdapter adds.
 */
package com.lorlanex.android.platform.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 标签流式布局：每个标签包在一个 TagView 中，点击切换选中状态。
 * maxSelectCount 为 1 时单选（点新项取代旧项），为 0 或负数时不限个数。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(TagFlowLayout parent, Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    /**
     * -1 means no limit, like any value of 0 or below.
     */
    private int maxSelectCount = -1;
    /**
     * Keeps selection order; in single-select mode it holds at most one entry, which doSelect
     * reads back.
     */
    private final Set<Integer> selectedView = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        // After this, each notifyDataChanged on the adapter rebuilds this layout; a null adapter
        // throws here.
        tagAdapter.setOnDataChangedListener(this);
        selectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setMaxSelectCount(int count) {
        // Acts only when a positive limit is below the current count, and then unchecks every
        // selected tag, not just the excess; raising the limit or passing 0 or less keeps the
        // selection.
        if (selectedView.size() > count && count > 0) {
            for (Integer pos : selectedView) {
                View child = getChildAt(pos);
                if (child instanceof TagView) {
                    setChildUnChecked(pos, (TagView) child);
                }
            }
            selectedView.clear();
        }
        this.maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        // A copy, so callers cannot change the internal set.
        return new HashSet<>(selectedView);
    }

    /** 选中第 position 个标签（不回调选择监听）。 */
    public void setSelected(int position) {
        // Position is used as a child index; out of range gives null and nothing happens, as does
        // a tag that is already checked.
        View child = getChildAt(position);
        if (child instanceof TagView && !((TagView) child).isChecked()) {
            setChildChecked(position, (TagView) child);
            selectedView.add(position);
        }
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView container = new TagView(getContext());
            // The inner view takes its drawable state from the container, so selectors on it
            // follow the container's checked state.
            tagView.setDuplicateParentStateEnabled(true);
            // The tag's own layout params, margins included, move to the container, which is what
            // FlowLayout positions; otherwise a 5dp margin is used on every side.
            if (tagView.getLayoutParams() != null) {
                container.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // dp to px with rounding: density 2.0 gives 10px, density 1.5 gives 7.5 + 0.5 =
                // 8px.
                int m = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                lp.setMargins(m, m, m, m);
                container.setLayoutParams(lp);
            }
            // The tag then fills its container.
            tagView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            container.addView(tagView);
            addView(container);
            // Checked after addView, so the adapter's onSelected hook gets a view that is already
            // attached.
            if (preChecked.contains(i) || adapter.setSelected(i, adapter.getItem(i))) {
                setChildChecked(i, container);
                selectedView.add(i);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is applied before the click listener runs, and the listener's
                    // return value is not used.
                    doSelect(container, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(container, position, TagFlowLayout.this);
                    }
                }
            });
        }
        // Adds the in-range pre-selected positions again; the loop above already added them, and
        // the set ignores repeats.
        for (Integer pos : preChecked) {
            if (pos != null && pos >= 0 && pos < adapter.getCount()) {
                selectedView.add(pos);
            }
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        tagAdapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        tagAdapter.unSelected(position, view.getTagView());
    }

    /**
     * A disabled position never changes state; it only triggers onUnableClicked and no select
     * callback.
     */
    private void doSelect(TagView child, int position) {
        if (!tagAdapter.isEnable(position)) {
            tagAdapter.onUnableClicked(position);
            return;
        }
        if (!child.isChecked()) {
            // Single select: the previous tag is unchecked and replaced. With limit 1 and position
            // 2 selected, tapping 5 leaves {5}.
            if (maxSelectCount == 1 && selectedView.size() == 1) {
                Integer pre = selectedView.iterator().next();
                View preView = getChildAt(pre);
                if (preView instanceof TagView) {
                    setChildUnChecked(pre, (TagView) preView);
                }
                selectedView.remove(pre);
            } else if (maxSelectCount > 0 && selectedView.size() >= maxSelectCount) {
                return;
            }
            setChildChecked(position, child);
            selectedView.add(position);
        } else {
            setChildUnChecked(position, child);
            selectedView.remove(position);
        }
        if (onSelectListener != null) {
            // Fires for both check and uncheck, each time with a fresh copy.
            onSelectListener.onSelected(this, new HashSet<>(selectedView));
        }
    }

    @Override
    public void onChanged() {
        // A data change drops taps made by the user; only the adapter's pre-selection and
        // setSelected results are restored.
        selectedView.clear();
        changeAdapter();
    }
}
