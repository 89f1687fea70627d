/*
 * Groups one firstComment with a list of CommentBean replies and an int total, all Serializable.
 * total is stored apart from list, so it need not equal list.size() for a single page.
 */
package com.velrono.data.server.discover.entity;

import java.io.Serializable;
import java.util.List;

public class CommentDetailBean implements Serializable {
    private CommentBean firstComment;
    private List<CommentBean> list;
    private int total;

    public CommentBean getFirstComment() {
        return firstComment;
    }

    public void setFirstComment(CommentBean firstComment) {
        this.firstComment = firstComment;
    }

    public List<CommentBean> getList() {
        return list;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
