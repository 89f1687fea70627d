/*
 * BaseRes wrapper whose private data is a CommentDetailBean: the first comment, its reply list and
 * the total count.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.CommentDetailBean;

public class CommentDetailRes extends BaseRes {
    private CommentDetailBean data;

    public CommentDetailBean getData() {
        return data;
    }

    public void setData(CommentDetailBean data) {
        this.data = data;
    }
}
