package io.vov.vitamio.caidao;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Brightness of the player's window (0..255). It changes only the window, never the system
 * setting, and {@link #restoreSystemBrightness()} hands the window back to the system value.
 */
public class BrightnessManager {
    private final Context mContext;
    private int mUserBrightness = -1;

    public BrightnessManager(Context context) {
        mContext = context;
    }

    private Window getWindow() {
        return mContext instanceof Activity ? ((Activity) mContext).getWindow() : null;
    }

    public int getSystemBrightness() {
        try {
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 255;
        }
    }

    /**
     * The brightness last set on the window, or the system value when none was set.
     */
    public int getUserBrightness() {
        return mUserBrightness >= 0 ? mUserBrightness : getSystemBrightness();
    }

    public void setScreenBrightness(float brightness) {
        brightness = Math.max(1f, Math.min(brightness, 255f));
        mUserBrightness = Math.round(brightness);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = brightness / 255f;
            window.setAttributes(lp);
        }
    }

    public void restoreSystemBrightness() {
        mUserBrightness = -1;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(lp);
        }
    }
}
