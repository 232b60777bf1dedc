package app.giftevent;

import com.prisario.appwall.GiftEntity;

/**
 * Told on the main thread when a gift has been loaded.
 */
public interface GiftEntityListener {
    void onGiftLoaded(GiftEntity gift);
}
