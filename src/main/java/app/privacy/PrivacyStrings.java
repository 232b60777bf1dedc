/*
 * Holds fixed string constants; PrivacyPolicyBottomView formats policyFormat with the
 * policyLinkText string as its argument.
 */
package app.privacy;

public final class PrivacyStrings {
    public static final int titleText;
    public static final int dialogTitle;
    public static final int policyFormat;
    public static final int policyLinkText;

    static {
        titleText = 2131820640;
        dialogTitle = 2131821041;
        policyFormat = 2131821045;
        policyLinkText = 2131821046;
    }
}
