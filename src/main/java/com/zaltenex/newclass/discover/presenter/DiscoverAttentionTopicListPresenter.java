/*
 * Paged list of the topics followed by the user whose uid is given at construction. The base class
 * does the paging, and each request sends the current token, that uid, the offset and the row
 * count.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.response.DiscoverAttentionTopicListRes;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Observable;

/**
 * @Description: 关注话题列表
 */
public class DiscoverAttentionTopicListPresenter extends BaseLoadMorePresenter<DiscoverAttentionTopicListRes, DiscoverTopic> {

    private long mUid;

    public DiscoverAttentionTopicListPresenter(long uid) {
        mUid = uid;
    }



    @Override
    public Observable<DiscoverAttentionTopicListRes> getObservable(boolean isRefresh, int from, int rowsCount) {
        return DataManager.getInstance().getDiscoverjApi().getAttentionTopicList(UserUtils.getToken(), mUid, from, rowsCount);
    }


}
