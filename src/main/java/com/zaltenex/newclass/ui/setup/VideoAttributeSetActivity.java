/*
 * Shows four player settings switches, each read from IjkConfigFacade and written back as soon as
 * it changes: the codec option, the sound-touch option, HTTPS use and HTTP DNS use. The codec and
 * sound-touch listeners also set settingChanged, and on back press trackSettingChange sends one
 * analytics event with those two switches' final states.
 */
package com.zaltenex.newclass.ui.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zaltenex.ijkconfig.IjkConfigFacade;
import com.zaltenex.ijkconfig.model.TriState;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoAttributeSetActivity extends AppBaseActivity {
    private Switch softCodecSwitch;
    private Switch soundTouchSwitch;
    /**
     * Set only by the codec and sound-touch listeners; the HTTPS and HTTP DNS switches never mark
     * a change.
     */
    private boolean settingChanged = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoAttributeSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_attribute_set);
        softCodecSwitch = (Switch) findViewById(R.id.switch_soft_codec_set_imported);
        // Each listener is attached before setChecked restores the stored state. When the stored
        // value turns a switch on, its listener runs once during onCreate, rewrites the same value
        // and, for the first two switches, sets settingChanged.
        softCodecSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingChanged = true;
                // Checked stores TriState.FALSE and unchecked stores TriState.NONE. The switch
                // shows checked only for a stored FALSE, so a stored TRUE shows as unchecked.
                IjkConfigFacade.setMediaCodecOption(VideoAttributeSetActivity.this, isChecked ? TriState.FALSE : TriState.NONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        softCodecSwitch.setChecked( IjkConfigFacade.getMediaCodecOption(this) == TriState.FALSE);

        soundTouchSwitch = (Switch) findViewById(R.id.switch_sound_touch_set_imported);
        soundTouchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingChanged = true;
                // Checked stores TriState.TRUE and unchecked stores TriState.NONE, so a stored
                // FALSE shows as unchecked.
                IjkConfigFacade.setSoundTouchOption(VideoAttributeSetActivity.this, isChecked ? TriState.TRUE : TriState.NONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        soundTouchSwitch.setChecked(IjkConfigFacade.getSoundTouchOption(this) == TriState.TRUE);

        Switch netModeSwitch = (Switch) findViewById(R.id.switch_net_set_imported);
        netModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HTTPS and HTTP DNS are plain booleans, stored exactly as switched.
                IjkConfigFacade.setUseHttps(VideoAttributeSetActivity.this, isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        netModeSwitch.setChecked( IjkConfigFacade.isUseHttps(this));

        Switch netDNSSwitch = (Switch) findViewById(R.id.switch_netdns_set_imported);
        netDNSSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IjkConfigFacade.setUseHttpDns(VideoAttributeSetActivity.this, isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        netDNSSwitch.setChecked( IjkConfigFacade.isUseHttpDns(this));

    }

    /**
     * Sends nothing unless a codec or sound-touch listener ran. For example, a device on SDK 30
     * with sound touch on and the codec switch off sends model_30_1_0.
     */
    private void trackSettingChange() {
        if (settingChanged) {
            // soundTouchSwitch = true 1, softCodeSwitch = true 2
            int softCodecValue = softCodecSwitch.isChecked() ? 2 : 0;
            int soundTouchValue = soundTouchSwitch.isChecked() ? 1 : 0;
            String value = Build.MODEL + "_" + Build.VERSION.SDK_INT
                    + "_" + soundTouchValue
                    + "_" + softCodecValue;
            EventTracker.trackEventWithParam(getApplicationContext(), "video_attribute_set", "video_set_key", value);
        }
    }

    @Override
    public void onBackPressed() {
        // The event is sent before super.onBackPressed finishes the screen; leaving any other way
        // sends no event.
        trackSettingChange();
        super.onBackPressed();
    }
}
