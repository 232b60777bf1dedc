/*
 * Chained settings read by PrivacyPolicyBottomView: text shade, container, listener and accent
 * colour; each setter returns this.
 */
package app.privacy;

import android.graphics.Color;
import android.view.ViewGroup;

public class PrivacyPolicyConfig {

    private boolean useDarkText = false;
    /**
     * When null, PrivacyPolicyBottomView.show() falls back to the activity's content view.
     */
    private ViewGroup container;
    /**
     * When null, link taps do nothing and button clicks only remove the bar, though agreeing still
     * stores consent.
     */
    private PrivacyPolicyCallback listener;
    /**
     * Fills the agree button and colours the policy link; defaults to Color.BLUE.
     */
    private int accentColor = Color.BLUE;

    public ViewGroup getContainer() {
        return container;
    }

    public PrivacyPolicyCallback getListener() {
        return listener;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public boolean isUseDarkText() {
        return useDarkText;
    }

    /**
     * 是否使用深色字体
     * @param dark true: 字体颜色黑色 false: 字体颜色白色
     */
    public PrivacyPolicyConfig setUseDarkText(boolean dark) {
        this.useDarkText = dark;
        return this;
    }

    /**
     * 设置容器
     * @param container 容器布局 默认content
     */
    public PrivacyPolicyConfig setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    /**
     * 设置事件处理
     * @param callback 事件处理
     */
    public PrivacyPolicyConfig setListener(PrivacyPolicyCallback callback) {
        this.listener = callback;
        return this;
    }

    /**
     * 设置强调色
     * @param accentColor 强调色
     */
    public PrivacyPolicyConfig setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }
}
