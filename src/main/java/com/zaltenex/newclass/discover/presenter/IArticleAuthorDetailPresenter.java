/*
 * Requests one author's home page details by the author's id.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 作者主页信息
 */
public interface IArticleAuthorDetailPresenter {
    void getAuthorDetailInfo(long authorId);
}
