package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one Handler on the main looper.
 */
public class AppExecutor {

    private static final AppExecutor instance = new AppExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppExecutor getInstance() {
        return instance;
    }

    public void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
