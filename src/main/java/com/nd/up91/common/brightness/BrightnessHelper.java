/*
 * Applies a brightness level to a window's layout params and, unless the change is for the current
 * screen only, saves it under one preference key. The saved value can later be reapplied or tested
 * for night mode. The day/night methods all funnel into setBrightness, passing either a fixed
 * night level or the platform's no-override value, and restoreBrightness reads the same key back.
 */
package com.nd.up91.common.brightness;

import android.view.Window;
import android.view.WindowManager;

import com.nd.up91.common.UPApp;
import com.up91.common.android.helper.SPrefHelper;

public enum BrightnessHelper
{
    Instance;

    private static final String BRIGHTNESS = "brightness";

    /** 用于保存用户设置亮度的KEY. */
    private static final String LAST_BRIGHTNESS_KEY = "lastBrightness";

    /**
     * 夜间模式的亮度值.
     */
    private static final float NIGHT_BRIGHTNESS = 0.06f;

    /**
     * 设置屏幕亮度.
     * 
     * @param window 窗口.
     * @param bright 亮度值.
     * @param onlyForCurrScreen 是否只用于当前界面，如果设置为true, 则不保存亮度设置.
     */
    public void setBrightness(Window window, float bright, boolean onlyForCurrScreen)
    {
        // The params are written back with setAttributes because changing the returned object
        // alone does not reach the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = bright;
        window.setAttributes(lp);

        if (!onlyForCurrScreen)
        {
            SPrefHelper helper = new SPrefHelper(window.getContext(), BRIGHTNESS);
            helper.put(LAST_BRIGHTNESS_KEY, bright);
        }
    }

    /**
     * 设置屏幕亮度.
     * 
     * @param window 窗口.
     * @param bright 亮度值.
     */
    public void setBrightness(Window window, float bright)
    {
        this.setBrightness(window, bright, false);
    }

    /**
     * 调整屏幕亮度到日间或夜间模式.
     * 
     * @param window 窗口.
     * @param isNight 是否夜间模式，夜间模式设定屏幕亮度为单独的值，日间模式使用系统亮度.
     * @param onlyForCurrScreen 是否只用于当前界面，如果设置为true, 则不保存亮度设置.
     */
    public void adjustBrightnessToDayOrNight(Window window, boolean isNight, boolean onlyForCurrScreen)
    {
        // Day mode passes BRIGHTNESS_OVERRIDE_NONE, a negative value that hands brightness back to
        // the system setting; that value is also what gets saved.
        this.setBrightness(window, isNight ? NIGHT_BRIGHTNESS
            : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, onlyForCurrScreen);
    }

    /**
     * 调整屏幕亮度到日间或夜间模式.
     * 
     * @param window 窗口.
     * @param isNight 是否夜间模式，夜间模式设定屏幕亮度为单独的值，日间模式使用系统亮度.
     */
    public void adjustBrightnessToDayOrNight(Window window, boolean isNight)
    {
        this.adjustBrightnessToDayOrNight(window, isNight, false);
    }

    /**
     * 恢复用户设置的亮度.
     * 
     * @param window 窗口.
     * @return 用户上次设置的亮度，用户没有设置过时，返回0.
     */
    public float restoreBrightness(Window window)
    {
        SPrefHelper helper = new SPrefHelper(window.getContext(), BRIGHTNESS);
        float lastBright = helper.getFloat(LAST_BRIGHTNESS_KEY);

        // A stored 0 leaves the window untouched and is returned as is; any other stored value,
        // including the day-mode override, is applied to the window.
        if (0 == lastBright)
        {
            lastBright = 0;
        }
        else
        {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = lastBright;
            window.setAttributes(params);
        }

        return lastBright;
    }

    public boolean isNight()
    {
        // Uses the application context instead of a window. It reports night only when the night
        // level was saved, so night mode applied with onlyForCurrScreen true is not seen here.
        SPrefHelper helper = new SPrefHelper(UPApp.getApplication(), BRIGHTNESS);
        float lastBright = helper.getFloat(LAST_BRIGHTNESS_KEY);

        return NIGHT_BRIGHTNESS == lastBright;
    }
}
