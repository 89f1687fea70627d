/*
 * Supplies the paged request for the users that a given user follows; the load-more base class
 * passes offset and limit, and each request carries the current login token and the stored user
 * ID.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.velrono.data.server.discover.response.DiscoverAttentionUserListRes;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Observable;

import com.velrono.data.DataManager;

public class AttentionUserPresenter extends BaseLoadMorePresenter<DiscoverAttentionUserListRes, DiscoverAttentionUserBean> {

    private long userId;

    public AttentionUserPresenter(long userId) {
        this.userId = userId;
    }

    @Override
    public Observable<DiscoverAttentionUserListRes> getObservable(boolean isLoading, int offset, int limit) {
        return DataManager.getInstance().getDiscoverDataApi().getAttentionUserList(UserUtils.getToken(), userId, offset, limit);
    }
}
