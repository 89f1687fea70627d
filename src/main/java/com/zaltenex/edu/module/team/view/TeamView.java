/*
 * Shows team notices in a small popup dialog anchored at the top-left of the screen and reused
 * from one notice to the next. The presenter drives it through showTeam, dismissTeam and isShow,
 * and setScreenOrientation moves the popup between a portrait and a landscape position. Tapping
 * the popup body posts the notice's default action, and tapping its button posts the first
 * button's action, each as a ChatMessageEvent on the EventBus.
 */
package com.zaltenex.edu.module.team.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.module.activity.message.ChatMessageEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.ghost.utils.StringUtils2;
import com.zaltenex.ghost.widget.dialog.DialogExt;
import com.zaltenex.interactive.TeamInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class TeamView implements TeamContract.View {

    private TeamContract.Presenter presenter;

    private ScreenOrientation orientation;
    private Context context;
    private TeamDialog teamDialog;

    @Override
    public void setPresenter(TeamContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public TeamView(Context context) {
        this.context = context;
    }

    public void bindPresenter(TeamContract.Presenter presenter) {
        this.presenter = presenter;
        // The link runs both ways from here: the presenter keeps this view until destroy detaches
        // it.
        presenter.attachView(this);
    }

    @Override
    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        // The orientation is kept so that a dialog created later in showTeam gets the same
        // position.
        this.orientation = screenOrientation;
        if (teamDialog != null) {
            teamDialog.applyOrientation(orientation);
        }
    }

    @Override
    public void showTeam(TeamInfo teamInfo) {
        if (teamDialog == null) {
            // The dialog is created on first use and then reused; until an orientation arrives the
            // field is null, and applyOrientation takes its landscape branch.
            teamDialog = new TeamDialog(context);
            teamDialog.applyOrientation(orientation);
        }
        teamDialog.bindTeamInfo(teamInfo);
        teamDialog.show();
        // A tap outside closes the notice early; isShow then returns false, so the presenter's
        // next enqueue can show a notice straight away.
        teamDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean isShow() {
        return teamDialog != null && teamDialog.isShowing();
    }

    @Override
    public void dismissTeam() {
        if (teamDialog != null) {
            teamDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Detaching first stops the presenter from driving a dialog that is being released.
        presenter.detachView();
        if (teamDialog != null) {
            teamDialog.dismiss();
            teamDialog.releaseResources();
            teamDialog = null;
        }
    }

    private class TeamDialog extends DialogExt {
        private Context dialogContext;

        private android.view.View rootView;
        private TextView nameText;
        private TextView titleText;
        private TextView subtitleText;
        private TextView teamButton;

        private TeamInfo teamInfo;

        public TeamDialog(Context context) {
            super(context);
            dialogContext = context;
            initViews();
        }

        private void initViews() {
            // Sets up a wrap-content window anchored at the top-left; the action button stays
            // hidden until bindTeamInfo finds a button.
            setDimEnabled(false);
            setFullScreen(false);
            setFocusEnabled(false);
            useWrapContentWidth();
            useWrapContentHeight();

            setContentView(R.layout.lc_dlg_team);
            setGravity(Gravity.LEFT|Gravity.TOP);

            nameText = (TextView) findViewById(R.id.nameTv);
            titleText = (TextView) findViewById(R.id.titleTv);
            subtitleText = (TextView) findViewById(R.id.subTitleTv);
            teamButton = (TextView) findViewById(R.id.teamBtn);
            teamButton.setVisibility(android.view.View.GONE);

            teamButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(android.view.View v) {
                    // Only the first button's action is posted, and a notice with no buttons posts
                    // nothing; the click is tracked in either case.
                    if (teamInfo != null && teamInfo.getButtons() != null && teamInfo.getButtons().size() > 0) {
                        EventBus.getDefault().post(new ChatMessageEvent(teamInfo.getButtons().get(0).getAction()));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            rootView = findViewById(R.id.rootView);
            rootView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(android.view.View v) {
                    // The default action is posted only when it is non-empty.
                    if (teamInfo != null && !StringUtils2.isEmpty(teamInfo.getDefaultAction())) {
                        EventBus.getDefault().post(new ChatMessageEvent(teamInfo.getDefaultAction()));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // add animation
            getWindow().setWindowAnimations(R.style.teamAnim);
        }

        public void applyOrientation(ScreenOrientation orientation) {
            // Both orientations use a 12dp left offset. Portrait puts the top 12dp below
            // LayoutMetrics.thirdTop. Any other orientation, null included, uses half of
            // landscapeWidth minus 40dp: for example, a landscapeWidth of 1000 px with 40dp
            // converting to 80 px gives an offset of 420 px.
            if (orientation == ScreenOrientation.Portrait) {
                int padding = DensityUtils.dpToPx(dialogContext, 12);
                setOffsetY(LayoutMetrics.thirdTop + padding);
                setOffsetX(padding);
            } else {
                int padding = DensityUtils.dpToPx(dialogContext, 12);
                setOffsetY(LayoutMetrics.landscapeWidth / 2 - DensityUtils.dpToPx(dialogContext, 40));
                setOffsetX(padding);
            }
        }

        public void bindTeamInfo(TeamInfo teamInfo) {
            this.teamInfo = teamInfo;
            // A null notice is stored, but the previous texts and styling stay in place.
            if (this.teamInfo != null) {
                nameText.setText(teamInfo.getDesc());
                titleText.setText(teamInfo.getTitle());
                subtitleText.setText(teamInfo.getSubtitle());
                // With a button, the name text is narrowed to 170dp to leave room for it; without
                // one it gets 220dp.
                if (teamInfo.getButtons() != null && teamInfo.getButtons().size() > 0) {
                    teamButton.setText(teamInfo.getButtons().get(0).getTitle());
                    teamButton.setVisibility(android.view.View.VISIBLE);
                    nameText.setWidth(DensityUtils.dpToPx(getContext(), 170));
                } else {
                    teamButton.setVisibility(android.view.View.GONE);
                    nameText.setWidth(DensityUtils.dpToPx(getContext(), 220));
                }
                // Style 0 uses the first background with red button text; every other style value
                // uses the second background with blue text.
                if (teamInfo.getStyle() == 0) {
                    rootView.setBackgroundResource(R.drawable.lc_team_bg);
                    teamButton.setTextColor(getContext().getResources().getColor(R.color.lc_red));
                } else {
                    rootView.setBackgroundResource(R.drawable.lc_team_bg1);
                    teamButton.setTextColor(getContext().getResources().getColor(R.color.lc_blue));
                }
            }
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        public void releaseResources() {

        }
    }

}
