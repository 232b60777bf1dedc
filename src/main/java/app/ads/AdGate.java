package app.ads;

import android.app.Application;

import app.util.ActivityTracker;
import app.util.DeviceUtils;

/**
 * Gifts are offered only while the device is online: their store page needs the network.
 */
public class AdGate {

  public static boolean isOpen() {
    Application application = ActivityTracker.getInstance().getApplication();
    return application != null && DeviceUtils.isNetworkAvailable(application);
  }
}
