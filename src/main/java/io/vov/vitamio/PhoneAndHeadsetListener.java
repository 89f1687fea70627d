/*
 * Turns audio-focus changes, call-state changes and headset broadcasts into calls on one
 * PhoneAndHeadsetStateListener that the caller sets. A focus loss is checked against the live call
 * state, so a ringing or active call is reported as phoning, and regaining focus is treated as the
 * call ending. The phoning flag is flipped under a lock so that doOnPhoning and doOnPhoneOff fire
 * once per change, even when the phone listener and the focus listener both report the same call.
 * Callers pair requestAudioFocus with abandonAudioFocus, registerPhoneListener with
 * unregisterPhoneListener, and registerAlermHeadsetReceiver with unregisterAlermHeadsetReceiver.
 * Events that arrive while no listener is set are dropped.
 */
package io.vov.vitamio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneAndHeadsetListener {

    private final String TAG = "PhoneListener";
    public static final String ALARM_ALERT_ACTION = "com.android.alarmclock.ALARM_ALERT";
    private AudioManager mAudioManager = null;
    private Context mContext = null;
    /**
     * Transient loss is handled the same as permanent loss, while other focus changes, such as a
     * loss that allows ducking, are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                onGainFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                onLossFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                onLossFocus();
            }
        }

    };
    private boolean isHeadsetInsertedWhenPhoning = false;
    /**
     * Lets abandonAudioFocus release focus only after a request has gone through.
     */
    private boolean isRequestAudioFocus = false;
    /**
     * Becomes true only when listen succeeds, so unregisterPhoneListener skips the unlisten call
     * after a failed or missing registration.
     */
    private boolean isRegisterPhoneListener = false;
    /**
     * Ringing and off-hook both report phoning, and the guard in onPhoning means ringing followed
     * by answering fires doOnPhoning only once.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    onPhoning();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    onPhoning();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    onPhoneOff();
                    break;
            }
        }
    };
    /**
     * Guards isPhoning, which is set from the phone listener and from the focus listener; the
     * callbacks run outside the lock.
     */
    private byte[] phoningLock = new byte[0];
    private boolean isPhoning = false;
    private PhoneAndHeadsetStateListener phoneAndHeadsetStateListener;
    public interface PhoneAndHeadsetStateListener{

        void onHeadsetOn();

        void onHeadsetOff();

        void doOnPhoning();

        void doOnPhoneOff();
    }

    public PhoneAndHeadsetListener(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * If no call was marked as active, onPhoneOff returns without firing anything.
     */
    public void onGainFocus() {
        onPhoneOff();
    }

    /**
     * Reads the current call state because focus can be lost to a call before the phone listener
     * reports it. With no telephony service, the loss is handled as one that has nothing to do
     * with a call.
     */
    public void onLossFocus() {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            int callState = telMgr.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    onPhoning();
                    break;
                default:
                    doOnLossFocus();
                    break;
            }
        } else {
            doOnLossFocus();
        }
    }

    /**
     * Retries the service lookup in case the constructor got null; without an audio manager
     * nothing is requested and the flag stays false.
     */
    public void requestAudioFocus() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) return;
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        isRequestAudioFocus = true;
    }

    public void abandonAudioFocus() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) return;
        if (isRequestAudioFocus) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            isRequestAudioFocus = false;
        }
    }

    /**
     * Any exception from listen, for example a missing permission, is swallowed and leaves the
     * flag false.
     */
    public void registerPhoneListener() {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            try {
                telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                isRegisterPhoneListener = true;
            } catch (Exception e) {
                isRegisterPhoneListener = false;
            }
        }
    }

    public void unregisterPhoneListener() {

        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null && isRegisterPhoneListener) {
            telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            isRegisterPhoneListener = false;
        }
    }

    /**
     * For example, RINGING sets the flag and fires doOnPhoning, a later OFFHOOK finds the flag
     * already set and returns, and IDLE clears it and fires doOnPhoneOff.
     */
    private void onPhoning() {
        synchronized (phoningLock) {
            if (isPhoning)
                return;
            else
                isPhoning = true;
        }
        doOnPhoning();
    }

    private void onPhoneOff() {
        synchronized (phoningLock) {
            if (!isPhoning)
                return;
            else
                isPhoning = false;
        }
        doOnPhoneOff();

    }

    public boolean isPhoning() {
        synchronized (phoningLock) {
            return isPhoning;
        }
    }

    private void doOnPhoning() {
        if (phoneAndHeadsetStateListener != null) {
            phoneAndHeadsetStateListener.doOnPhoning();
        }
    }
    private void doOnLossFocus() {

    }


    private boolean isWiredHeadsetOn() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) return false;
        return mAudioManager.isWiredHeadsetOn();
    }

    private void doOnPhoneOff() {
        if (phoneAndHeadsetStateListener != null) {
            phoneAndHeadsetStateListener.doOnPhoneOff();
        }
    }

    /**
     * A "state" extra of 0 means unplugged; a missing extra also defaults to 0 and is treated as
     * unplugged. Audio becoming noisy, sent when output is about to fall back to the speaker, is
     * reported as headset off too.
     */
    private BroadcastReceiver mAlermHeadsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    onHeadsetOff();
                } else {
                    onHeadsetOn(context);
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                onHeadsetOff();
            }
        }
    };


    public void registerAlermHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        mContext.registerReceiver(mAlermHeadsetReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is caught and
     * printed, and this can be called without a prior register.
     */
    public void unregisterAlermHeadsetReceiver() {
        try {
            mContext.unregisterReceiver(mAlermHeadsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHeadsetOff() {
        if (phoneAndHeadsetStateListener != null) {
            phoneAndHeadsetStateListener.onHeadsetOff();

        }
    }

    private void onHeadsetOn(Context context) {
        if (phoneAndHeadsetStateListener != null) {
            phoneAndHeadsetStateListener.onHeadsetOn();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setPhoneAndHeadsetStateListener(PhoneAndHeadsetStateListener phoneAndHeadsetStateListener) {
        this.phoneAndHeadsetStateListener = phoneAndHeadsetStateListener;
    }
}
