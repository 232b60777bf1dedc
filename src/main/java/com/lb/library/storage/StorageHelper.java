/*
 * Keeps a static path cache and a static listener list. A broadcast receiver empties the cache and
 * notifies every listener on any intent it receives, whatever its action.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import storage.StorageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class StorageHelper
{
    private static final List<String> cachedPaths = new ArrayList<>(2);
    private static List<StorageChangeListener> storageListeners = new ArrayList<>();

    public static class StorageBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The cache is emptied before any listener runs, so it is already empty when each
            // callback fires.
            cachedPaths.clear();
            for (StorageChangeListener l : storageListeners)
                l.onStorageChanged();
        }
    }
}
