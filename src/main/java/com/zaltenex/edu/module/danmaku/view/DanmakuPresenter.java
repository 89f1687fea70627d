/*
 * Turns incoming room chat messages into danmaku lines on the attached view, and applies enable
 * events to it. The constructor registers a chat listener that passes each new message to
 * showMessage, and destroy removes that listener. The view is set by attachView and cleared by
 * detachView, and messages that arrive while no view is attached are dropped.
 */
package com.zaltenex.edu.module.danmaku.view;

import com.zaltenex.edu.component.chat.EmptyRoomChatListener;
import com.zaltenex.edu.component.chat.RoomChatComponent;
import com.zaltenex.edu.component.chat.RoomChatListener;
import com.zaltenex.edu.module.danmaku.event.DanmakuEnableEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.im.content.ContentType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.user.ImConfig;

import java.util.List;

public class DanmakuPresenter extends BasePresenter2 implements DanmakuContract.Presenter {
    private DanmakuContract.View view;

    private RoomChatComponent chatService;
    private RoomChatListener chatListener;

    public DanmakuPresenter(RoomChatComponent chatService) {
        this.chatService = chatService;
        this.chatListener = new EmptyRoomChatListener() {
            @Override
            public void onNewMessages(List<ImMessage> messages) {
                for (ImMessage message : messages) {
                    showMessage(message);
                }
            }
        };
        this.chatService.addRoomChatListener(this.chatListener);
    }

    /**
     * Passes the flag straight to the view when one is attached.
     */
    public void onEventMainThread(DanmakuEnableEvent e) {
        if (view != null) {
            view.setDanmakuEnable(e.getEnabled());
        }
    }
    public void setView(DanmakuContract.View view) {
        this.view = view;
    }

    @Override
    public void attachView(DanmakuContract.View view) {
        setView(view);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        chatService.removeRoomChatListener(this.chatListener);
        this.chatListener = null;
    }

    /**
     * Only text messages with a sender are shown, as "name：content". Students get one of the first
     * three colours at random, since Math.random() * 3 truncates to 0, 1 or 2 (for example 0.7
     * gives 2.1, so index 2). Every other role gets the fourth colour.
     */
    private void showMessage(ImMessage message) {
        if (view == null || message == null) {
            return;
        }
        if (message.getContentType() != ContentType.TEXT) {
            return;
        }
        int color[] = new int[] {0x1790C8, 0x2CC0D6, 0x31B0FF, 0xFF9B3A};
        int index;
        Assistant assistant = message.getSender();
        if (assistant == null) {
            return;
        }
        if (assistant.getRole() == ImConfig.STUDENT) {
            index = (int)(Math.random() * 3);
        }
        else {
            index = 3;
        }
        view.addDanmaku("" + assistant.getName() + "：" + message.getContent(), color[index]);
    }
}
