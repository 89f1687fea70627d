/*
 * Base activity showing a title bar above tabs and a ViewPager. onCreate inflates the shared
 * layout, lets the subclass read its intent, binds the views, sets the title from getTitleText,
 * then builds the pager from the subclass's TabPageItem list. Subclasses must supply the title and
 * tab items and may override parseIntent.
 */
package com.zaltenex.newclass.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

import java.util.List;

public abstract class CommonViewpagerActivity extends AppBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.common_tab_layout)
    TabLayout mCommonTabLayout;
    @BindView(R.id.iv_line)
    View mIvLine;
    @BindView(R.id.common_view_pager)
    ViewPager mCommonViewPager;
    private TabPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_viewpager);
        // parseIntent runs before binding, so an override must not use the bound view fields; they
        // are still null here.
        parseIntent(getIntent());
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The title comes from the subclass's getTitleText(), called after parseIntent so it can use
        // values read from the intent.
        mTitleBar.setTitle(getTitleText());
        initViewPager();
    }

    protected void parseIntent(Intent intent) {
    }

    private void initViewPager() {
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getTabPageItems());
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild them.
        mCommonViewPager.setOffscreenPageLimit(3);
        mCommonViewPager.setAdapter(mPagerAdapter);

        // Called after setAdapter so the tabs can take their titles from the adapter's
        // getPageTitle.
        mCommonTabLayout.setupWithViewPager(mCommonViewPager);
    }

    protected abstract String getTitleText();

    protected abstract List<TabPageItem> getTabPageItems();

    public ViewPager getCommonViewPager() {
        return mCommonViewPager;
    }
}
