/*
 * Derives the hand-up state shown to the user from three inputs: the class status, whether raising
 * hands is allowed, and whether the local id appears in the latest list of raised hands.
 * updateHandUpStatus combines them into Disable, Up or Down and posts HandStateEvent only when
 * that result changes. Requests to raise or lower the hand go straight to SuiteService and leave
 * local state alone. The local state follows only when a HandUserIdsEvent lists or omits the local
 * id.
 */
package com.zaltenex.edu.component.handup;

import com.zaltenex.edu.component.handup.event.HandDownCountEvent;
import com.zaltenex.edu.component.handup.event.HandEnabledEvent;
import com.zaltenex.edu.component.handup.event.HandEvent;
import com.zaltenex.edu.component.handup.event.HandStateEvent;
import com.zaltenex.edu.component.handup.event.HandUpCountEvent;
import com.zaltenex.edu.component.handup.event.HandUserIdsEvent;
import com.zaltenex.edu.component.handup.model.HandState;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.status.StatusComponent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.EduLog;
import com.zaltenex.liveclass.SuiteService;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 举手组件
 */
public class HandUpComponent extends StatusComponent {
    private boolean handUpAllowed = false;
    private boolean handedUp = false;
    private HandState handUpStatus = HandState.None;

    @Override
    protected void onInit() {
        super.onInit();
    }

    public void onEventMainThread(HandDownCountEvent ev) {
        // Only a count of exactly 1 is acted on; any other count leaves the permission unchanged.
        if (ev.getCount() == 1) {
            handUpAllowed = false;
            updateHandUpStatus();
        }
    }

    public void onEventMainThread(HandUpCountEvent ev) {
        if (ev.getCount() == 1) {
            handUpAllowed = true;
            updateHandUpStatus();
        }
    }

    public void onEventMainThread(HandEvent ev) {
        // Sends a request only; handedUp changes later, when a HandUserIdsEvent arrives.
        toggleHandUp();
    }

    public void onEventMainThread(HandEnabledEvent ev) {
        if (ev.getEnabled()) {
            handUp();
        } else {
            cancelHandUp();
        }
    }

    public void onEventMainThread(HandUserIdsEvent ev) {
        long myUid;
        try {
            // The id matched against the list comes from getCourseTime(). If that throws, -1 is
            // used, so the user then counts as raised only if the list holds -1.
            myUid = getCourseTime();
        } catch (Exception e) {
            myUid = -1;
            EduLog.logInfo("LC:HandUpComponent", "get my yy uid with exception: " + e.getMessage());
        }

        List<Long> otherHandUps = ev.getUserIds();
        // Stops at the first match. With no match, including an empty list, the user is treated as
        // not raised.
        for (Long uid : otherHandUps) {
            if (uid == myUid) {
                handedUp = true;
                updateHandUpStatus();
                // 查到自己就不用继续了
                return;
            }
        }

        // 自己没有举手
        handedUp = false;
        updateHandUpStatus();
    }

    @Override
    protected void onUninit() {
        super.onUninit();
    }

    @Override
    protected void onStatusChanged(ComponentStatus status) {
        // Leaving On clears handedUp, so after a return to On the state reads Down, if raising is
        // allowed, until a new id list arrives.
        if (status != ComponentStatus.On) {
            handedUp = false;
        }
        updateHandUpStatus();
    }

    public boolean isHandedUp() {
        return handUpStatus == HandState.Up;
    }

    public boolean toggleHandUp() {
        // Decides from the derived state, so while the state is Disable it sends a raise request.
        if (isHandedUp()) {
            cancelHandUp();
        } else {
            handUp();
        }
        return true;
    }

    public boolean handUp() {
        try {
            // The service is looked up on every call. Any exception, including a failed lookup or
            // cast, is logged and swallowed, and the method returns true in every case.
            SuiteService suiteService = (SuiteService) getService(ServiceType.Suite);
            suiteService.handup();
        } catch (Exception e) {
            EduLog.logInfo("LC:HandUpComponent", "hand up with exception " + e.getMessage());
        }
        return true;
    }

    public boolean cancelHandUp() {
        try {
            SuiteService suiteService = (SuiteService) getService(ServiceType.Suite);
            suiteService.cancelHandup();
        } catch (Exception e) {
            EduLog.logInfo("LC:HandUpComponent", "hand down with exception " + e.getMessage());
        }
        return true;
    }

    /**
     * Any status other than On gives Disable regardless of the other flags. On with handUpAllowed
     * false also gives Disable. On, allowed and handedUp gives Up; otherwise the result is Down.
     */
    private void updateHandUpStatus() {
        HandState oldHandUpStatus = handUpStatus;
        if (getStatus() != ComponentStatus.On) {
            handUpStatus = HandState.Disable;
        } else if (!handUpAllowed) {
            handUpStatus = HandState.Disable;
        } else {
            handUpStatus = handedUp ? HandState.Up : HandState.Down;
        }

        if (oldHandUpStatus != handUpStatus) {
            EventBus.getDefault().post(new HandStateEvent(handUpStatus));
        }
    }

    @Override
    public ComponentType getType() {
        return ComponentType.HandUp;
    }
}
