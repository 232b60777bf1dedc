/*
 * Fixed ints; AppStoreUtil.rateApp passes ratePromptText to ToastUtils.showRepeatedToast.
 */
package app.util;

public final class PromptStrings {
    public static final int rateTitle;
    public static final int ratePromptText;

    static {
        rateTitle = 2131820644;
        ratePromptText = 2131820888;
    }
}
