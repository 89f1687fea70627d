/*
 * Shows a topic list for userId. Its type arguments let the base class wrap each DiscoverTopic
 * into a DiscoverAttentionTopicModel through that model's constructor. Tapping a row opens the
 * topic detail screen by the topic id.
 */
package com.zaltenex.newclass.discover.author;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.zaltenex.newclass.discover.model.DiscoverAttentionTopicModel;
import com.zaltenex.newclass.discover.presenter.BaseLoadMorePresenter;
import com.zaltenex.newclass.discover.presenter.DiscoverAttentionTopicListPresenter;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.service.AppRouter;

/**
 * 关注话题列表
 */
public class DiscoverAttentionTopicFragment extends BaseLoadMoreFragment<DiscoverAttentionTopicListPresenter, DiscoverTopic, DiscoverAttentionTopicModel> {

    @Override
    protected DiscoverAttentionTopicListPresenter createPresenter() {
        return createAttentionTopicPresenter();
    }

    /**
     * Kept separate so that subclasses can supply another presenter. userId is already set,
     * because initArguments runs before initViews.
     */
    protected DiscoverAttentionTopicListPresenter createAttentionTopicPresenter(){
        return new DiscoverAttentionTopicListPresenter(userId);
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        // adapter is non-null here, because the base class calls onInitListeners after initViews.
        adapter.setBaseOnItemClickListener(new AbstractBaseRecycleViewAdapter.BaseOnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                handleItemClick((Visitable) item, position);
            }

            public void handleItemClick(Visitable modelItem, int position) {
                // Rows of any other model type are ignored, as are models without data.
                if (modelItem != null && modelItem instanceof DiscoverAttentionTopicModel) {
                    DiscoverAttentionTopicModel data = (DiscoverAttentionTopicModel)modelItem;
                    if (data.getData() != null) {
                        AppRouter.openTopicDetail(getActivity(), data.getData().getId());
                    }
                }
            }
        });
    }
}
