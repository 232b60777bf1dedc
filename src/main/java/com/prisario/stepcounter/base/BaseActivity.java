/*
 * Common base for the app's screens. Its final onCreate fixes the order every subclass gets:
 * optional full-screen window, language setup, activity tracker setup, the shouldFinishEarly hook,
 * foreground marking, optional event-bus registration, inflating getLayoutId into initViews,
 * sizing the status-bar spacer, styling the status bar, and handling the launch intent. Subclasses
 * change behaviour only through these hooks. As a Runnable it computes prepareTaskData on the
 * calling thread and delivers it to onTaskResult on the UI thread. All activities share the static
 * cutout measurement, which is taken once per process.
 */
package com.prisario.stepcounter.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import permission.PermissionHelper;

import java.util.List;

import tool.fitness.step.counter.pedometer.R;

import app.util.ActivityTracker;
import app.util.AppExecutor;
import app.util.ScreenUtils;
import app.util.StatusBarUtils;
import app.util.DensityUtils;

import app.eventbus.EventBus;
import app.language.LanguageUtil;
import app.pedometer.AchievementLauncher;

public abstract class BaseActivity extends AppCompatActivity implements Runnable, PermissionHelper.PermissionCallbacks {

    static {
        // Runs once when the class loads, before any subclass inflates a layout that uses vector
        // drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // -1: cutout not measured yet, -2: no cutout taller than the status bar
    public static int displayCutoutTop = -1;

    protected View contentView;
    /**
     * Starts true and turns false in onCreate; finish() and onDestroy set it true again. So an
     * instance counts as stopped before creation and as soon as it is finished, even before
     * onDestroy.
     */
    private boolean isDestroyed = true;

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Both -1 and -2 fall back to the system status bar height. Example: with a measured cutout of
     * 120 px the result is 120, and otherwise it is the status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        return displayCutoutTop <= 0 ? ScreenUtils.getStatusBarHeight(context) : displayCutoutTop;
    }

    /**
     * Used for the launching intent in onCreate and for each onNewIntent; a null intent or an
     * empty action never reaches onIntentAction.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        onIntentAction(action);
    }

    protected void onIntentAction(String action) {
    }

    /**
     * initViews runs before setActionBarHeight, so a subclass's views already exist when the
     * spacer height is applied.
     */
    protected void initContent(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(contentView);
        initViews(contentView, savedInstanceState);
        setActionBarHeight(contentView);
    }

    protected boolean shouldFinishEarly(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Read in both onCreate and onDestroy, so it must return the same value each time for register
     * and unregister to pair up.
     */
    protected boolean needsEventBus() {
        return false;
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public boolean isActivityStopped() {
        return isDestroyed;
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Runs on whatever thread calls run(), so it must not touch views; its result reaches
     * onTaskResult on the UI thread.
     */
    protected Object prepareTaskData() {
        return null;
    }

    protected void onTaskResult(Object data) {
    }

    public void initStatusBar() {
        StatusBarUtils.setTransparentStatusBar(this, true);
        StatusBarUtils.setStatusBarLightMode(this, true);
        StatusBarUtils.setNavigationBarDarkMode(this, getResources().getColor(R.color.background_gray), true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.wrapContext(newBase));
    }

    /**
     * Called on every onResume; subclasses override it to skip the achievement launch.
     */
    protected void onResumeExtra() {
        AchievementLauncher.launchAchievement();
    }

    @Override
    public void finish() {
        super.finish();
        isDestroyed = true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtil.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        LanguageUtil.onCreate(this, savedInstanceState);
        ActivityTracker.getInstance().initialize(getApplication());
        // Cleared before the early-finish hook, so finish() on that path sets it back to true.
        isDestroyed = false;
        if (shouldFinishEarly(savedInstanceState)) {
            finish();
            return;
        }
        if (!ActivityTracker.getInstance().isInForeground()) {
            ActivityTracker.getInstance().setInForeground(true);
        }
        if (needsEventBus()) {
            EventBus.getInstance().register(this);
        }

        initContent(savedInstanceState);
        initStatusBar();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (needsEventBus()) {
            EventBus.getInstance().unregister(this);
        }
        isDestroyed = true;
        LanguageUtil.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallbacks receiver, which is how
        // onPermissionsGranted and onPermissionsDenied get called.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageUtil.onResume(this);
        onResumeExtra();
    }

    /**
     * isDestroyed is checked twice: before computing the data and again on the UI thread, because
     * the activity may finish between the two.
     */
    @Override
    public void run() {
        if (isDestroyed) {
            return;
        }
        Object data = prepareTaskData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed) {
                    onTaskResult(data);
                }
            }
        });
    }

    /**
     * Looks up the spacer by resource name at runtime, so a layout without an
     * action_bar_margin_top view is skipped (getIdentifier returns 0 for an unknown name). Params
     * are created if the view has none.
     */
    public void setActionBarHeight(View rootView) {
        int resId = getResources().getIdentifier("action_bar_margin_top", "id", getPackageName());
        if (resId > 0) {
            View view = rootView.findViewById(resId);
            if (view != null) {
                ViewGroup.LayoutParams param = view.getLayoutParams();
                if (param == null) {
                    param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                param.height = getStatusBarHeight(this);
                view.setLayoutParams(param);
            }
        }
        // DisplayCutout exists from API 28. The measurement is attempted only while the value is
        // -1. The 500 ms delay gives the window time to attach so insets are available. If insets
        // or the cutout are null, the value stays -1 and the next activity tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutoutTop == -1) {
            AppExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = rootView.getRootWindowInsets();
                    if (windowInsets == null) {
                        return;
                    }

                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout == null) {
                        return;
                    }
                    int top = cutout.getSafeInsetTop();
                    // The cutout counts only if it is taller than the status bar plus a small
                    // adapted margin. Example: with a status bar of 72 and getAdaptedSize
                    // returning 9, a top of 110 is stored and this view's spacer is resized at
                    // once, while a top of 72 stores -2 and the measurement is never repeated.
                    if (top > (ScreenUtils.getAdaptedSize(BaseActivity.this, 3f) + ScreenUtils.getStatusBarHeight(BaseActivity.this))) {
                        displayCutoutTop = top;
                        setActionBarHeight(rootView);
                    } else {
                        displayCutoutTop = -2;
                    }
                }
            }, 500);
        }
    }

}
