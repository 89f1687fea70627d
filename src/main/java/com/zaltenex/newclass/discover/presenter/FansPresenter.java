/*
 * Serves the paged fan list of one author and lets the UI follow or unfollow users from that list.
 * The list request comes from the load-more base class, while follow actions are forwarded to an
 * AuthorFollowPresenter built on the same UI.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.entity.DiscoverFansBean;
import com.velrono.data.server.discover.response.DiscoverFansListRes;
import com.zaltenex.newclass.discover.presenter.ui.IAuthorFollowUI;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Observable;

import com.velrono.data.DataManager;

public class FansPresenter extends BaseLoadMorePresenter<DiscoverFansListRes, DiscoverFansBean> implements IAuthorFollowActionPresenter {

    private long authorId;
    IAuthorFollowActionPresenter followPresenter;

    public FansPresenter(long authorId, IAuthorFollowUI ui) {
        this.authorId = authorId;
        followPresenter = new AuthorFollowPresenter(ui);
    }

    @Override
    public Observable<DiscoverFansListRes> getObservable(boolean isLoading, int offset, int limit) {
        return DataManager.getInstance().getDiscoverDataApi().getFansList(UserUtils.getToken(), authorId, offset, limit);
    }

    /**
     * The authorId parameter names the user to follow and can differ from the field, which selects
     * whose fans are listed.
     */
    @Override
    public void followAuthor(String token, long authorId) {
        followPresenter.followAuthor(token, authorId);
    }

    @Override
    public void unFollowAuthor(String token, long authorId) {
        followPresenter.unFollowAuthor(token, authorId);
    }
}
