/*
 * Plain settings object that AppWallManager copies into its own instance during init.
 */
package appwall;

/**
 * Defaults: ads shown, one column, not full screen, no autoplay, debug off. Setters return
 * this for chaining.
 */
public class WallConfig {

    public WallConfig() {
    }

    private boolean showAds = true;
    private boolean fullScreen = false;
    private boolean autoPlay = false;
    private int columns = 1;
    private boolean debug;

    public int getColumns() {
        return columns;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Copies all five fields by value, so later changes to the source do not reach this object. In
     * the shown code, fullScreen, autoPlay and columns have no setters and change only through
     * this copy.
     */
    public void copyFrom(WallConfig config) {
        this.showAds = config.showAds;
        this.autoPlay = config.autoPlay;
        this.fullScreen = config.fullScreen;
        this.debug = config.debug;
        this.columns = config.columns;
    }

    public WallConfig setShowAds(boolean showAds) {
        this.showAds = showAds;
        return this;
    }

    public WallConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
