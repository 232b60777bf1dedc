/*
 * Holds fixed layout constants; PrivacyPolicyBottomView inflates layoutPrivacyBottom as its root
 * view.
 */
package app.privacy;

public final class PrivacyLayouts {
    public static final int layoutPrivacyTip;
    public static final int layoutPrivacyBottom;

    static {
        layoutPrivacyTip = 2131558438;
        layoutPrivacyBottom = 2131558516;
    }
}
