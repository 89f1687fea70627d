/*
 * Supplies ViewPager pages from a list whose first and last entries act as padding for looping,
 * and maps between inner indices in that list and real indices that skip the padding. The list is
 * used exactly as given to the constructor, addData or setData, so getCount is its size and
 * getRealCount is two less. Subclasses build each page in onInstantiateItem.
 */
package com.zaltenex.newclass.widget.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    private Context mContext;
    private View.OnClickListener mClickListener;
    private List<T> redirectItems = new ArrayList<>();

    public LoopPagerAdapter() {
    }

    public LoopPagerAdapter(Context context, View.OnClickListener clickListener) {
        this.mContext = context;
        this.mClickListener = clickListener;
    }

    public LoopPagerAdapter(Context context, List<T> items, View.OnClickListener clickListener) {
        this.mContext = context;
        redirectItems.addAll(items);
        mClickListener = clickListener;
    }

    /**
     * innerPosition to realPosition
     */
    public int toRealPosition(int innerPosition) {
        int realCount = getRealCount();

        if (realCount == 0) {
            return 0;
        }

        // Subtracts the single leading padding page, then wraps by the real count, adding it back
        // when Java's remainder is negative. With 3 real pages (5 inner): inner 0 gives -1 then 2,
        // inner 4 gives 0, inner 2 gives 1.
        int realPosition = (innerPosition - getRealFirstPosition()) % realCount;

        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    /**
     * realPosition to innerPosition
     */
    public int toInnerPosition(int realPosition) {
        return realPosition + getRealFirstPosition();
    }

    public void addData(List<T> items) {
        redirectItems.addAll(items);
    }

    public void setData(List<T> items) {
        redirectItems.clear();
        addData(items);
    }

    private int getRealFirstPosition() {
        return 1;
    }

    private int getRealLastPosition() {
        return getRealFirstPosition() + getRealCount() - 1;
    }

    @Override
    public int getCount() {
        return null == redirectItems ? 0 : redirectItems.size();
    }

    /**
     * Item count without the two padding pages used for looping
     */
    public int getRealCount() {
        return getCount() - 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Hands the entry at the inner position, padding included, to the subclass.
        return onInstantiateItem(container, position, redirectItems.get(position));
    }

    /**
     * give data at the given inner position, or null when out of range
     */
    public T getDataFromPosition(int position) {
        if (null != redirectItems) {
            return redirectItems.size() > position ? redirectItems.get(position) : null;
        }
        return null;
    }

    protected abstract Object onInstantiateItem(ViewGroup container, int position, T itemData);

    /**
     * forces pages to be recreated on notifyDataSetChanged
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, so onInstantiateItem must return the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Skips views that no longer have a parent.
        if (null != view && null != view.getParent()) {
            container.removeView(view);
        }
    }
}
