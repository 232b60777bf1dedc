/*
 * Loads gift data from a local database or from a server on background threads, and reports start
 * and finish through a GiftLoadCallback on the main thread. Each load marks its source busy and
 * posts onLoadStarted, then runs on a new Thread. When done, it clears the flag and posts
 * onLoadFinished with the result. The network and backup loads share one flag, so only one of them
 * runs at a time, while a local load can run beside them. A call made while the matching flag is
 * set returns at once.
 */
package app.gift2;

import android.text.TextUtils;
import android.util.Log;

import app.giftdb.GiftDatabase;
import app.giftdb.GiftDbInitializer;

import app.gift.GiftResult;
import app.util.AppExecutor;

import app.giftsource.GiftRepository;

import app.util.Logger;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftLoadHelper {
    private GiftLoadCallback callback;
    /**
     * Written by worker threads and read on the caller's thread, hence volatile.
     */
    private volatile boolean netLoading;
    private volatile boolean localLoading;

    public GiftLoadHelper(GiftLoadCallback callback) {
        this.callback = callback;
    }

    // type 1 is the network source, anything else the local one
    private void notifyLoadStarted(int type) {
        if (type == 1) {
            netLoading = true;
        } else {
            localLoading = true;
        }
        // The flag is set before posting, so a second call made before the callback runs is
        // already turned away.
        AppExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onLoadStarted(type);
            }
        });
    }

    /**
     * Runs on the worker thread and clears the flag before posting, so onLoadFinished may start a
     * new load of the same kind.
     */
    private void notifyLoadFinished(int type, GiftResult result) {
        if (type == 1) {
            netLoading = false;
        } else {
            localLoading = false;
        }
        AppExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onLoadFinished(type, result);
            }
        });
    }

    public boolean isNetLoading() {
        return netLoading;
    }

    public void loadFromLocal() {
        if (Logger.debug)
            Log.v("GiftLoadHelper", "loadFromLocal:");
        if (localLoading) return;
        notifyLoadStarted(0);
        new Thread() {
            @Override
            public void run() {
                // The result starts empty and is still delivered when there is no context or no
                // stored version, so every start is matched by a finish.
                GiftResult result = new GiftResult();
                GiftRepository.GiftLocalSource localSource = GiftRepository.getLocalSource();
                if (localSource.getContext() != null) {
                    // The database is initialised with the name from the local source before any
                    // query runs.
                    GiftDbInitializer.init(localSource.getContext(), localSource.getDbName());
                    String version = GiftPrefs.getVersion();
                    if (Logger.debug)
                        Log.i("GiftLoadHelper", "loadFromLocal version:" + version);
                    if (!TextUtils.isEmpty(version)) {
                        List<GiftEntity> giftEntities = result.getEntities();
                        giftEntities.addAll(GiftDatabase.getInstance().queryGifts(localSource.getContext(), version));
                        if (Logger.debug)
                            Log.i("GiftLoadHelper", "loadFromLocal giftEntities:" + giftEntities.size());
                        // Stored per-config counters are copied onto the result's configs only
                        // when the database returned at least one gift.
                        if (!giftEntities.isEmpty())
                            GiftPrefs.restoreGiftStates(result.getConfigs());
                    }
                }
                notifyLoadFinished(0, result);
            }
        }.start();
    }

    public void loadFromNet() {
        if (Logger.debug)
            Log.v("GiftLoadHelper", "loadFromNet:");
        if (netLoading) return;
        notifyLoadStarted(1);
        new Thread() {
            @Override
            public void run() {
                // Blocks this worker thread until the server call returns, and the result is
                // passed on unchanged.
                GiftResult result = GiftRepository.loadFromServer();
                notifyLoadFinished(1, result);
            }
        }.start();
    }

    public void loadFromRemoteBackup() {
        if (Logger.debug)
            Log.v("GiftLoadHelper", "loadFromNet:");
        if (netLoading) return;
        notifyLoadStarted(1);
        new Thread() {
            @Override
            public void run() {
                GiftResult result = GiftRepository.loadFromBackupServer();
                notifyLoadFinished(1, result);
            }
        }.start();
    }
}
