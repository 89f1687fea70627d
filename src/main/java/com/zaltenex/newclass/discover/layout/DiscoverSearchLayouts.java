/*
 * Maps search result items for titles, topics and users to their layout resource IDs. getInstance
 * returns one shared instance, created lazily when the nested holder class is first initialized.
 * Each getter ignores its model argument and returns the same layout for every item of that type.
 */
package com.zaltenex.newclass.discover.layout;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverSearchTitleItemModel;
import com.zaltenex.newclass.discover.model.DiscoverSearchTopicItemModel;
import com.zaltenex.newclass.discover.model.DiscoverSearchUserItemModel;

public class DiscoverSearchLayouts{

    /**
     * Class initialization of this holder runs only on first access from getInstance, so the
     * instance is built once and on demand.
     */
    private static class SearchLayoutHolder {
        private static DiscoverSearchLayouts instance = new DiscoverSearchLayouts();
    }

    public static DiscoverSearchLayouts getInstance() {
        return DiscoverSearchLayouts.SearchLayoutHolder.instance;
    }
    public int getTitleItemLayout(DiscoverSearchTitleItemModel discoverSearchTitleItemModel) {
        return R.layout.discover_serach_title_item;
    }

    public int getTopicItemLayout(DiscoverSearchTopicItemModel discoverSearchTopicItemModel) {
        return R.layout.discover_topic_item;
    }
    public int getUserItemLayout(DiscoverSearchUserItemModel discoverSearchUserItemModel) {
        return R.layout.discover_search_user_item;
    }

}
