/*
 * Shows one screen of topic sets as tabs over a swipeable pager. start() packs the category id,
 * goods id and first tab into the launch intent, and onCreate reads them back. onCreate then
 * builds one fragment page per title in a string array, links the tab strip to the pager and opens
 * the requested tab. The back button closes the screen.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.fragment.CSProTopicSetFragment;
import com.zaltenex.newclass.widget.HackyViewPager;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

public class CSProTopicSetActivity extends AppBaseActivity {

    /**
     * Extra keys shared by start() and onCreate. Both must use the same names or the values fall
     * back to 0.
     */
    private final static String INTENT_CATEGORY_ID = "intent_category_id";
    private final static String INTENT_TAB_INDEX = "intent_tab_index";
    private final static String INTENT_GOODS_ID = "intent_goods_id";

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    HackyViewPager mViewpager;
    @BindView(R.id.fl_back)
    FrameLayout mFlBack;

    private int tabIndex;
    private int goodsId;

    public static void start(Context context, int categoryId, int goodsId, int tabIndex) {
        Intent intent = new Intent(context, CSProTopicSetActivity.class);
        intent.putExtra(INTENT_CATEGORY_ID,categoryId);
        intent.putExtra(INTENT_TAB_INDEX,tabIndex);
        intent.putExtra(INTENT_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_topic_set);
        // Every value stays 0 when there is no intent or the extra is absent.
        int categoryId = 0;
        Intent intent = getIntent();
        if (intent!=null){
            tabIndex = intent.getIntExtra(INTENT_TAB_INDEX,0);
            categoryId = intent.getIntExtra(INTENT_CATEGORY_ID,0);
            goodsId = intent.getIntExtra(INTENT_GOODS_ID, 0);
        }
        // Binding must follow setContentView, since the views only exist once the layout is
        // inflated, and must come before mViewpager and mTabLayout are used.
        ButterKnife.bind(this);
        String[]categoryTitles = getResources().getStringArray(R.array.cspro_item_topicsset_type);
        TopicSetPagerAdapter pagerAdapter = new TopicSetPagerAdapter(getSupportFragmentManager(),categoryId,categoryTitles, goodsId);
        mViewpager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        mViewpager.setOffscreenPageLimit(3);
        // ViewPager clamps an out-of-range index, so a tabIndex past the last page opens the last
        // tab.
        mViewpager.setCurrentItem(tabIndex);
    }

    @OnClick(R.id.fl_back)
    public void onViewClicked() {
        finish();
    }

    private static class TopicSetPagerAdapter extends FragmentStatePagerAdapter {

        private String[]categoryTitles;

        private int categoryId;
        private int goodsId;

        public TopicSetPagerAdapter(FragmentManager fm,int categoryId,String[]categoryTitles, int goodsId) {
            super(fm);
            this.categoryId = categoryId;
            this.categoryTitles = categoryTitles;
            this.goodsId = goodsId;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CSProTopicSetFragment.newInstance(categoryId, goodsId, 0);
            } else if (position == 1) {
                return CSProTopicSetFragment.newInstance(categoryId, goodsId, 1);
            } else {
                return CSProTopicSetFragment.newInstance(categoryId, goodsId, 2);
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the titles array, so its length decides how many fragments
            // exist, and a null array gives no pages.
            return categoryTitles != null ? categoryTitles.length : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the array directly, which works because getCount ties positions to its
            // length.
            return categoryTitles[position];
        }
    }
}
