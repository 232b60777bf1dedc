// Stand-in for the maker's app wall library (not served): the gift model, one of the maker's other
// apps, with only the members the app's code calls. Synonyms the callers use share one field
// (getId/getPackageName, getTitle/getName, getIconUrl/getIcon, getLink/getUrl, isExcluded/isHidden).
// The icon and poster paths are the image loader's cache files for their URLs.
package com.prisario.appwall;

import java.io.File;
import java.io.Serializable;

import app.image.ImageLoader;

public class GiftEntity implements Serializable {

    private String packageName;
    private String title;
    private String description;
    private String iconUrl;
    private String posterUrl;
    private String link;
    private int index;
    private int level;
    private String trackId;
    private String trackLabel;
    private boolean excluded;
    private boolean posterHidden;
    private boolean installed;
    private boolean selected;
    private boolean idMatched;
    private boolean linkMatched;
    private int clickCount;
    private int interstitialCount;
    private int rateCount;
    private int sidebarCount;

    public String getId() {
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIcon() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconPath() {
        File file = ImageLoader.getCacheFile(iconUrl);
        return file == null ? null : file.getPath();
    }

    public boolean isIconLoaded() {
        File file = ImageLoader.getCacheFile(iconUrl);
        return file != null && file.exists();
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPosterPath() {
        File file = ImageLoader.getCacheFile(posterUrl);
        return file == null ? null : file.getPath();
    }

    public boolean isPosterLoaded() {
        File file = ImageLoader.getCacheFile(posterUrl);
        return file != null && file.exists();
    }

    public boolean hasPoster() {
        return posterUrl != null && !posterHidden;
    }

    public boolean isPosterHidden() {
        return posterHidden;
    }

    public void setPosterHidden(boolean posterHidden) {
        this.posterHidden = posterHidden;
    }

    /** Images ready: the icon is cached, and so is the poster when the gift shows one. */
    public boolean isReady() {
        return isIconLoaded() && (!hasPoster() || isPosterLoaded());
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The store page: the link when the gift has one, otherwise the store URL of its package. */
    public String getUrl() {
        return link != null ? link : "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackLabel() {
        return trackLabel;
    }

    public void setTrackLabel(String trackLabel) {
        this.trackLabel = trackLabel;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isHidden() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIdMatched(boolean idMatched) {
        this.idMatched = idMatched;
    }

    public void setLinkMatched(boolean linkMatched) {
        this.linkMatched = linkMatched;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getSidebarCount() {
        return sidebarCount;
    }

    public void setSidebarCount(int sidebarCount) {
        this.sidebarCount = sidebarCount;
    }

    /** One gift per package: lists find a gift's copy by its package. */
    @Override
    public boolean equals(Object o) {
        return o instanceof GiftEntity && packageName != null && packageName.equals(((GiftEntity) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "GiftEntity{" + packageName + ", index=" + index + '}';
    }
}
