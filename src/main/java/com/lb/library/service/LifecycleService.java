/*
 * A base service that reports its creation and destruction to the ActivityTracker singleton and
 * registers itself as the tracker's init callback. onBind returns null, so the service cannot be
 * bound. Subclasses may override the empty onInitialized.
 */
package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.ActivityTracker;

public abstract class LifecycleService extends Service implements ActivityTracker.InitCallback
{
    @Override
    public void onInitialized(Application application)
    {}

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The tracker is initialised with this service as callback before the service reports its
        // own creation.
        ActivityTracker.getInstance().initializeWithCallback(this, this);
        ActivityTracker.getInstance().onServiceCreated(this);
    }


    @Override
    public void onDestroy()
    {
        // Destruction is reported before the platform teardown in super.onDestroy.
        ActivityTracker.getInstance().onServiceDestroyed(this);
        super.onDestroy();
    }
}
