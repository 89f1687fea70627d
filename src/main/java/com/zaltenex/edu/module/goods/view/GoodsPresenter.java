/*
 * Registers a listener on the InteractiveService in the constructor and removes it in destroy. The
 * listener receives team and product push-list changes and product count changes, caches the
 * latest values and forwards them to the attached view. A push, or a GoodsUpdateEvent, shows the
 * view and loads the page data on the first show only. A non-push change that leaves both id lists
 * empty hides the view. While no view is attached, incoming values are still cached, but nothing
 * is forwarded to a view.
 */
package com.zaltenex.edu.module.goods.view;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.module.goods.state.GoodsUpdateEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.ghost.utils.StringUtils2;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveService;

/**
 * 货品、小组推送处理逻辑
 */
public class GoodsPresenter extends BasePresenter2 implements GoodsContract.Presenter {
    private GoodsContract.View view;

    private InteractiveService interactiveService;
    private InteractiveListener listener;

    private LiveLauncher goodsInfo;

    /**
     * Makes sure initData runs only on the first show. destroy clears it, so the page would load
     * again only after the presenter is destroyed.
     */
    private boolean dataInitialized = false;

    /**
     * The last base-count flag and value from onProductBaseCountChanged, which are sent together
     * with numberText on every count update.
     */
    private boolean baseVisible = false;
    private String numberText;
    private int baseCount = 0;

    public GoodsPresenter(InteractiveService interactiveService, LiveLauncher goodsInfo) {
        this.interactiveService = interactiveService;
        this.listener = new InteractiveListenerAdapter() {
            @Override
            public void onTeamPushListChange(long[] teamIds, boolean push, boolean emptyId) {
                updateTeams(push, teamIds);
            }

            @Override
            public void onProductPushListChange(long[] productIds, boolean push, boolean emptyId) {
                updateProducts(push, productIds);
            }

            @Override
            public void onProductCountChanged(String data) {
                numberText = data;
                updateNumber();
            }

            @Override
            public void onProductBaseCountChanged(boolean needShowBase, int baseCount) {
                baseVisible = needShowBase;
                // The qualified name is needed because the baseCount parameter shadows the field.
                GoodsPresenter.this.baseCount = baseCount;
                updateNumber();
            }
        };
        this.interactiveService.addListener(this.listener);

        this.goodsInfo = goodsInfo;
    }

    @Override
    public void attachView(GoodsContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.interactiveService.removeListener(listener);
        this.listener = null;
        this.dataInitialized = false;
    }

    /**
     * Starts as an empty array so the length checks in updateProducts work before any team push
     * has arrived.
     */
    private long[] teamIds = new long[]{};
    private void updateTeams(boolean push, long[] teamIds) {
        this.teamIds = teamIds;
        if(view != null) {
            if (push) {
                showGoodsView();
            }
            // The view hides only when both lists are empty. For example, a non-push team change
            // to [] while productIds is still [7] leaves the dialog open.
            if (!push && this.teamIds.length <= 0 && this.productIds.length <= 0) {
                view.hideView();
            }

            // The list is forwarded even after hiding, so the page keeps the current ids for the
            // next time it is shown.
            view.setTeams(teamIds);
        }
    }

    private long[] productIds = new long[]{};
    private void updateProducts(boolean push, long[] productIds) {
        this.productIds = productIds;
        if(view != null) {
            if (push) {
                showGoodsView();
            }
            if (!push && this.teamIds.length <= 0 && this.productIds.length <= 0) {
                view.hideView();
            }

            view.setProducts(productIds);
        }
    }

    @Override
    public void updateNumber() {
        // Nothing is sent until a count text has arrived. A base-count change alone (for example
        // true, 66) is cached and only appears together with the next non-empty count.
        if (view != null && !StringUtils2.isEmpty(numberText)) {
            view.setNumber(baseVisible, numberText, baseCount);
        }
    }

    /**
     * The method name follows the EventBus convention for main-thread delivery of
     * GoodsUpdateEvent, which opens the dialog without a push.
     */
    public void onEventMainThread(GoodsUpdateEvent event) {
        showGoodsView();
    }

    private void showGoodsView() {
        if (view != null) {
            view.showView();

            if (!dataInitialized) {
                // The lesson id is turned into a string by concatenation, because the view and the
                // URL builder take it as text.
                view.initData(goodsInfo.getAppId(),
                        goodsInfo.getAppVersion(),
                        goodsInfo.getAppToken(),
                        goodsInfo.getLessonId() + "",
                        goodsInfo.getRoomId());

                dataInitialized = true;
            }
        }
    }

}
