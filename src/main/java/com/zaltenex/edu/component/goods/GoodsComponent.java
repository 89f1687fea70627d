/*
 * Tracks two visibility flags: whether goods are available, which other code sets, and whether a
 * coupon is shown, which suite broadcasts drive. Each flag posts its own EventBus event,
 * GoodsVisibilityState or CouponVisibilityEvent, only when its value actually changes. Listeners
 * are attached to SuiteService and InteractiveService in onInit and removed in onUninit, so both
 * services must be obtainable from getService by then.
 */
package com.zaltenex.edu.component.goods;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.module.coupon.event.CouponVisibilityEvent;
import com.zaltenex.edu.module.goods.state.GoodsVisibilityState;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GoodsComponent extends AbstractComponent {
    private SuiteService suiteService;
    private SuiteListener suiteListener;
    private InteractiveService interactiveService;
    private InteractiveListener interactiveListener;

    private boolean goodsAvailable = false;
    private boolean couponShown = false;

    @Override
    public ComponentType getType() {
        return ComponentType.Goods;
    }

    @Override
    protected void onInit() {
        suiteService = (SuiteService) getService(ServiceType.Suite);
        interactiveService = (InteractiveService) getService(ServiceType.Interactive);

        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onCouponPushBroadcast(boolean isLargeClass, List<Integer> courseWareIds) {
                boolean couponShown;
                // A non-empty id list means a coupon is shown, and a null or empty list means
                // hidden; isLargeClass plays no part. For example, [3] shows it and [] hides it.
                if (courseWareIds != null && courseWareIds.size() > 0) {
                    couponShown = true;
                } else {
                    couponShown = false;
                }

                setCouponShown(couponShown);
            }

            @Override
            public void onNoMoreCouponBroadcast() {
                // Always hides the coupon, through the same change check, so a second call posts
                // nothing.
                setCouponShown(false);
            }
        };

        // Both listeners are detached in onUninit.
        suiteService.addListener(suiteListener);

        interactiveListener = new InteractiveListenerAdapter() {
        };

        interactiveService.addListener(interactiveListener);
    }

    @Override
    protected void onUninit() {
        // Removal needs the same instances that were added, so the fields are cleared only after
        // each removeListener call.
        suiteService.removeListener(suiteListener);
        suiteListener = null;
        interactiveService.removeListener(interactiveListener);
        interactiveListener = null;
    }

    public boolean isGoodsAvailable() {
        return goodsAvailable;
    }

    public boolean isCouponShown() {
        return couponShown;
    }

    /**
     * Repeated values post nothing; only a flip from the current value sends GoodsVisibilityState.
     */
    public void setGoodsAvailable(boolean goodsAvailable) {
        if (this.goodsAvailable != goodsAvailable) {
            this.goodsAvailable = goodsAvailable;
            EventBus.getDefault().post(new GoodsVisibilityState(this.goodsAvailable));
        }
    }

    private void setCouponShown(boolean couponShown) {
        if (this.couponShown != couponShown) {
            this.couponShown = couponShown;
            EventBus.getDefault().post(new CouponVisibilityEvent(this.couponShown));
        }
    }
}
