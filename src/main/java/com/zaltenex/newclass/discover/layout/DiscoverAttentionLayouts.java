/*
 * Supplies layout resource IDs for attention topic, attention user and fans items, and inherits
 * divider layout mapping from its parent. All callers share one instance through getInstance. Each
 * getter ignores its model argument and always returns a single fixed layout.
 */
package com.zaltenex.newclass.discover.layout;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverAttentionTopicModel;
import com.zaltenex.newclass.discover.model.DiscoverAttentionUserModel;
import com.zaltenex.newclass.discover.model.DiscoverFansModel;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.DividerLayoutMapper;

public class DiscoverAttentionLayouts extends DividerLayoutMapper {

    /**
     * The instance is created by class initialization the first time getInstance touches this
     * nested class, so creation is lazy and needs no explicit locking.
     */
    private static class AttentionLayoutHolder {
        private static DiscoverAttentionLayouts instance = new DiscoverAttentionLayouts();
    }

    public static DiscoverAttentionLayouts getInstance() {
        return AttentionLayoutHolder.instance;
    }

    public int getTopicLayout(DiscoverAttentionTopicModel topicModel) {
        return R.layout.discover_item_layout_attention_topic;

    }

    public int getUserLayout(DiscoverAttentionUserModel userModel) {
        return R.layout.discover_item_layout_attention_user;
    }

    public int getFansLayout(DiscoverFansModel fansModel) {
        return R.layout.discover_item_layout_fans;
    }

}
