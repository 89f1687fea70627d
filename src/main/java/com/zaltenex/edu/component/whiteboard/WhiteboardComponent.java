/*
 * Records, for each mode, the allowed whiteboard operation codes pushed by the whiteboard service,
 * but only while the class status is On. onInit registers a listener with the service and onUninit
 * removes it, each after calling the StatusComponent superclass. Status changes arrive through
 * onStatusChanged and are cached in classState, which the listener reads.
 */
package com.zaltenex.edu.component.whiteboard;

import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.status.StatusComponent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.whiteboard.WhiteboardListener;
import com.zaltenex.whiteboard.WhiteboardListenerAdapter;
import com.zaltenex.whiteboard.WhiteboardService;

public class WhiteboardComponent extends StatusComponent {
    private ComponentStatus classState;
    private WhiteboardService whiteboardService;
    private WhiteboardListener listener;

    /**
     * Both stay null until the first update for their mode, and they hold the service's array as
     * given, without a copy.
     */
    public int[] allowedOpsMode0;
    public int[] allowedOpsMode1;

    @Override
    protected void onInit() {
        super.onInit();
        whiteboardService = (WhiteboardService) getService(ServiceType.Whiteboard);
        listener = new WhiteboardListenerAdapter() {
            @Override
            public void onAllowedOPListChange(int mode, int[] opList) {
                // classState is null until the first status change, so updates before On, or
                // during any other status, are dropped and not replayed.
                if (classState != ComponentStatus.On) {
                    return;
                }
                // Modes other than 0 and 1 are ignored.
                if (mode == 1) {
                    allowedOpsMode1 = opList;
                } else if (mode == 0) {
                    allowedOpsMode0 = opList;
                }
            }
        };
        whiteboardService.addListener(listener);
    }

    @Override
    protected void onUninit() {
        super.onUninit();
        whiteboardService.removeListener(listener);
    }

    @Override
    protected void onStatusChanged(ComponentStatus status) {
        classState = status;
    }


    @Override
    public ComponentType getType() {
        return ComponentType.Whiteboard;
    }

}
