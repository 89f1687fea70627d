/*
 * Shows a list of users for userId. The class extends the raw base type, so the base class's
 * reflection finds no type arguments. For that reason convertToVisitables is overridden to wrap
 * each DiscoverAttentionUserBean directly. Tapping a row opens that user's author page by uid.
 */
package com.zaltenex.newclass.discover.author;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.zaltenex.newclass.discover.model.DiscoverAttentionUserModel;
import com.zaltenex.newclass.discover.presenter.AttentionUserPresenter;
import com.zaltenex.newclass.discover.presenter.BaseLoadMorePresenter;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.service.AppRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注用户列表
 */
public class DiscoverAttentionUserFragment extends BaseLoadMoreFragment {
    @Override
    protected BaseLoadMorePresenter createPresenter() {
        return createAttentionUserPresenter();
    }

    /**
     * Builds the presenter with userId, which initArguments has already filled.
     */
    protected AttentionUserPresenter createAttentionUserPresenter() {
        return new AttentionUserPresenter(userId);
    }

    @Override
    protected List convertToVisitables(List datas) {
        if(datas != null && datas.size() > 0){
            List<Visitable> visitableList = new ArrayList<>();
            for (Object item : datas) {
                DiscoverAttentionUserBean data = (DiscoverAttentionUserBean)item;
                visitableList.add(new DiscoverAttentionUserModel(data));
            }
            return visitableList;
        }
        return null;
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        adapter.setBaseOnItemClickListener(new AbstractBaseRecycleViewAdapter.BaseOnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                handleItemClick((Visitable) item, position);
            }

            public void handleItemClick(Visitable modelItem, int position) {
                // Only DiscoverAttentionUserModel rows that carry data open a page; other rows are
                // ignored.
                if (modelItem != null && modelItem instanceof DiscoverAttentionUserModel) {
                    DiscoverAttentionUserModel data = (DiscoverAttentionUserModel)modelItem;
                    if (data.getData() != null) {
                        AppRouter.openAuthorDetail(getActivity(), data.getData().getUid());
                    }
                }
            }
        });
    }
}
