/*
 * Brings each gift's installed flag in line with whether its package is installed on the device.
 * Returns only the gifts whose flag it had to change.
 */
package app.appwall;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.ActivityTracker;
import app.util.AppStoreUtil;

public class InstalledGiftFilter implements GiftFilter<List<GiftEntity>> {

    @Override
    public List<GiftEntity> filter(List<GiftEntity> gifts) {
        List<GiftEntity> changed = new ArrayList<>();

        Application application = ActivityTracker.getInstance().getApplication();
        // With no tracked application nothing is checked, and an empty list comes back.
        if (application != null) {
            for (GiftEntity gift : gifts) {
                boolean installed = AppStoreUtil.isPackageInstalled(application, gift.getPackageName());
                // Gifts already in step are left out. For example, three gifts where only one was
                // uninstalled since the last check yield a list of just that one.
                if (gift.isInstalled() != installed) {
                    gift.setInstalled(installed);
                    changed.add(gift);
                }
            }
        }

        return changed;
    }
}
