/*
 * Renders settings as a full-screen popup window and turns user actions into EventBus requests:
 * toggling camera or mic, switching camera facing, choosing video quality and leaving the class.
 * The presenter pushes state in through the set methods, which reach the popup only while it
 * exists. showView creates the popup lazily, and dismissing it clears the field, so the next
 * showView builds a fresh one. Clicks never change the displayed state directly; they post a
 * request and rely on the presenter to push the resulting state back.
 */
package com.zaltenex.edu.module.setting.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.camera.model.CameraFacing;
import com.zaltenex.edu.component.quality.model.QualityLevel;
import com.zaltenex.edu.module.activity.message.ActivityEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraDeviceEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraEnabledEvent;
import com.zaltenex.edu.module.interact.event.InteractComponentEvent;
import com.zaltenex.edu.module.miccontrol.event.CountdownDismissEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingView implements SettingContract.View {
    protected SettingContract.Presenter presenter;
    private Context context;
    private SettingPopup settingPopup;

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        attachPresenter((SettingContract.Presenter) presenter);
    }

    public SettingView(Context context) {
        this.context = context;
    }

    public void attachPresenter(SettingContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Dismissing also runs the dismiss listener, which nulls settingPopup; the presenter is
        // detached in either case.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
        presenter.detachView();
    }

    @Override
    public void showView() {
        // A null field means no popup is showing, since the dismiss listener clears it. Each show
        // therefore inflates a fresh layout with default control states until the presenter pushes
        // state.
        if (settingPopup == null) {
            settingPopup = new SettingPopup(context);
            settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference turns every set method into a no-op until the next
                    // showView.
                    settingPopup = null;
                }
            });
        }
        if (!settingPopup.isShowing()) {
            // Precondition: context is an Activity whose layout contains lc_liveclass_root. The
            // popup is anchored there at offset 0,0 and, being MATCH_PARENT, covers the window.
            View clickView = ((Activity) context).findViewById(R.id.lc_liveclass_root);
            settingPopup.showAtLocation(clickView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void setCamOpen() {
        // Calls made before showView or after dismissal are dropped, so state must be pushed again
        // after each showView.
        if (settingPopup != null) {
            settingPopup.showCameraOn();
        }
    }

    @Override
    public void setCamClose() {
        if (settingPopup != null) {
            settingPopup.showCameraOff();
        }
    }

    @Override
    public void setCamNoAppPermission() {
        if (settingPopup != null) {
            settingPopup.showCameraNoAppPermission();
        }
    }

    @Override
    public void setCamNoTeacherPermission() {
        if (settingPopup != null) {
            settingPopup.showCameraNoTeacherPermission();
        }
    }

    @Override
    public void setMicOpen() {
        if (settingPopup != null) {
            settingPopup.showMicOn();
        }
    }

    @Override
    public void setMicClose() {
        if (settingPopup != null) {
            settingPopup.showMicOff();
        }
    }

    @Override
    public void setMicNoAppPermission() {
        if (settingPopup != null) {
            settingPopup.showMicNoAppPermission();
        }
    }

    @Override
    public void setMicNoTeacherPermission() {
        if (settingPopup != null) {
            settingPopup.showMicNoTeacherPermission();
        }
    }

    @Override
    public void setCameraType(CameraFacing cameraType) {
        if (settingPopup != null) {
            settingPopup.setCameraType(cameraType);
        }
    }

    @Override
    public void setVideoQuality(QualityLevel currentLevel) {
        if (settingPopup != null) {
            settingPopup.setVideoQuality(currentLevel);
        }
    }

    /**
     * Popup whose controls reflect the state it is given: for the camera and mic buttons, selected
     * means on and enabled means the teacher allows use, and a note text explains unavailable
     * states.
     */
    public static class SettingPopup extends PopupWindow {
        private Button cameraButton;
        private TextView cameraNoteText;
        private Button micButton;
        private TextView micNoteText;
        private RadioButton frontCameraRadio;
        private RadioButton backCameraRadio;
        private List<RadioButton> qualityRadios;

        public SettingPopup(Context context) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            View view = LayoutInflater.from(context).inflate(R.layout.lc_popup_setting, null, false);
            setContentView(view);
            // Focusable and outside-touchable so outside touches and the back key can dismiss it;
            // the blank area below also dismisses on click.
            setOutsideTouchable(true);
            setFocusable(true);

            // 点击空白区域移除popup
            View emptyView = view.findViewById(R.id.lc_setting_empty);
            emptyView.setClickable(true);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 点击退出按钮退出教室
            View exitButton = view.findViewById(R.id.lc_setting_exit);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only posts ActivityEvent and leaves the popup open.
                    EventBus.getDefault().post(new ActivityEvent());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 点击openButton切换camera开关
            cameraButton = view.findViewById(R.id.lc_setting_camera);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Requests the opposite of the displayed state without changing it; the
                    // selected flag changes only through the show methods below. Example: a
                    // selected button posts CameraEnabledEvent(false).
                    EventBus.getDefault().post(new CameraEnabledEvent(!v.isSelected()));  // 发出切换需求
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            cameraNoteText = view.findViewById(R.id.lc_setting_camera_note);

            // 点击openButton切换mic开关
            micButton = view.findViewById(R.id.lc_setting_mic);
            micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Same pattern for the mic, except that the request is a CountdownDismissEvent
                    // carrying the desired on state.
                    EventBus.getDefault().post(new CountdownDismissEvent(!v.isSelected()));  // 发出切换需求
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            micNoteText = view.findViewById(R.id.lc_setting_mic_note);

            // 切换camera
            frontCameraRadio = (RadioButton) view.findViewById(R.id.lc_setting_front_camera);
            // Listeners also fire on programmatic setChecked, so setCameraType can raise a
            // CameraDeviceEvent for the side it checks.
            frontCameraRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only the newly checked side posts; the unchecked side's callback with
                        // false still reaches the analytics call but posts nothing.
                        EventBus.getDefault().post(new CameraDeviceEvent(CameraFacing.Front));  // 发出切换需求
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
            backCameraRadio = (RadioButton) view.findViewById(R.id.lc_setting_back_camera);
            backCameraRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        EventBus.getDefault().post(new CameraDeviceEvent(CameraFacing.Back));  // 发出切换需求
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            // 切换清晰度
            final int[] qualityViewIds = {
                    R.id.lc_setting_quality_origin,
                    R.id.lc_setting_quality_high,
                    R.id.lc_setting_quality_stand
            };
            // Parallel to qualityViewIds: index i pairs a radio id with its level, so both arrays
            // must keep the same length and order.
            final QualityLevel[] qualityLevels = {
                    QualityLevel.Origin,
                    QualityLevel.High,
                    QualityLevel.Stand
            };
            qualityRadios = new ArrayList<>();
            CompoundButton.OnCheckedChangeListener qualityChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The level comes from the tag set in the loop below. When setVideoQuality
                        // changes a radio's checked state, this listener also runs and posts an
                        // InteractComponentEvent for that level.
                        QualityLevel targetLevel = (QualityLevel) buttonView.getTag();
                        EventBus.getDefault().post(new InteractComponentEvent(targetLevel));  // 发出切换需求
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            };
            // Loop order follows the arrays, so setVideoQuality also searches Origin, then High,
            // then Stand.
            for (int i = 0; i < qualityViewIds.length; ++i) {
                RadioButton qualityRadio = (RadioButton) view.findViewById(qualityViewIds[i]);
                // Tagging each radio lets one shared listener and setVideoQuality map radios to
                // levels without a separate table.
                qualityRadio.setTag(qualityLevels[i]);
                qualityRadio.setOnCheckedChangeListener(qualityChangeListener);
                qualityRadios.add(qualityRadio);
            }
        }

        public void showCameraOn() {
            cameraButton.setEnabled(true);
            cameraButton.setSelected(true);
            cameraNoteText.setVisibility(View.GONE);
        }

        public void showCameraOff() {
            cameraButton.setEnabled(true);
            cameraButton.setSelected(false);
            cameraNoteText.setVisibility(View.GONE);
        }

        public void showCameraNoAppPermission() {
            // Leaves the enabled flag as it was, so the button stays clickable unless a
            // teacher-permission state disabled it.
            cameraButton.setSelected(false);
            cameraNoteText.setVisibility(View.VISIBLE);
            cameraNoteText.setText("未授权");
        }

        /**
         * This state also disables the button; showCameraOn and showCameraOff re-enable it.
         */
        public void showCameraNoTeacherPermission() {
            cameraButton.setEnabled(false);
            cameraButton.setSelected(false);
            cameraNoteText.setVisibility(View.VISIBLE);
            cameraNoteText.setText("不可用");
        }

        public void showMicOn() {
            micButton.setEnabled(true);
            micButton.setSelected(true);
            micNoteText.setVisibility(View.GONE);
        }

        public void showMicOff() {
            micButton.setEnabled(true);
            micButton.setSelected(false);
            micNoteText.setVisibility(View.GONE);
        }

        public void showMicNoAppPermission() {
            // As with the camera, the enabled flag is left unchanged.
            micButton.setSelected(false);
            micNoteText.setVisibility(View.VISIBLE);
            micNoteText.setText("未授权");
        }

        /**
         * Also disables the mic button; showMicOn and showMicOff enable it again.
         */
        public void showMicNoTeacherPermission() {
            micButton.setEnabled(false);
            micButton.setSelected(false);
            micNoteText.setVisibility(View.VISIBLE);
            micNoteText.setText("不可用");
        }

        public void setCameraType(CameraFacing cameraType) {
            // Front is set before back. Front checks front and unchecks back, Back does the
            // reverse, and any other value, including null, unchecks both.
            frontCameraRadio.setChecked(cameraType == CameraFacing.Front);
            backCameraRadio.setChecked(cameraType == CameraFacing.Back);
        }

        public void setVideoQuality(QualityLevel currentLevel) {
            // Checks the first radio whose tag equals currentLevel and stops. Nothing is unchecked
            // here, and a level with no radio, including null, changes nothing.
            for (RadioButton qualityRadio : qualityRadios) {
                if ((QualityLevel) qualityRadio.getTag() == currentLevel) {
                    qualityRadio.setChecked(true);
                    break;
                }
            }
        }
    }
}
