/*
 * Base for all SDK activities, and it styles the system bars in onCreate. Because IsNightModeOn is
 * a false constant, refreshStatusBar always sets a white status bar in light mode, and
 * refreshNavigationBar always sets #efefef with the light-navigation flag on API 26 and later. It
 * also offers findViewByName, which looks up a view by its resource name.
 */
package com.cyvenor.gamesdk.main.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.cyvenor.android.statusbar.StatusBarSupport;
import com.cyvenor.android.statusbar.StatusBarSupportFactory;
import com.cyvenor.gamesdk.NoProguard;
import com.cyvenor.gamesdk.util2.ResourceIds;

public abstract class RootActivity extends FragmentActivity implements NoProguard {
    /**
     * 当前根布局的背景，是否是night模式
     */
    private final static boolean IsNightModeOn = false;

    /**
     * Assigned in onCreate before refreshStatusBar uses it.
     */
    protected StatusBarSupport mStatusBarSupport;

    private void refreshNavigationBar(boolean isNight) {
        String color = isNight ? "#ffffff" : "#efefef";
        // 白天模式和夜间模式，底部导航栏的颜色，有单独约定的
        setNavigationBarColor(Color.parseColor(color), isNight);
    }

    private void refreshStatusBar(boolean isNight) {
        // Both branches give white, so the bar color is the same in either mode.
        int statusBarColor = Color.parseColor(isNight ? "#ffffff" : "#ffffff");
        mStatusBarSupport.setColor(this, statusBarColor);
        mStatusBarSupport.setLightMode(this, !isNight);
    }

    /**
     * Clears the light-navigation flag for night and sets it for day, leaving other flags intact.
     * It has no effect below API 26.
     */
    private void updateNavigationBarFlag(Window window, boolean isNight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int decorFlag = window.getDecorView().getSystemUiVisibility();
            int mask = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            if (isNight) {
                decorFlag = decorFlag & ~mask;
            } else {
                decorFlag = decorFlag | mask;
            }
            window.getDecorView().setSystemUiVisibility(decorFlag);
        }
    }

    /**
     * The generic return type lets callers assign the view without a cast. A wrong target type
     * fails with ClassCastException at the assignment.
     */
    protected <T extends View> T findViewByName(String fieldName) {
        return findViewById(ResourceIds.getIdId(fieldName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusBarSupport = StatusBarSupportFactory.create();
        // Bar styling failures are printed and do not stop creation.
        try {
            refreshStatusBar();
            refreshNavigationBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新底部导航栏
     */
    public void refreshNavigationBar() {
        refreshNavigationBar(IsNightModeOn);
    }

    /**
     * 刷新状态栏
     */
    public void refreshStatusBar() {
        refreshStatusBar(IsNightModeOn);
    }

    protected void setNavigationBarColor(int color, boolean isNight) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The color is set only on API 21 and later. updateNavigationBarFlag is still called, and
        // it checks its own API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
        updateNavigationBarFlag(window, isNight);
    }
}
