/*
 * Reads and flips a window's fullscreen flag and can persist the new state so restoreFullScreen
 * reapplies it later. Toggling takes the opposite of the current FLAG_FULLSCREEN bit, applies it
 * through setFullScreen, and saves it only when asked. Restoring reads the saved boolean from the
 * same preference file and key and applies it the same way.
 */
package com.nd.up91.common.fullscreen;

import android.view.Window;
import android.view.WindowManager;

import com.up91.common.android.helper.SPrefHelper;

public enum FullScreenHelper
{
    Instance;

    private static final String FULLSRCEEN = "fullscreen";

    /**
     * 判断当前窗口是否是全屏.
     * 
     * @param window 窗口.
     */
    public boolean isCurrWindowFullScreen(Window window)
    {
        WindowManager.LayoutParams params = window.getAttributes();

        // Masks out the single bit, so other flags set on the window do not affect the result.
        return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 切换当前窗体的全屏状态.
     * 
     * @param window 窗口.
     * @param needRemember 是否记住切换之后的全屏状态.
     * @return 全屏状态发生变化之后的全屏状态，和进入方法之前的状态相反, true:切换之后是全屏， false:切换之后是非全屏.
     */
    public boolean toggleFullScreenState(Window window, boolean needRemember)
    {
        boolean isCurrFullScreen = isCurrWindowFullScreen(window);
        boolean isFullScreen = !isCurrFullScreen;
        setFullScreen(window, isFullScreen);

        if (needRemember)
        {
            SPrefHelper helper = new SPrefHelper(window.getContext(), FULLSRCEEN);
            helper.put("lastFullScreenState", isFullScreen);
        }

        // Same value as isFullScreen; it is returned whether or not the state was saved.
        return !isCurrFullScreen;
    }

    /**
     * 切换窗口的全屏状态，并且记住此状态，下次加载的时候自动启用.
     * 
     * @param window 窗口.
     * @return 全屏状态发生变化之后的全屏状态，和进入方法之前的状态相反, true:切换之后是全屏， false:切换之后是非全屏.
     */
    public boolean toggleFullScreenStateThenRemember(Window window)
    {
        return this.toggleFullScreenState(window, true);
    }

    /**
     * 设置屏幕全屏.
     * 
     * @param window 窗口.
     * @param isFullScreen 是否全屏.
     */
    private void setFullScreen(Window window, boolean isFullScreen)
    {
        // Each branch sets one of FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN and clears the
        // other, so the window never carries both after this call.
        if (isFullScreen)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void restoreFullScreen(Window window)
    {
        SPrefHelper helper = new SPrefHelper(window.getContext(), FULLSRCEEN);
        boolean isFullScreen = helper.getBoolean("lastFullScreenState");

        setFullScreen(window, isFullScreen);
    }

}
