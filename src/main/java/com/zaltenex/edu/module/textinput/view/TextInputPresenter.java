/*
 * Receives ShowTextInput events and opens the text input through the attached view. When the room
 * chat setting disables discussion and the request targets the Discuss tab, it shows a centered
 * toast instead. attachView sets the view reference and detachView clears it, so every view call
 * is guarded against null.
 */
package com.zaltenex.edu.module.textinput.view;

import android.view.Gravity;
import android.widget.Toast;

import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.module.textinput.event.ShowTextInput;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.im.MessageService;
import com.zaltenex.im.RoomChatSetting;

public class TextInputPresenter extends BasePresenter2 implements TextInputContract.Presenter {
    private TextInputContract.View view;
    private MessageService messageService;
    public TextInputPresenter(MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void attachView(TextInputContract.View view) {
        bindView(view);
    }

    public void bindView(TextInputContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        messageService = null;
    }

    /**
     * In greenrobot EventBus, the onEventMainThread name means this handler is delivered on the
     * main thread.
     */
    public void onEventMainThread(ShowTextInput showTextInput) {
        // A null setting means no restriction is known, so the input opens for every tab.
        RoomChatSetting roomChatSetting = messageService.getRoomChatSetting();
        if (roomChatSetting != null) {
            if (roomChatSetting.getDisabledDiscuss() && showTextInput.getComponent() == TabType.Discuss) { // 讨论被禁言
                // With no view there is no Context for the toast, so the request is dropped and
                // the input is not opened.
                if (view == null) {
                    return;
                }
                Toast toast = Toast.makeText(view.getContext(), "老师屏蔽了上课发言", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
        showView(showTextInput.getComponent(), showTextInput.getText());
    }

    @Override
    public void showView(TabType type, String text) {
        if (view != null) {
            view.showView(type, text);
        }
    }
}
