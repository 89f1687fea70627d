/*
 * Fragment that renders the action bar and turns its touches into EventBus posts. onCreateView
 * inflates the layout, wires the hand-up, rank, mic, message and portrait buttons and builds the
 * countdown popup. It then attaches itself to the presenter, so the presenter must already be set.
 * The mic icon and the countdown popup share one place on screen: while the countdown shows, the
 * mic is hidden and closed-mic updates are ignored. onDestroyView resets the mic, stops any
 * countdown and detaches from the presenter.
 */
package com.zaltenex.edu.module.actionbar.view;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.component.handup.event.HandEnabledEvent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.ModelWrapper;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeWrapper;
import com.zaltenex.edu.module.actionbar.widget.CountdownAnimation;
import com.zaltenex.edu.module.actionbar.widget.CountdownPopup;
import com.zaltenex.edu.module.actionbar.widget.MicView;
import com.zaltenex.edu.module.actionbar.widget.RedDotButton;
import com.zaltenex.edu.module.miccontrol.event.CountdownDismissEvent;
import com.zaltenex.edu.module.miccontrol.event.MicControlEvent;
import com.zaltenex.edu.module.rank.event.RankClickEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.ghost.widget.dialog.DialogExt;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class ActionBarView extends Fragment implements View.OnClickListener, ActionBarContract.View {
    private View chatToolsPanel;
    private Button handupButton;
    private Button hasHandupButton;
    private View rankButton;
    private MicView micView;
    private View micHolder;
    private RedDotButton imButton;
    private Button portraitButton;

    private ActionBarContract.Presenter presenter;
    /**
     * Built in onCreateView; the mic methods read whether it is showing to decide whether the
     * countdown holds the mic's place.
     */
    private CountdownPopup countdownPopup;

    @Override
    public void setPresenter(ActionBarContract.Presenter presenter) {
        bindPresenter((ActionBarContract.Presenter) presenter);
    }


    /**
     * Must be called before the view is created, because onCreateView calls attachView on this
     * presenter.
     */
    public void bindPresenter(ActionBarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clears only the hand-up touch listener; the other listeners stay attached.
     */
    @Override
    public void destroy() {
        if (this.handupButton != null) {
            this.handupButton.setOnTouchListener(null);
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                          Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.lc_fragment_action_bar, container, false);
        EduLog.logDebug("LC:ActionBarView", "onCreateView");

        chatToolsPanel = root.findViewById(R.id.chat_tools_panel);

        handupButton = (Button) root.findViewById(R.id.lc_action_btn_handup);
        // Hand-up is press-and-hold. Pressing swaps in the raised-hand button and posts
        // HandEnabledEvent(true), and lifting or a cancelled gesture swaps back and posts false.
        // Returning true on the down event makes the up or cancel event arrive here as well.
        handupButton
                .setOnTouchListener(new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(android.view.View v, MotionEvent event) {
                        //按下
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            // hasHandupButton is assigned before onCreateView returns, so it is
                            // set by the time any touch arrives.
                            hasHandupButton.setVisibility(android.view.View.VISIBLE);
                            handupButton.setVisibility(android.view.View.INVISIBLE);
                            EventBus.getDefault().post(new HandEnabledEvent(true));
                            return true;
                            //抬起
                        } else if ((MotionEvent.ACTION_UP == event.getAction())
                                //取消
                                || (MotionEvent.ACTION_CANCEL == event.getAction())) {
                            hasHandupButton.setVisibility(android.view.View.GONE);
                            handupButton.setVisibility(android.view.View.VISIBLE);
                            EventBus.getDefault().post(new HandEnabledEvent(false));
                            return true;
                        }
                        // Moves and other actions are not consumed.
                        return false;
                    }
                });
        hasHandupButton = (Button) root.findViewById(R.id.lc_action_btn_has_handup);
        // Starts hidden; only a press on the hand-up button shows it.
        hasHandupButton.setVisibility(android.view.View.GONE);


        rankButton = root.findViewById(R.id.lc_action_btn_rank);
        rankButton.setClickable(true);
        rankButton.setOnClickListener(new android.view.View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(android.view.View view) {
                EventBus.getDefault().post(new RankClickEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        micView = (MicView) root.findViewById(R.id.lc_action_btn_mic);
        micView.setOnClickListener(this);
        // Stays hidden until the presenter reports an open or closed mic.
        micView.setVisibility(android.view.View.GONE);

        micHolder = root.findViewById(R.id.lc_action_mic_holder);
        imButton = (RedDotButton) root.findViewById(R.id.lc_action_btn_im);
        imButton.setClickable(true);
        imButton.setOnClickListener(this);
        portraitButton = (Button) root.findViewById(R.id.lc_action_btn_portrait);
        portraitButton.setOnClickListener(this);

        countdownPopup = new CountdownPopup(getActivity());

        // Called last, so the presenter's initial pushes find every widget already bound.
        presenter.attachView(this);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopMicCountdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EduLog.logDebug("LC:ActionBarView", "onDestroyView");

        micView.reset();
        stopMicCountdown();
        // After this the presenter holds a null view and ignores events, so no later update
        // reaches these widgets.
        presenter.detachView();
    }

    // 设置消息/举手栏的显示状态
    @Override
    public void setViewVisible(boolean visible) {
        chatToolsPanel.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    @Override
    public void setMicOpen() {
        micView.setVisibility(android.view.View.VISIBLE);
        micView.setOpen();
    }

    @Override
    public void setMicClose() {
        // 倒计时还未结束，先不改变 mic 显示状态
        if (countdownPopup.isShowing()) {
            // Closed-mic updates are dropped while the popup shows. Its finish handler dismisses
            // it, and the mic shows again only on a later update from the presenter.
            return;
        }
        micView.setVisibility(android.view.View.VISIBLE);
        micView.setClose();
    }

    @Override
    public void setMicInvisible() {
        // Unlike setMicClose, this is not blocked by the countdown; it also stops and dismisses
        // any running countdown.
        micView.setClose();
        micView.setVisibility(android.view.View.GONE);
        stopMicCountdown();
    }

    private void hideMic() {
        micView.setVisibility(android.view.View.GONE);
        micView.reset();
    }

    @Override
    public void setMicCountdown() {
        // A second request while the popup is up is ignored, so the countdown is not restarted
        // partway through.
        if (countdownPopup.isShowing()) {
            return;
        }

        android.view.View rootView = getActivity().findViewById(R.id.lc_liveclass_root);
        // The popup is shown at the window origin over the live-class root; the coordinates passed
        // to startCountdown below place the animation.
        countdownPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

        // 定位到 micHolder
        int[] loc = new int[2];
        micHolder.getLocationInWindow(loc);

        // Anchors at 60% across and 30% down the mic holder in window coordinates. For example, a
        // holder at (100, 900) sized 50x40 gives (130, 912).
        float x = loc[0] + micHolder.getWidth() * 0.6f;
        float y = loc[1] + micHolder.getHeight() * 0.3f;
        countdownPopup.startCountdown(x, y, new CountdownAnimation.Listener() {
            @Override
            public void onFinish() {
                // The popup is dismissed first, then CountdownDismissEvent(true) is posted for
                // other listeners.
                stopMicCountdown();
                EventBus.getDefault().post(new CountdownDismissEvent(true));
            }
        });

        // The mic icon stays hidden and reset for as long as the countdown runs.
        hideMic();
    }

    @Override
    public void stopMicCountdown() {
        // Reached from detach, view destruction, a disabled mic and the countdown's finish,
        // whether or not the popup is showing.
        countdownPopup.stopCountdown();
        countdownPopup.dismiss();
    }

    @Override
    public void setRankListVisible(boolean visible) {
        rankButton.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setVolume(int value) {
        micView.setVolume(value);
    }



    @Override
    public void setConsultationState(boolean visible, boolean allowMic) {
        imButton.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        if (allowMic) {
            imButton.enable();
        } else {
            imButton.disable();
        }
    }

    @Override
    public void notifyNewMessage() {
        // Only adds the red dot; nothing in this class clears it.
        imButton.showRedDot();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(android.view.View v) {
        // Dispatches by view id for the three buttons that use this listener; the click is tracked
        // for analytics whatever the id.
        int viewId = v.getId();
        if (viewId == R.id.lc_action_btn_mic) {
            requestMic();
        } else if (viewId == R.id.lc_action_btn_im) {
            showConsultationDialog();
        } else if (viewId == R.id.lc_action_btn_portrait) {
            switchToPortrait();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void requestMic() {
        // Only posts a request; the mic display changes only when the presenter later pushes a new
        // state.
        EventBus.getDefault().post(new MicControlEvent());
    }

    private void showConsultationDialog() {
        new CommonDialogView.Builder(
                new DialogExt(getActivity(), R.style.lc_dialog_fullscreen_dim)
        ).setLayout(R.layout.lc_dlg_common)
                .setTitle("提示")
                .setIcon(R.drawable.lc_icon_to_portrait)
                .setMessage("是否要切换到竖屏查看老师回复的消息")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes posts two events in order: first the consultation tab selection,
                        // then the portrait orientation request.
                        EventBus.getDefault()
                                .post(new TabTypeWrapper(TabType.Consultation));
                        EventBus.getDefault()
                                .post(new ModelWrapper(ScreenOrientation.Portrait));
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only records the click for analytics.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).show();
    }

    private void switchToPortrait() {
        EduLog.logVerbose("LC:ActionBarView", "onToPortraitClick");
        EventBus.getDefault()
                .post(new ModelWrapper(ScreenOrientation.Portrait));
    }

    /**
     * The lifecycle overrides from here on only add analytics tracking to the base behaviour.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
