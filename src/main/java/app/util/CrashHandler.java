/*
 * Process-wide uncaught-exception handler: init installs the singleton as the default handler, and
 * on a crash it optionally writes the stack trace through CrashLogWriter, then always ends the
 * process.
 */
package app.util;

import android.content.Context;

import crash.CrashLogWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context appContext;
    private boolean saveCrashLog;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        init(context, Logger.SAVE_CRASH_LOG_DEFAULT);
    }

    public void init(Context context, boolean saveCrashLog) {
        this.saveCrashLog = saveCrashLog;
        // Only the application context is stored, so a passed Activity is not retained.
        this.appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Without saveCrashLog, or with a null throwable, context or trace, nothing is written but
        // the process still ends.
        if (this.saveCrashLog && e != null) {
            String stackTraceString = ThrowableUtils.getStackTraceString(e);
            Context context = this.appContext;
            if (context != null && stackTraceString != null) {
                CrashLogWriter.writeLog(context, stackTraceString);
            }
            restartApp();
            return;
        }
        restartApp();
    }

    private void restartApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
