package app.ads;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.ActivityTracker;

/**
 * Gifts are offered only while the device is online: their store page needs the network.
 */
public class AdGate {

    public static boolean isOpen() {
        Application application = ActivityTracker.getInstance().getApplication2();
        if (application == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
