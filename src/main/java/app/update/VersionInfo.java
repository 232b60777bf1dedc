/*
 * Reads the app's own version name and last install or update time from the package manager for
 * the 60-day check in UpdateController. If the lookup throws, the error is logged and the fields
 * keep 0 and null, which isValid reports as invalid, so callers must check it before using either
 * value.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.DateFormatUtils;
import app.util.Logger;

public class VersionInfo {

    private long lastUpdateTime;
    private String versionName;

    private VersionInfo() {
    }

    public static VersionInfo fromContext(Context context) {
        VersionInfo versionInfo = new VersionInfo();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionInfo.setVersionName(info.versionName);
            versionInfo.setLastUpdateTime(info.lastUpdateTime);
        } catch (Exception error) {
            Logger.error("VersionInfo", error);
        }
        return versionInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isValid() {
        // Both values must be present; a zero time would otherwise make every install look older
        // than any period.
        return lastUpdateTime > 0 && versionName != null;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Formats the time through DateFormatUtils so log output shows a readable date instead of
        // raw milliseconds.
        return "VersionInfo{" +
                "lastUpdateTime=" + DateFormatUtils.formatTime(lastUpdateTime, null) +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
