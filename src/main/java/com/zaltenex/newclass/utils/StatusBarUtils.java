/*
 * Adjusts an activity's status bar: its colour, its translucency, and whether its icons and text
 * are drawn dark. Colour goes through platform APIs on API 21 and later and through
 * SystemBarTintManager on API 19 and 20. Dark icons are tried on two vendor ROMs first, through
 * RomUtils2 checks and reflection on hidden fields and methods, and then through the stock API 23
 * flag.
 */
package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static void setTranslucentStatusBar(Activity activity) {
        // Below API 19 the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            // These two flags let content draw behind the status bar; they are ORed into the
            // current ones so other system UI settings survive.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            activity.getWindow().setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(activity);
            // With a translucent bar content slides under it, so the first content child is made
            // to fit system windows and gets room for the bar; the tint manager then draws the
            // colour behind it.
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mChildView.setFitsSystemWindows(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(statusColor);
        }
    }


    /**
     * 状态栏字体设置为深色，SDK_INT >= 23 6.0以上版本可以，miui+flyme+6.0
     * <p>
     * 部分机型使用了非官方API，测试时请注意
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return int MIUI返回1，Flyme返回2，6.0以上返回3，否则返回0
     */
    public static int setStatusBarLightMode(Activity activity, boolean dark) {
        // Tries each route in turn and stops at the first success; on a plain API 23 device both
        // vendor calls return false and the stock flag gives 3, while on API 21 with neither
        // vendor the result is 0 and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBarDarkIcon(activity.getWindow(), dark)) {
                return 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), dark)) {
                return 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setMarshmallowStatusBarMode(activity.getWindow(), dark);
                return 3;
            }
        }

        return 0;
    }

    private static void setMarshmallowStatusBarMode(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null) {
                View decorView = window.getDecorView();
                int oldSystemUiFlags = decorView.getSystemUiVisibility();
                // Only the light-status-bar bit changes, and setting it draws dark icons;
                // setSystemUiVisibility is skipped when the bit already has the wanted state.
                int newSystemUiFlags = oldSystemUiFlags;
                if (dark) {
                    newSystemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newSystemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (newSystemUiFlags != oldSystemUiFlags) {
                    decorView.setSystemUiVisibility(newSystemUiFlags);
                }
            }
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Where the window params lack these fields, getDeclaredField throws and the
                // method returns false, which is why its result can serve as a ROM check.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, hence the null receiver; it is set or cleared
                // in the per-window flags, and setAttributes applies the changed params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置MIUI小米状态栏字体及图标为深色
     * MIUI7及以上且6.0以上使用系统标志，其余情况（如miui 5, 6）通过反射设置
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkIcon(Window window, boolean dark) {
        // When RomUtils2.isMiuiRom is false this returns false at once, so setStatusBarLightMode
        // goes on to its next route.
        if (!RomUtils2.isMiuiRom()) {
            return false;
        }

        boolean result = false;
        if (window != null) {
            if (RomUtils2.isMiui7OrLater() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On MIUI 7 or later with API 23 this uses the stock flag; otherwise the
                // reflection path below is tried.
                setMarshmallowStatusBarMode(window, dark);
                result = true;
            } else {
                Class clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // getInt on a static field ignores its argument; setExtraFlags is then looked
                    // up on the window's runtime class, and a missing class, field or method lands
                    // in the catch and gives false.
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (dark) {
                        //状态栏亮色且黑色字体
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                    } else {
                        //清除黑色字体
                        extraFlagField.invoke(window, 0, darkModeFlag);
                    }
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
