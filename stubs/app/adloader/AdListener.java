// Stand-in for the ad library's ad event listener (the ad network is not rebuilt here).
package app.adloader;

public interface AdListener {

    void onAdOpened();

    void onAdUsed();

    void onAdClosed();

    void onAdLoaded(boolean success);
}
