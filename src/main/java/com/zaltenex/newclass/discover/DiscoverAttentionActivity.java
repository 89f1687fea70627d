/*
 * Tabbed page showing what a user follows, with a users tab and a topics tab. It is reachable by
 * the router path "/attention" or through start. The user id is read from the intent in
 * parseIntent and copied into the arguments of both tab fragments, and it stays 0 when the extra
 * is missing. An optional tab index picks the starting page.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltenex.newclass.base.CommonViewpagerActivity;
import com.zaltenex.newclass.base.TabPageItem;
import com.zaltenex.newclass.discover.author.DiscoverAttentionTopicFragment;
import com.zaltenex.newclass.discover.author.DiscoverAttentionUserFragment;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;
import java.util.List;

@RouterUri(path = {"/attention"})
public class DiscoverAttentionActivity extends CommonViewpagerActivity{
    private long userId;

    // Adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context. Only the uid is set;
    // the tab index extra is left out.
    public static void start(Context context,long uid) {
        Intent intent = new Intent(context, DiscoverAttentionActivity.class);
        intent.putExtra("intent_uid",uid);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if(intent!=null){
            userId  = intent.getLongExtra("intent_uid",0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 (no extra) keeps the pager's default page. Otherwise the index follows the order of
        // getTabPageItems: 0 is users, 1 is topics.
        int tabIndex = getIntent().getIntExtra("intent_tab_index", -1);
        if (tabIndex > -1) {
            getCommonViewPager().setCurrentItem(tabIndex);
        }
    }

    @Override
    protected List<TabPageItem> getTabPageItems() {
        // Each fragment gets its own Bundle carrying the same uid; the list order sets the tab
        // order.
        List<TabPageItem> mItems = new ArrayList<>();
        DiscoverAttentionUserFragment userFragment = new DiscoverAttentionUserFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("intent_uid",userId);
        userFragment.setArguments(bundle);
        TabPageItem userTab = new TabPageItem(userFragment, "用户");
        DiscoverAttentionTopicFragment topicFragment = new DiscoverAttentionTopicFragment();
        Bundle topicBundle = new Bundle();
        topicBundle.putLong("intent_uid",userId);
        topicFragment.setArguments(topicBundle);
        TabPageItem topicTab = new TabPageItem(topicFragment, "话题");
        mItems.add(userTab);
        mItems.add(topicTab);
        return mItems;
    }

    @Override
    protected String getTitleText() {
        return "关注";
    }
}
