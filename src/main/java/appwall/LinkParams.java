/*
 * Mutable holder for one promoted link, filled through setters and read through getters. It holds
 * display text, the target link, image URLs, referrer source and campaign, and enabled, visible
 * and pinned flags.
 */
package appwall;

public class LinkParams {
    private String title;
    private String link;
    private String coverUrl;
    private String source;
    private String campaign;
    private String iconUrl;
    private String subtitle;
    private String bannerUrl;

    public String getTitle() {
        return title;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Builds a fragment to append to the link, with the = and & inside the referrer value
     * percent-encoded. Example: source "wall" and campaign "home" give
     * "&referrer=utm_source%3Dwall%26utm_campaign%3Dhome". If either part is null the result is
     * empty, so nothing is appended.
     */
    public String buildReferrer() {
        return source != null && campaign != null ? "&referrer=" + "utm_source%3D" + source + "%26utm_campaign%3D" + campaign : "";
    }

    public String getLink() {
        return link;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPinned() {
        return pinned;
    }

    private boolean enabled;
    private boolean visible;
    private boolean pinned;

    /**
     * Subtitle and icon URL are optional. A missing title, link, banner URL or cover URL makes the
     * link invalid.
     */
    public boolean isValid() {
        return title != null && link != null && bannerUrl != null && coverUrl != null;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setPlaceholder(boolean placeholder) {

    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
