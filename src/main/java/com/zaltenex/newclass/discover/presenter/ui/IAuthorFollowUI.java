/*
 * Success callbacks carry the author id, so the view knows whose button to update; failures carry
 * only the error.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.zaltenex.newclass.discover.base.IBassDataUI;

/**
 * Results of following and unfollowing an author.
 */
public interface IAuthorFollowUI extends IBassDataUI {
    void onFollowAuthorSuccess(long authorId);

    void onFollowAuthorFail(Throwable throwable);

    void onUnFollowAuthorSuccess(long authorId);

    void onUnFollowAuthorFail(Throwable throwable);
}
