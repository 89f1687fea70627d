/*
 * Holds two separate lists of attention-user beans, one for recent users and one for attention
 * users, filled and read only through the setters and getters. Both lists start null and each
 * setter stores the given list reference as is, so the caller and this model share the same list.
 */
package com.velrono.data.server.discover.response;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;

import java.util.List;

public class DiscoverRecentAttentionUserModel {
    private List<DiscoverAttentionUserBean> recentUserList;
    private List<DiscoverAttentionUserBean> attentionUserList;

    public List<DiscoverAttentionUserBean> getRecentUserList() {
        return recentUserList;
    }

    public void setRecentUserList(List<DiscoverAttentionUserBean> recentUserList) {
        this.recentUserList = recentUserList;
    }

    public List<DiscoverAttentionUserBean> getAttentionUserList() {
        return attentionUserList;
    }

    public void setAttentionUserList(List<DiscoverAttentionUserBean> attentionUserList) {
        this.attentionUserList = attentionUserList;
    }
}
