package app.gift2;

import app.gift.GiftResult;

/**
 * Events arrive on the main thread. type is 1 for the network source and anything else for the
 * local one.
 */
public interface GiftLoadCallback {
    void onLoadStarted(int type);

    void onLoadFinished(int type, GiftResult result);
}
