/*
 * Keeps process-wide ad state in static fields: on/off and readiness flags, four sparse key maps
 * for switches, flags, int settings and counters, per-session counters, and a delayed task that
 * turns off the ad rate preference. startSession clears the session values and arms pendingShow.
 * showPendingAd consumes that flag at most once, while onShowFinished clears the session and does
 * the same bookkeeping without needing the flag. scheduleReset and cancelReset share the scheduled
 * flag, so scheduleReset posts resetTask to AppExecutor only while none of its posts is pending.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import app.ads.AdPreferences;
import app.fallback.ActivityCheck;
import app.policy.ActivityFilter;
import app.shower.LimitShower;
import app.util.AppExecutor;

/**
 * 广告状态管理类
 */
public class AdState {
    private static boolean ready;
    private static boolean paused;
    private static boolean enabled = false;
    // 开关映射
    private static final SparseBooleanArray switches = new SparseBooleanArray(5);
    // 标志映射
    private static final SparseBooleanArray flagsByKey = new SparseBooleanArray(5);
    // 配置参数映射
    private static final SparseIntArray intValues = new SparseIntArray(5);
    // 计数器映射
    private static final SparseIntArray intCounters = new SparseIntArray(5);
    private static boolean loaded;
    private static ActivityFilter activityFilter;
    private static ActivityCheck mainActivityCheck;
    /**
     * Starts true, and every reset sets it back to true, so a session begins allowed unless
     * setAllowed is called afterwards.
     */
    private static boolean allowed = true;
    private static boolean pendingShow;  // 待处理标志
    private static boolean sessionStarted;  // 会话开始标志
    private static int accumulated;  // 累计值
    private static int activeCount;  // 活跃计数
    private static int clickCount;  // 点击次数
    private static boolean showing;
    private static boolean rewarded;

