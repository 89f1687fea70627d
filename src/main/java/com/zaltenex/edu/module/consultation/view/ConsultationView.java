/*
 * Fragment that renders the consultation chat: a connection status banner, the current assistant
 * name with a dropdown of assistants, a message list with pull-to-load-history, and an input row.
 * It keeps no chat state itself. The presenter pushes state in through the View methods, and user
 * actions go back either to the presenter or out as EventBus events. onCreateView wires the
 * widgets, puts the screen in its closed state and only then attaches to the presenter, whose
 * attach may open a conversation at once. setMaskView must be called before any path that hides
 * the user list, since hideUserList touches the mask.
 */
package com.zaltenex.edu.module.consultation.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.message.event.MessageBaseEvent;
import com.zaltenex.edu.component.message.widget.MessageListView;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.module.consultation.model.ImMemberList;
import com.zaltenex.edu.module.consultation.model.ServiceStatus;
import com.zaltenex.edu.module.consultation.widget.UserListPopup;
import com.zaltenex.edu.module.controlbar.event.SwitchVisibleEvent;
import com.zaltenex.edu.module.textinput.event.ShowTextInput;
import com.zaltenex.ghost.utils.CollectionUtils;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.im.ConnectionState;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ConsultationView extends Fragment implements ConsultationContract.View {

    /**
     * Set through setPresenter before onCreateView, which uses it to attach.
     */
    private ConsultationContract.Presenter presenter;

    private MessageListView messageList;
    private SwipeRefreshLayout swipeRefresh;
    private View statusLayout;
    private ImageView statusIcon;
    private TextView statusMessage;
    private View userListAnchor;
    private View inputLayout;
    private View nameLayout;
    private TextView consultationName;
    private View arrow;
    private View redDot;
    /**
     * Created on first use in showUserList and reused afterwards.
     */
    private UserListPopup userListPopup;
    /**
     * Full-screen mask from the host; it is clickable only while the user list is shown, and a tap
     * on it closes the list.
     */
    private View maskView;
    private TextView inputMessage;
    private TextView reloginView;

    @Override
    public void setPresenter(ConsultationContract.Presenter presenter) {
        bindPresenter((ConsultationContract.Presenter) presenter);
    }

    public void bindPresenter(ConsultationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Detaches from the presenter so it stops calling back, then closes any open user list.
     */
    @Override
    public void destroy() {
        this.presenter.detachView();

        hideUserList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lc_p_fragment_consultation, container, false);

        messageList = view.findViewById(R.id.lc_p_consultation_recyclerview);
        messageList.setup(true, true);

        swipeRefresh = view.findViewById(R.id.lc_p_consultation_status_swipe);
        // The spinner travels from 50 to 200 pixels down and scales while it appears.
        swipeRefresh.setProgressViewOffset(true, 50, 200);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling down asks the presenter for older messages; finishQueryMessages stops the
        // spinner when the query ends.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.queryMessages();
            }
        });

        statusLayout = view.findViewById(R.id.lc_p_consultation_status_layout);
        statusIcon = view.findViewById(R.id.lc_p_consultation_status_icon);
        statusMessage = view.findViewById(R.id.lc_p_consultation_status_message);
        // Tapping the status banner retries the connection.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                requestConnect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        userListAnchor = view.findViewById(R.id.lc_p_consultation_user_list_anchor);
        nameLayout = view.findViewById(R.id.lc_p_consultation_name_layout);
        nameLayout.setClickable(true);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                toggleUserList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        consultationName = view.findViewById(R.id.lc_p_consultation_consultation_name);
        arrow = view.findViewById(R.id.lc_p_consultation_arrow);
        redDot = view.findViewById(R.id.lc_p_consultation_red_dot);
        // The red dot stays hidden until setAssistantList finds an assistant with unread messages.
        redDot.setVisibility(View.INVISIBLE);

        inputLayout = view.findViewById(R.id.lc_p_consultation_input_layout);
        inputMessage = view.findViewById(R.id.lc_p_consultation_input_msg);
        inputMessage.setClickable(true);
        inputMessage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Opens the shared text input for this tab, seeded with the draft currently shown
                // here.
                EventBus.getDefault().post(new ShowTextInput(TabType.Consultation, inputMessage.getText().toString()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The relogin button also retries the connection; its label and enabled state are set by
        // setAssistantState and requestConnect.
        reloginView = view.findViewById(R.id.lc_p_consultation_relogin);
        reloginView.setClickable(true);
        reloginView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                requestConnect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View plusView = view.findViewById(R.id.lc_p_consultation_plus);
        plusView.setClickable(true);
        plusView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The plus button posts SwitchVisibleEvent with no data; the receiver decides what
                // to toggle.
                EventBus.getDefault().post(new SwitchVisibleEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // closeConversation runs first so input and refresh start disabled; attachView may then
        // open a conversation and turn them back on.
        closeConversation();
        presenter.attachView(this);
        return view;
    }

    /**
     * Switches the UI to a disabled connecting state right away and posts MessageBaseEvent, with
     * no check of the current state.
     */
    private void requestConnect() {
        showStatus("连接中...", R.drawable.lc_icon_send_normal);
        inputLayout.setVisibility(View.GONE);
        reloginView.setVisibility(View.VISIBLE);
        reloginView.setText("连接中");
        reloginView.setEnabled(false);
        EventBus.getDefault().post(new MessageBaseEvent());
    }

    public void setMaskView(View view) {
        this.maskView = view;
        this.maskView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                hideUserList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Show and hide go through a fragment transaction on this fragment's manager;
     * commitAllowingStateLoss lets them run even after the activity has saved its state.
     */
    @Override
    public void showView() {
        if (!isVisible()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.show(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void hideView() {
        if (isVisible()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(this);
            ft.commitAllowingStateLoss();
        }

        // Hiding the tab also closes the user list, whether or not the fragment was visible.
        hideUserList();
    }

    @Override
    public void setInputMessage(String message) {
        inputMessage.setText(message);
    }

    @Override
    public void setAssistantState(ServiceStatus service) {
        // SUCCESS shows the input row, FAIL offers an enabled retry button and LOADING a disabled
        // one. Any other state leaves the banner and input as they were.
        ConnectionState state = service.getStatus();
        if (state == ConnectionState.SUCCESS) {
            hideStatus();
            inputLayout.setVisibility(View.VISIBLE);
            reloginView.setVisibility(View.GONE);
        } else if (state == ConnectionState.FAIL) {
            showStatus("连接失败,点击重试...", R.drawable.lc_icon_send_normal);
            inputLayout.setVisibility(View.GONE);
            reloginView.setVisibility(View.VISIBLE);
            reloginView.setText("重新连接");
            reloginView.setEnabled(true);
        } else if (state == ConnectionState.LOADING) {
            showStatus("连接中...", R.drawable.lc_icon_send_normal);
            inputLayout.setVisibility(View.GONE);
            reloginView.setVisibility(View.VISIBLE);
            reloginView.setText("连接中...");
            reloginView.setEnabled(false);
        }

        // The name row can be tapped to open the list only when speaking is allowed, and the arrow
        // marks that.
        boolean isSpeakerAllowed = service.isSpeakerAllowed();
        if (isSpeakerAllowed) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.INVISIBLE);
        }
        nameLayout.setClickable(isSpeakerAllowed);

        // An open list is closed once the service is no longer joined or speaking is revoked.
        if (!service.isJoined() || !service.isSpeakerAllowed()) {
            hideUserList();
        }
    }

    @Override
    public void setAssistantList(ImMemberList members) {
        // An open list is refreshed with the new members; a closed one is not opened.
        if (isUserListShowing()) {
            showUserList(members.getMembers());
        }

        // The red dot shows if at least one assistant has unread messages.
        int visibility = View.INVISIBLE;
        for (Assistant assistant : members.getMembers()) {
            if (assistant.hasUnread()) {
                visibility = View.VISIBLE;
                break;
            }
        }
        redDot.setVisibility(visibility);
    }

    @Override
    public void openConversation(long myUid, String assistantName, List<ImMessage> messages) {
        nameLayout.setVisibility(View.VISIBLE);
        consultationName.setText(assistantName);

        inputMessage.setHint("欢迎畅所欲言");
        inputMessage.setClickable(true);
        swipeRefresh.setEnabled(true);

        messageList.setMyUid(myUid);
        // The list is cleared and refilled, and an empty conversation starts a history query right
        // away.
        messageList.clearMessages();
        messageList.setMessages(messages);
        if (CollectionUtils.isEmpty(messages)) {
            presenter.queryMessages();
        }
    }

    /**
     * Leaves the name row and message list as they are; only the name text, input taps and
     * pull-to-refresh are turned off.
     */
    @Override
    public void closeConversation() {
        consultationName.setText("");

        inputMessage.setClickable(false);
        swipeRefresh.setEnabled(false);
    }

    @Override
    public void finishQueryMessages() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void addOldMessages(List<ImMessage> messages) {
        // Old messages from a history query go through setMessages, while live ones are appended.
        messageList.setMessages(messages);
    }

    @Override
    public void addNewMessages(List<ImMessage> messages) {
        messageList.appendMessages(messages);
    }

    /**
     * A status change passes the message to addMessage, a recall to removeMessage, and a
     * load-progress update to updateMessage with its offset and total.
     */
    @Override
    public void updateStatus(ImMessage message) {
        messageList.addMessage(message);
    }

    @Override
    public void updateRecall(ImMessage message) {
        messageList.removeMessage(message);
    }

    @Override
    public void updateProgress(ImMessage message, long offset, long total) {
        messageList.updateMessage(message, offset, total);
    }

    /**
     * The banner is shown with the given text and icon; every caller here passes the same send
     * icon.
     */
    public void showStatus(String message, int iconId) {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(iconId);
        statusMessage.setText(message);
    }

    public void hideStatus() {
        statusLayout.setVisibility(View.GONE);
    }

    private boolean isUserListShowing() {
        return userListPopup != null && userListPopup.isShowing();
    }

    /**
     * An empty or null list closes the popup instead of showing an empty dropdown.
     */
    private void showUserList(List<Assistant> assistants) {
        if (assistants == null || assistants.size() <= 0) {
            hideUserList();
            return;
        }

        if (userListPopup == null) {
            userListPopup = new UserListPopup(getActivity(), R.layout.lc_popup_im_user_list_portrait, R.layout.lc_list_item_im_user);
            // Picking an assistant closes the list first, then asks the presenter to open that
            // user's conversation.
            userListPopup.setOnUserClickListener(new UserListPopup.OnUserClickListener() {
                @Override
                public void onUserClick(Assistant assistant) {
                    hideUserList();

                    presenter.openConversation(assistant.getUserId());
                }
            });
        }

        userListPopup.setUsers(assistants);
        // The popup drops 81 dp below the anchor, and the mask becomes clickable so a tap on it
        // dismisses the list.
        userListPopup.showAsDropDown(userListAnchor, 0, DensityUtils.dp2px(getActivity(), 81.0F));
        maskView.setClickable(true);
    }

    private void hideUserList() {
        if (userListPopup != null && userListPopup.isShowing()) {
            userListPopup.dismiss();
        }
        maskView.setClickable(false);
    }

    private void toggleUserList() {
        if (isUserListShowing()) {
            hideUserList();
        } else {
            // The list is read from the presenter each time it opens, not cached here.
            showUserList(presenter.getAssistantList());
        }
    }

    /**
     * These lifecycle overrides only call super and report to the Sensors analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);

    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
