/*
 * Fragment that renders the discussion panel and forwards user actions. Tapping the input text
 * posts a ShowTextInput event carrying the current text. The checkbox toggles the presenter's
 * teacher-only filter, and the plus area posts a SwitchVisibleEvent. The presenter must be set
 * before onCreateView, which attaches this view once all widgets exist; onDestroyView detaches it.
 * Show and hide are fragment transactions on this fragment itself.
 */
package com.zaltenex.edu.module.discuss.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.component.message.widget.MessageListView;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.module.controlbar.event.SwitchVisibleEvent;
import com.zaltenex.edu.module.textinput.event.ShowTextInput;
import com.zaltenex.im.message.ImMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DiscussView extends Fragment implements DiscussContract.View {
    private DiscussContract.Presenter presenter;

    // UI components
    private MessageListView messageList;
    private TextView inputView;
    private CheckBox onlyTeacherCheckBox;

    @Override
    public void setPresenter(DiscussContract.Presenter presenter) {
        bindPresenter((DiscussContract.Presenter) presenter);
    }

    public void bindPresenter(DiscussContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        View rootView = inflater.inflate(R.layout.lc_p_fragment_discuss, container, false);

        // Input message
        inputView = (TextView) rootView.findViewById(R.id.lc_p_discuss_input_msg);
        // The field is not edited in place; its text is handed to the shared text input as the
        // starting draft.
        inputView.setClickable(true);
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowTextInput(TabType.Discuss,
                        inputView.getText().toString()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Show only message from teacher
        onlyTeacherCheckBox = (CheckBox) rootView.findViewById(R.id.lc_p_discuss_only_teacher);
        // A setChecked call from setOnlyTeacher also fires this listener; the presenter ignores a
        // value equal to its current mode.
        onlyTeacherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setOnlyTeacher(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Layout plus
        View plusWithGuide = rootView.findViewById(R.id.lc_p_discuss_plus_with_guide);
        plusWithGuide.setClickable(true);
        plusWithGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new SwitchVisibleEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Messages
        messageList = (MessageListView) rootView.findViewById(R.id.lc_p_discuss_recyclerview);
        messageList.setup(false, false);

        // Attached last because the presenter's bindView immediately calls setOnlyTeacher,
        // setInputMessage, setMyUid and the list methods, which use the widgets assigned above.
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter keeps its message store, so the next onCreateView gets the history
        // replayed.
        presenter.detachView();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void showView() {
        // A transaction is committed only when visibility differs. commitAllowingStateLoss lets it
        // run after the activity state is saved, at the cost that the change may be lost on
        // restore.
        if (!isVisible()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.show(this);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void hideView() {
        if (isVisible()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setOnlyTeacher(boolean enable) {
        // The checkbox exists only after onCreateView, so earlier calls are dropped.
        if (onlyTeacherCheckBox != null) {
            onlyTeacherCheckBox.setChecked(enable);
        }
    }

    @Override
    public void setInputMessage(String msg) {
        try {
            inputView.setText(msg);
        } catch (Exception e) {
            // If setText throws, the error and the text are logged and the field falls back to
            // empty text.
            EduLog.logInfo("DiscussView",
                    "setInputMessage with exception: " + e.getMessage() + ", msg: " + msg);
            inputView.setText("");
        }
    }

    @Override
    public void setMyUid(long userId) {
        messageList.setMyUid(userId);
    }

    @Override
    public void removeAllMessages() {
        messageList.clearMessages();
    }

    @Override
    public void addNewMessages(List<ImMessage> messages) {
        messageList.appendMessages(messages);
    }

    @Override
    public void updateMessageStatus(ImMessage message) {
        messageList.addMessage(message);
    }

    @Override
    public void updateMessageRecall(ImMessage message) {
        // A recalled message is removed from the displayed list.
        messageList.removeMessage(message);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each analytics override calls the framework method first and then reports the same event
        // to the tracking helper.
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
