/*
 * Bridges resend requests posted on the default EventBus to the IM service. onInit registers this
 * component and onUninit unregisters it, so requests are only handled between those calls.
 */
package com.zaltenex.edu.component.message;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.message.event.ResendRequest;
import com.zaltenex.im.MessageService;

import de.greenrobot.event.EventBus;

public class ResendComponent extends AbstractComponent {

    @Override
    public ComponentType getType() {
        return ComponentType.Message;
    }

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers each ResendRequest here on the main thread. If no IM service is available,
     * the request is silently dropped.
     */
    public void onEventMainThread(ResendRequest request) {
        MessageService imService = (MessageService) this
                .getService(ServiceType.IM);
        if (imService == null) {
            return;
        }
        imService.resendMessage(request.getMessage(),
                request.getMessageId(), request.getTimestamp());
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);
    }
}
