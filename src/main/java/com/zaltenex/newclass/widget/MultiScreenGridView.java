/*
 * Shows a list of items as GridView pages inside a ViewPager with a line page indicator. Callers
 * hand over the list with setDatas and then call refresh. Because every page reports
 * POSITION_NONE, refresh discards and rebuilds all pages, each with a fresh adapter over the
 * current list. getPageCount makes one page when the list has items and none when it is null or
 * empty, and each page receives the whole list. The height is applied to the ViewPager right away,
 * while the click listener is read only when pages are built.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.ui.home.course.HomeCategoryGridViewAdapter;
import com.zaltenex.newclass.widget.viewpager.indicator.EffectLinePageIndicator;

import java.util.List;

public class MultiScreenGridView<E> extends FrameLayout {

    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Held by reference, not copied; changes to the list show only after refresh rebuilds the
     * pages.
     */
    private List<E> datas;
    private int gridViewHeight;

    public void setDatas(List<E> datas) {
        this.datas = datas;
    }

    public MultiScreenGridView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MultiScreenGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnGridItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are dropped and addView below
        // gives it the FrameLayout defaults.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_category_grid, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        EffectLinePageIndicator pageIndicator = (EffectLinePageIndicator) view.findViewById(R.id.v_page_indicator);
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // A height of 0 keeps the ViewPager's height from the layout.
        if (gridViewHeight != 0) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = gridViewHeight;
            viewPager.setLayoutParams(layoutParams);
        }
        addView(view);
    }

    public void setGridViewHeight(int height) {
        this.gridViewHeight = height;
        if (gridViewHeight != 0 && viewPager != null) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = gridViewHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Needed after setDatas or setOnGridItemClickListener, because pages read both only when they
     * are built.
     */
    public void refresh() {
        pagerAdapter.notifyDataSetChanged();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_view, null);
            GridView gridView = (GridView) view;
            AbstractBaseAdapter adapter = new HomeCategoryGridViewAdapter(container.getContext());
            adapter.setData(datas);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(itemClickListener);
            // The page index is stored in the GridView's tag, so the shared click listener can
            // tell pages apart through its parent argument.
            gridView.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View childAt = (View) object;
            // Detaches only a view that is still attached; the view object itself is the page key,
            // as isViewFromObject compares them directly.
            if (childAt != null && childAt.getParent() != null) {
                container.removeView(childAt);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes notifyDataSetChanged drop every existing page and build it again, so no grid
            // keeps an old list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    private int getPageCount() {
        int pageCount = 0;
        if (datas == null || datas.isEmpty()) {
            return pageCount;
        }
        int size = datas.size();
        // all items are shown on a single page
        pageCount = 1;
        return pageCount;
    }
}
