/*
 * BaseRes wrapper whose data is a SearchData holding two lists, matching DiscoverTopic entries and
 * matching ArticleInfo entries, each read through its own getter.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.DiscoverTopic;

import java.util.List;

public class DiscoverSearchRes extends BaseRes {
    private SearchData data;

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }

    /** One page of search results: matching topics and articles. */
    public static class SearchData {
        /**
         * SearchData has getters only. Nothing in this class sets its two lists, so they are null
         * unless filled from outside it.
         */
        private List<DiscoverTopic> topicInfoList;
        private List<ArticleInfo> contentArticleList;

        public List<DiscoverTopic> getTopicInfoList() {
            return topicInfoList;
        }

        public List<ArticleInfo> getContentArticleList() {
            return contentArticleList;
        }
    }
}
