/*
 * Keeps the base article list but flips two hooks: the base passes isShowHeader to
 * setAttentionEnabled (off here) and isShowAttention to setMoreEnabled (on here).
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;

/**
 * 作者文章列表Adapter
 */
public class DiscoverAuthorArticleListAdapter extends DiscoverBaseArticleListAdapter {

    public DiscoverAuthorArticleListAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isShowHeader() {
        return false;
    }

    @Override
    public boolean isShowAttention() {
        return true;
    }
}
