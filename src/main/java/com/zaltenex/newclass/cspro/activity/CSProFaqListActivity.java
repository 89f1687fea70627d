/*
 * Shows a two-tab question-and-answer list for one knowledge point and lets the user open the
 * ask-a-question screen once an answer permission check passes. Launch extras are read in onCreate
 * and stored in fields that later feed both the list fragments and the query built for the
 * question screen. initViewPager builds the pages: each page is a CSProFAQListFragment with a
 * different question type, and custom tab views are attached after layout. The activity is
 * registered with EventBus between onCreate and onDestroy, so onEvent can switch tabs or refresh a
 * page when other screens post results.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.fragment.CSProFAQListFragment;
import com.zaltenex.newclass.faq.FAQCommitQuestionWithSearchActivity;
import com.zaltenex.newclass.faq.FaqTabView;
import com.zaltenex.newclass.faq.fragment.RelatedFaqListFragment;
import com.zaltenex.newclass.faq.presenter.AnswerPermissionPresenter;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

/**
 * 问答列表页面
 */
public class CSProFaqListActivity extends AppBaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FaqPagerAdapter adapter;
    private TextView titleLeftView;
    private View titleRightView;
    // 科目Id
    private int categoryId;
    // 课程Id,知识点Id
    private int goodsId;
    private long knowledgeId;
    private int secondCategoryId;
    private AnswerPermissionPresenter answerPermissionPresenter;

    /**
     * Packs the four ids into intent extras under the same keys onCreate reads back.
     */
    public static void start(Context context, long knowledgeId, int secondCategoryId, int categoryId, int goodsId) {
        Intent intent = new Intent(context, CSProFaqListActivity.class);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("secondCategoryId", secondCategoryId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0 for every id except goodsId, which falls back to -1. These
        // defaults are passed on unchanged to the fragments and to the question query.
        knowledgeId = getIntent().getLongExtra("knowledgeId", 0L);
        secondCategoryId = getIntent().getIntExtra("secondCategoryId", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        goodsId = getIntent().getIntExtra("goodsId", -1);

        setContentView(R.layout.cspro_activity_faq_list);
        tabLayout = (TabLayout) findViewById(R.id.faq_group_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.faq_group_view_pager);
        titleRightView = findViewById(R.id.faq_group_list_title_right_view);

        // Registering before the views are set up means onEvent can arrive as soon as onCreate
        // returns. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        initTitleBar();
        initCommitQuestionEntry();
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViewPager() {
        adapter = new FaqPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // The custom tab views are attached in a posted runnable, after setupWithViewPager has
        // created one tab per page. getTabAt(0) and getTabAt(1) therefore exist, because getCount
        // returns 2.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                FaqTabView faqTabView = new FaqTabView.Builder(getApplicationContext())
                        .setSelected(false)
                        .setTitle("全部")
                        .build();
                tabLayout.getTabAt(0).setCustomView(faqTabView);

                tabLayout.getTabAt(1).setCustomView(new FaqTabView.Builder(getApplicationContext())
                        .setSelected(false)
                        .setTitle("我的")
                        .build());
                // Both tab views are built unselected, and only the first is then selected, so
                // "全部" starts as the highlighted tab.
                faqTabView.select();
            }
        });
    }

    private class FaqPagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps each page position to the tag of the fragment the FragmentManager holds for it.
         * Later lookups reach the live instance, which may be a restored fragment rather than one
         * made by getItem.
         */
        private SparseArray<String> fragmentTags = new SparseArray<>(3);

        public FaqPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets knowledgeId through setGoodsId. Position 0 ("全部") uses question type
            // 4 and position 1 ("我的") uses type 2.
            CSProFAQListFragment csProFAQListFragment = new CSProFAQListFragment();
            csProFAQListFragment.setGoodsId(knowledgeId);
            switch (position) {
                case 0:
                    csProFAQListFragment.setQuestionType(4);
                    break;
                case 1:
                    csProFAQListFragment.setQuestionType(2);
                    break;
            }
            return csProFAQListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either reuses a fragment already in the manager or adds the one from
            // getItem. The tag is recorded in both cases.
            Object tag = super.instantiateItem(container, position);
            if (tag instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) tag).getTag());
            }
            return tag;
        }

        /**
         * Returns null for any position not yet instantiated, so callers must null-check the
         * result.
         */
        public Fragment getFragmentByPosition(int position) {
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }
    }

    /**
     * 问答入口
     */
    private void initCommitQuestionEntry() {
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter and its listener are created once, on the first tap. Later taps
                // reuse them and only run checkPermission again.
                if (answerPermissionPresenter == null) {
                    answerPermissionPresenter = new AnswerPermissionPresenter();
                    answerPermissionPresenter.setEventListener(new AnswerPermissionPresenter.OnEventListener() {
                        @Override
                        public void showLoadingDialog() {
                        }

                        @Override
                        public void dismissLoadingDialog() {
                        }

                        @Override
                        public void onGetPermission() {
                            // On permission, the question screen receives a query built from this
                            // screen's ids. secondCategoryId goes into pageIndex, and knowledgeId
                            // is narrowed to int for stage, which keeps only its low 32 bits.
                            // fromCSPro is also set to true.
                            FAQCategoryQuery query = new FAQCategoryQuery();
                            query.system = "app_yss";
                            query.pageIndex = secondCategoryId;
                            query.categoryId = categoryId;
                            query.stage = (int) knowledgeId;
                            query.fromCSPro = true;
                            query.goodsId = goodsId;
                            FAQCommitQuestionWithSearchActivity.start(CSProFaqListActivity.this, query);
                        }

                        @Override
                        public void onNoPermission() {
                            ToastUtils.showToast(getApplicationContext(), "当前科目无答疑服务权限!");
                        }
                    });
                }
                // The check is tied to the activity's composite subscription, which lets its
                // result go through that shared subscription list.
                answerPermissionPresenter.checkPermission(getCompositeSubscription(), secondCategoryId, categoryId);

            }
        });
    }

    private void initTitleBar() {
        titleLeftView = findViewById(R.id.faq_group_list_title_left_view);

        Drawable drawable = getResources().getDrawable(R.drawable.selector_common_back);
        // Setting explicit bounds of 9×17 dp is needed because setCompoundDrawables draws a
        // drawable at the bounds it already has.
        drawable.setBounds(0, 0, DensityUtils.dp2px(getApplicationContext(), 9), DensityUtils.dp2px(getApplicationContext(), 17));
        titleLeftView.setCompoundDrawables(drawable, null, null, null);
        titleLeftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.faq_group_list_title_left_view) {
            finish();
        }
    }

    // 处理消息机制的事件
    public void onEvent(MessageEvent msg) {
        Logger.info(this, "receive msg info " + msg.type.toString());
        // ON_FAQ_COMMIT_SUCCESS moves to page 1, the "我的" list, so a newly submitted question is
        // shown there.
        switch (msg.type) {
            case ON_FAQ_COMMIT_SUCCESS:
                // 我的模块设置选中
                viewPager.setCurrentItem(1);
                break;
            case ON_FAQ_COLLECT_QUESTION:
                //收藏成功,返回刷新
                if (adapter != null && adapter.getFragmentByPosition(2) != null) {
                    ((RelatedFaqListFragment) adapter.getFragmentByPosition(2)).refreshList();
                }
                // The event is ignored unless the adapter exists and a fragment is registered at
                // index 2.
                break;
        }
    }
}
