/*
 * Holds display settings for the privacy policy page: icon, colours, title, asset HTML names and
 * URLs, each set by a chained setter that returns this. getHtmlFile and getUrl return the Chinese
 * variant when ActivityTracker has an Application whose language ContextUtils reports as Chinese,
 * and the default otherwise. PrivacyPolicyHelper.showPolicy checks isValid in debug mode.
 */
package app.privacy;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import app.util.ActivityTracker;
import app.util.ContextUtils;

public class PrivacyPolicyBuilder {

    private Drawable icon;
    /**
     * The default tint is white, as is toolbarTitleColor.
     */
    private int iconColor = Color.WHITE;
    private Drawable background;

    private String title;

    /**
     * These defaults matter: isValid passes only while both names keep them.
     */
    private String htmlName = "AppPrivacy.html";
    private String htmlNameCn = "AppPrivacy_cn.html";
    private String url;
    private String urlCn;

    /**
     * 0xde alpha is about 87% opaque; textColor shares this default.
     */
    private int maskColor = 0xde000000;

    private Drawable toolbarBackground;
    private int toolbarTitleColor = Color.WHITE;
    private int textColor = 0xde000000;

    public Drawable getBackground() {
        return background;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public int getToolbarTitleColor() {
        return toolbarTitleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getHtmlFile() {
        Application a = ActivityTracker.getInstance().getApplication();
        // Without an Application from ActivityTracker the language can't be checked, so the
        // non-Chinese name is returned.
        if (a != null && ContextUtils.isChineseLanguage(a)) {
            return htmlNameCn;
        }
        return htmlName;
    }

    public String getUrl() {
        Application a = ActivityTracker.getInstance().getApplication();
        if (a != null && ContextUtils.isChineseLanguage(a)) {
            // This is null when setUrlCn was never called.
            return urlCn;
        }
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    /**
     * True only when both HTML names still equal their defaults and both URLs are non-null; for
     * example, calling setUrl alone leaves urlCn null and fails. Objects.equals keeps a null name
     * from throwing.
     */
    public boolean isValid() {
        return Objects.equals(htmlName, "AppPrivacy.html") && Objects.equals(htmlNameCn, "AppPrivacy_cn.html") && url != null && urlCn != null;
    }

    /**
     * 设置html文件 根据当前环境自动判断语言
     * @param cnFileName 中文版
     */
    public PrivacyPolicyBuilder setHtmlNameCn(String cnFileName) {
        // Any name other than the default makes isValid return false.
        this.htmlNameCn = cnFileName;
        return this;
    }

    /**
     * 设置html文件 根据当前环境自动判断语言
     * @param fileName assets html 文件名
     */
    public PrivacyPolicyBuilder setHtmlName(String fileName) {
        this.htmlName = fileName;
        return this;
    }

    /**
     * 设置背景
     * @param background 背景图
     */
    public PrivacyPolicyBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * 设置遮罩颜色
     */
    public PrivacyPolicyBuilder setMaskColor(int color) {
        this.maskColor = color;
        return this;
    }

    /**
     * 设置隐私政策链接 根据当前环境自动判断语言
     * @param url 中文版url
     */
    public PrivacyPolicyBuilder setUrlCn(String url) {
        this.urlCn = url;
        return this;
    }

    /**
     * 设置隐私政策链接 根据当前环境自动判断语言
     * @param url url
     */
    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置logo图标
     * @param icon logo图标
     */
    public PrivacyPolicyBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 设置logo图标颜色
     * @param iconTint logo 图标Tint颜色
     */
    public PrivacyPolicyBuilder setIconColor(int iconTint) {
        this.iconColor = iconTint;
        return this;
    }

    /**
     * Title bar background; null keeps the page's default.
     */
    public PrivacyPolicyBuilder setToolbarBackground(Drawable background) {
        this.toolbarBackground = background;
        return this;
    }

    /**
     * Title text colour.
     */
    public PrivacyPolicyBuilder setToolbarTitleColor(int color) {
        this.toolbarTitleColor = color;
        return this;
    }

    /**
     * Policy text colour.
     */
    public PrivacyPolicyBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }
}
