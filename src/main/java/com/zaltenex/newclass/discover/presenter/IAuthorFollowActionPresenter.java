/*
 * Follows or unfollows an author for the account the token names.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 关注和取消关注作者
 */
public interface IAuthorFollowActionPresenter {
    void followAuthor(String token, long authorId);

    void unFollowAuthor(String token, long authorId);
}
