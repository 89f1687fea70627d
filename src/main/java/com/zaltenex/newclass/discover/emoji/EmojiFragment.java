/*
 * Shows emoji in a swipeable pager. On view creation it loads the emoji pages from EmojiUtils, and
 * the inner adapter builds one seven-column EmojiGridView per page as the pager asks for it, each
 * wired to the listener held in eventListener. A CirclePageIndicator follows the pager position.
 * The listener is copied into each grid when that grid is built, so setEventListener has to run
 * before the pages are created to reach them.
 */
package com.zaltenex.newclass.discover.emoji;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.EmotionGridViewAdapter;
import com.zaltenex.newclass.widget.viewpager.indicator.CirclePageIndicator;
import com.lorlanex.android.platform.BaseFragment;

import java.util.ArrayList;

public class EmojiFragment extends BaseFragment {
    private ViewPager viewPager;
    private ArrayList<ArrayList<Emoji>> emojiPages;
    private EmotionGridViewAdapter.EventListener eventListener;
    private EmojiPagerAdapter pagerAdapter;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setEventListener(EmotionGridViewAdapter.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frg = inflater.inflate(R.layout.discover_fragment_emotion, container, false);

        // Reloaded on every view creation; the adapter reads this list for both the page count and
        // each page's content.
        emojiPages = EmojiUtils.getEmojiPages();

        viewPager = (ViewPager) frg.findViewById(R.id.view_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) frg.findViewById(R.id.indicator);

        pagerAdapter = new EmojiPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        return frg;
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return emojiPages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page whenever
            // notifyDataSetChanged is called, instead of keeping the existing grids.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmojiGridView gridView = createGridView(emojiPages.get(position), 0);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final View view = (View) object;
            // Only detaches a page that still has a parent, so removeView is not called for a view
            // that has already been detached.
            if (view != null && view.getParent() != null) {
                container.removeView(view);
            }
        }

        /**
         * The padding is applied to all four sides, and the only caller passes 0. The grid takes
         * the listener value current at creation, so a later setEventListener does not reach pages
         * already built.
         */
        private EmojiGridView createGridView(ArrayList<Emoji> emojis, int padding) {
            EmojiGridView gridView = new EmojiGridView(getActivity());
            gridView.setSelector(android.R.color.transparent);
            gridView.setNumColumns(7);
            gridView.setPadding(padding, padding, padding, padding);
            gridView.setGravity(Gravity.CENTER);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setEventListener(eventListener);
            gridView.setData(emojis);

            return gridView;
        }
    }
}
