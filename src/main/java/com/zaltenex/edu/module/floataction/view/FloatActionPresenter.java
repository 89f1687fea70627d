/*
 * Tracks whether product, team and coupon pushes are active through listeners that the constructor
 * registers on two services, and passes the combined state to the view. Each callback updates its
 * flags and calls refreshView, which does nothing until a view is bound. bindView replays the
 * current state and the rank-list visibility at once. Orientation and rank-list changes arrive
 * through the onEventMainThread handlers. detachView only drops the view, so state keeps updating
 * while detached; destroy() unregisters both listeners.
 */
package com.zaltenex.edu.module.floataction.view;

import com.zaltenex.edu.component.goods.GoodsComponent;
import com.zaltenex.edu.component.viewstate.event.ScreenOrientationEvent;
import com.zaltenex.edu.module.rank.RankComponent;
import com.zaltenex.edu.module.rank.event.RankListEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.ghost.utils.StringUtils2;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

import java.util.List;

public class FloatActionPresenter extends BasePresenter2 implements FloatActionContract.Presenter {

    private SuiteService suiteService;
    private InteractiveService interactiveService;
    private RankComponent rankService;
    private GoodsComponent hintController;

    private FloatActionContract.View view;

    private SuiteListener suiteListener;
    private InteractiveListener interactiveListener;

    /**
     * Stays landscape until a ScreenOrientationEvent changes it.
     */
    private ScreenOrientation orientation = ScreenOrientation.Landscape;

    private int productCount = 0; // 商品的推送数量
    private int teamCount = 0;    // 拼团的推送数量
    private boolean hasProductPush = false;
    private boolean hasTeamPush = false;
    private boolean hasCouponPush = false;

    public FloatActionPresenter(SuiteService suiteService, InteractiveService interactiveService, RankComponent rankService, GoodsComponent goodsWindowController) {
        this.suiteService = suiteService;
        this.interactiveService = interactiveService;
        this.rankService = rankService;
        this.hintController = goodsWindowController;

        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onCouponPushBroadcast(boolean isRestore, List<Integer> couponIds) {
                // A null or empty id list counts as no coupon.
                hasCouponPush = couponIds != null && couponIds.size() > 0;
                refreshView();
            }

            @Override
            public void onNoMoreCouponBroadcast() {
                hasCouponPush = false;
                refreshView();
            }
        };
        suiteService.addListener(suiteListener);

        interactiveListener = new InteractiveListenerAdapter() {
            @Override
            public void onProductPushListChange(long[] productIds, boolean isRestore, boolean hasPushed) {
                // && binds tighter than ||, so hasPushed alone sets the flag. For example, an
                // empty id array with hasPushed true gives hasProductPush true and productCount 0.
                hasProductPush = productIds != null && productIds.length > 0 || hasPushed;
                productCount = productIds != null ? productIds.length : 0;
                refreshView();
            }

            @Override
            public void onTeamPushListChange(long[] teamIds, boolean isRestore, boolean hasPushed) {
                hasTeamPush = teamIds != null && teamIds.length > 0 || hasPushed;
                teamCount = teamIds != null ? teamIds.length : 0;
                refreshView();
            }

            @Override
            public void onProductCountChanged(String last) {
                // Only a non-empty value can trigger the add-one effect, and showAddOneIfNeeded
                // also requires an active product or team push.
                if (!StringUtils2.isEmpty(last)) {
                    showAddOneIfNeeded();
                }
            }
        };
        interactiveService.addListener(interactiveListener);
    }

    @Override
    public void attachView(FloatActionContract.View baseView) {
        bindView(baseView);
    }

    public void bindView(FloatActionContract.View view) {
        this.view = view;
        refreshView();
        // rankService must not be null here, because it is dereferenced without a check.
        this.view.setRankListVisible(rankService.isRankListShown());
    }

    @Override
    public void detachView() {
        // The listeners stay registered, so flags keep changing and refreshView skips the view
        // until another bind.
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();

        suiteService.removeListener(suiteListener);
        suiteListener = null;

        interactiveService.removeListener(interactiveListener);
        interactiveListener = null;
    }

    private void refreshView() {
        if (view != null) {
            // Products and team deals share one entry, and its count is their sum; for example, 2
            // products and 1 team give 3.
            view.updateView(orientation, hasProductPush || hasTeamPush, hasCouponPush, productCount + teamCount);

            // hintController may be null, and is then skipped.
            if (hintController != null) {
                hintController.setGoodsAvailable(hasProductPush || hasTeamPush);
            }
        }
    }

    private void showAddOneIfNeeded() {
        if (view != null) {
            if (hasProductPush || hasTeamPush) {
                view.showAddOne();
            }
        }
    }

    /**
     * Follows the EventBus handler naming convention; it stores the new orientation and re-renders
     * so that the view can hide itself on a mismatch.
     */
    public void onEventMainThread(ScreenOrientationEvent event) {
        orientation = event.getScreenOrientation();
        refreshView();
    }

    public void onEventMainThread(RankListEvent event) {
        if (view != null) {
            view.setRankListVisible(event.isEnabled());
        }
    }
}
