/*
 * Keeps the application and a start code, and starts or finishes activities.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class AndroidUtil
{
    private static Application application;
    /**
     * The number App passes at start; it is only kept.
     */
    private static int appCode;

    public static void init(Application app, int code)
    {
        application = app;
        appCode = code;
    }

    public static void start(Activity activity, Class<?> cls)
    {
        // The activity serves as context, so the new screen joins its task; no extras or flags are
        // added.
        activity.startActivity(new Intent(activity, cls));
    }

    public static void end(Activity activity)
    {
        activity.finish();
    }
}