    private static long showDelayMs = 4000L;  // 重置延迟（毫秒）
    private static long intervalMs = 30000L;  // 间隔（毫秒）
    private static boolean scheduled;  // 是否已调度延迟重置
    /**
     * Clears scheduled before anything else, so a scheduleReset made after this run can post
     * again; then it turns the ad rate preference off.
     */
    private static Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            AdPreferences.setAdRateEnabled(false);
        }
    };

    public static void setEnabled(boolean enabled) {
        AdState.enabled = enabled;
    }

    public static void setPlaceholder(boolean isPlaceholder) {}

    public static void setActivityFilter(ActivityFilter activityFilter) {
        AdState.activityFilter = activityFilter;
    }

    public static void setIntervalMs(long intervalMs) {
        AdState.intervalMs = intervalMs;
    }

    public static void setAllowed(boolean allowed) {
        AdState.allowed = allowed;
    }

    public static void putSwitch(int key, boolean value) {
        switches.put(key, value);
    }

    /**
     * Merges into the stored map rather than replacing it: keys in the argument overwrite, and
     * other stored keys stay. For example, stored {1:true, 2:true} merged with {2:false} leaves
     * {1:true, 2:false}. putAllFlags and putAllIntValues follow the same rule.
     */
    public static void putAllSwitches(SparseBooleanArray switches) {
        for (int i = 0; i < switches.size(); i++) {
            AdState.switches.put(switches.keyAt(i), switches.valueAt(i));
        }
    }

    public static void putAllFlags(SparseBooleanArray flagsByKey) {
        for (int i = 0; i < flagsByKey.size(); i++) {
            AdState.flagsByKey.put(flagsByKey.keyAt(i), flagsByKey.valueAt(i));
        }
    }

    public static void putAllIntValues(SparseIntArray intValues) {
        for (int i = 0; i < intValues.size(); i++) {
            AdState.intValues.put(intValues.keyAt(i), intValues.valueAt(i));
        }
    }

    public static void setSessionStarted(boolean sessionStarted) {
        AdState.sessionStarted = sessionStarted;
    }

    public static void setShowing(boolean showing) {
        AdState.showing = showing;
    }

    public static void setMainActivityCheck(ActivityCheck mainActivityCheck) {
        AdState.mainActivityCheck = mainActivityCheck;
    }

    public static void setReady(boolean ready) {
        AdState.ready = ready;
    }

    public static void setPaused(boolean paused) {
        AdState.paused = paused;
    }

    public static void addAccumulated(int amount) {
        AdState.accumulated += amount;
    }

    /**
     * Removes the posted resetTask only if one is pending, and clears scheduled so a later
     * scheduleReset can post a fresh one.
     */
    public static void cancelReset() {
        if (scheduled) {
            scheduled = false;
            AppExecutor.getInstance().removeCallbacks(resetTask);
        }
    }

    /**
     * Acts once per startSession, because pendingShow is cleared first and a second call returns
     * at once. On the first app start it clears the first-start preference and marks showing true;
     * otherwise showing becomes false. In both cases the LimitShower count is reset and the stored
     * app-open count goes up by one.
     */
    public static void showPendingAd() {
        if (!pendingShow) return;
        pendingShow = false;
        if (AdPreferences.isAdFirstStart()) {
            AdPreferences.setAdFirstStart(false);
            setShowing(true);
        } else {
            setShowing(false);
        }
        LimitShower.resetCount();
        AdPreferences.setAppOpenCount(AdPreferences.getAppOpenCount() + 1);
    }

    /**
     * Lazily installs a filter that matches no activity, so callers never get null; after
     * setActivityFilter(null) the default comes back on the next call.
     */
    public static ActivityFilter getActivityFilter() {
        if (activityFilter == null) {
            activityFilter = new ActivityFilter() {
                @Override
                public boolean matches(Activity activity) {
                    return false;
                }
            };
        }
        return activityFilter;
    }

    public static long getIntervalMs() {
        return intervalMs;
    }

    /**
     * Returns defaultValue for a key that was never put; getFlag, getIntValue and getIntCounter
     * behave the same way.
     */
    public static boolean getSwitch(int key, boolean defaultValue) {
        return switches.get(key, defaultValue);
    }

    public static boolean getFlag(int key, boolean defaultValue) {
        return flagsByKey.get(key, defaultValue);
    }

    public static int getIntValue(int key, int defaultValue) {
        return intValues.get(key, defaultValue);
    }

    public static int getIntCounter(int key, int defaultValue) {
        return intCounters.get(key, defaultValue);
    }

    public static ActivityCheck getMainActivityCheck() {
        if (mainActivityCheck == null) {
            mainActivityCheck = new ActivityCheck() {
                @Override
                public boolean check(Activity activity) {
                    return false;
                }
            };
        }
        return mainActivityCheck;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isRewarded() {
        return rewarded;
    }

    public static boolean isAllowed() {
        return allowed;
    }

    public static boolean isSessionStarted() {
        return sessionStarted;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void decrementActiveCount() {
        activeCount--;
    }

    public static void incrementActiveCount() {
        activeCount++;
    }

    public static void incrementClickCount() {
        clickCount++;
    }

    /**
     * Clears only per-session values and empties intCounters; switches, flags, intValues, enabled,
     * ready, paused and showing are left as they are.
     */
    private static void reset() {
        setSessionStarted(false);
        clickCount = 0;
        accumulated = 0;
        intCounters.clear();
        allowed = true;
        activeCount = 0;
    }

    /**
     * Does the same first-start and app-open bookkeeping as showPendingAd, but always and after
     * clearing the session. It also drops any pending show, so showPendingAd does nothing until
     * the next startSession.
     */
    public static void onShowFinished(Context ctx) {
        reset();
        pendingShow = false;
        if(AdPreferences.isAdFirstStart()){
            AdPreferences.setAdFirstStart(false);
            setShowing(true);
        }else {
            setShowing(false);
        }
        LimitShower.resetCount();
        AdPreferences.setAppOpenCount(AdPreferences.getAppOpenCount() + 1);
    }

    /**
     * 重置并设置待处理标志
     */
    public static void startSession() {
        reset();
        pendingShow = true;
    }

    /**
     * Posts only when nothing is pending, so repeat calls keep the first deadline: calls at 0 ms
     * and 3000 ms give one run at 4000 ms, not 7000 ms.
     */
    public static void scheduleReset() {
        if (!scheduled) {
            scheduled = true;
            AppExecutor.getInstance().postDelayed(resetTask, showDelayMs);
        }
    }
}
