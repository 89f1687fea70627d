package com.velrono.data.server.discover.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendListModel implements Serializable {
    public Object mRecommendArticleList;
    public Object mStickArticleList;
}
