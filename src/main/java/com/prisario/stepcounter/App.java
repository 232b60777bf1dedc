/*
 * Application subclass that sets up logging, activity tracking, crash handling and the language
 * provider when the process starts, then starts the minute ticker and loads stored step records.
 * LanguageUtil reads the English choice from PedometerPrefs each time it asks, so a changed
 * preference needs no new registration. exitApp schedules a shutdown task that runs after the
 * given delay: it stops the ticker, sends the pedometer service its stop action and finishes every
 * tracked activity.
 */
package com.prisario.stepcounter;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import app.main.StepRecordManager;
import app.pedometer.MinuteTicker;
import app.pedometer.PedometerPrefs;
import app.thread.DelayedTaskHandler;
import app.util.ActivityTracker;
import app.util.CrashHandler;
import app.util.Logger;

import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.lb.library.AndroidUtil;

import app.language.LanguageUtil;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enabled = false;
        // A debug build adds random data to the main menu.
        Logger.DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ActivityTracker.getInstance().initialize(this);
        CrashHandler.getInstance().init(this);
        AndroidUtil.init(this, 103910780);
        LanguageUtil.setEnglishProvider(new LanguageUtil.EnglishProvider() {
            @Override
            public boolean isEnglish() {
                return PedometerPrefs.getInstance().isUseEnglishEnable();
            }
        });

        MinuteTicker.getInstance().start();
        StepRecordManager.getInstance().loadEntities();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The language configuration is applied before the change is passed on to the superclass.
        LanguageUtil.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public static void exitApp(long delay) {
        DelayedTaskHandler.postDelayed("AppExit", new Runnable() {
            @Override
            public void run() {
                SettingsUtils.getInstance().setPedometerEnabled(true);
                MinuteTicker.getInstance().stop();
                PedometerService.startPedometerAction("PedometerServiceStop");
                ActivityTracker.getInstance().finishAllActivities();
            }
        }, delay);
    }
}
