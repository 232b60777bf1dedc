// Stand-in for the ad library's options (the ad network is not rebuilt here): it keeps what
// AdHelper sets, and AdManager.init hands the type switches and the two activity checks to AdState.
package app.adsystem;

import android.util.SparseBooleanArray;

import app.fallback.ActivityCheck;
import app.policy.ActivityFilter;

public class AdOptions {

    boolean autoShow = true;
    final SparseBooleanArray typeEnabled = new SparseBooleanArray();
    ActivityCheck mainActivityCheck;
    ActivityFilter activityFilter;

    public AdOptions setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return this;
    }

    public AdOptions setTypeEnabled(int type, boolean enabled) {
        typeEnabled.put(type, enabled);
        return this;
    }

    public AdOptions setMainActivityCheck(ActivityCheck check) {
        this.mainActivityCheck = check;
        return this;
    }

    public AdOptions setActivityFilter(ActivityFilter filter) {
        this.activityFilter = filter;
        return this;
    }
}
