/*
 * Forwards the interactive service's rank callbacks to EventBus. onInit registers a listener that
 * stores list visibility and rank data here and posts RankListEvent, RankClickEvent and
 * RankDataEvent for the view layer. onUninit removes that same listener, so onInit must run first.
 * Entering the After status forces the list hidden.
 */
package com.zaltenex.edu.module.rank;

import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.status.StatusComponent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.module.rank.event.RankClickEvent;
import com.zaltenex.edu.module.rank.event.RankDataEvent;
import com.zaltenex.edu.module.rank.event.RankListEvent;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveService;

import de.greenrobot.event.EventBus;

public class RankComponent extends StatusComponent {
    private InteractiveService interactiveService;
    private InteractiveListener interactiveListener;

    /**
     * 排行榜显示状态
     */
    private boolean rankListShown = false;

    /**
     * 排行榜内容
     */
    private String rankData = "";

    @Override
    public ComponentType getType() {
        return ComponentType.Rank;
    }

    @Override
    protected void onInit() {
        super.onInit();
        interactiveService = (InteractiveService) getService(ServiceType.Interactive);

        interactiveListener = new InteractiveListenerAdapter() {
            @Override
            public void onRankListSwitch(boolean rankListShow) {
                setRankListShown(rankListShow);
            }

            @Override
            public void onRankListUpdate(String ranks) {
                setRankData(ranks);
            }
        };
        interactiveService.addListener(interactiveListener);
    }

    @Override
    protected void onUninit() {
        super.onUninit();
        // Uses the listener instance stored in onInit, so onInit must have run before this.
        interactiveService.removeListener(interactiveListener);
    }

    @Override
    protected void onStatusChanged(ComponentStatus status) {
        // Only the After status hides the list; other statuses leave both visibility and rank data
        // untouched.
        if (status == ComponentStatus.After) {
            setRankListShown(false);
        }
    }

    private void setRankListShown(boolean show) {
        // Posts only on a real change, so a repeated switch to the same state sends nothing.
        // Showing posts RankListEvent(true) before RankClickEvent, and the presenter then shows
        // the view and pushes the cached data.
        if (rankListShown != show) {
            rankListShown = show;
            EventBus.getDefault().post(new RankListEvent(show));
            if (show) {
                // 同步排行榜内容
                EventBus.getDefault().post(new RankClickEvent());
            }
        }
    }

    public boolean isRankListShown() {
        return rankListShown;
    }

    private void setRankData(String ranks) {
        // Caches the data for later RankClickEvent handling and posts it every time, even when
        // unchanged; it is an empty string until the first update.
        rankData = ranks;
        EventBus.getDefault().post(new RankDataEvent(ranks));
    }

    public String getRankData() {
        return rankData;
    }
}
