/*
 * Keeps one process-wide wrapper around the system AudioManager that reads the music stream's
 * maximum and current volume and sets the stream's volume within that range.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.media.AudioManager;

/**
 * Music-stream volume of the device, in the stream's own steps.
 */
public class VolumeManager {
    private static VolumeManager sInstance;
    private final AudioManager mAudioManager;

    private VolumeManager(Context context) {
        // Uses the application context, so the singleton holds no reference to an activity that
        // was passed in.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized so that two threads cannot both create an instance. After the first call, the
     * context argument is ignored.
     */
    public static synchronized VolumeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolumeManager(context);
        }
        return sInstance;
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the volume, held within 0 and the stream's maximum.
     */
    public void setVolume(int volume) {
        // With a maximum of 15, a request of 20 sets 15 and -3 sets 0. Flag 0 asks for no system
        // volume UI.
        volume = Math.max(0, Math.min(volume, getMaxVolume()));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
