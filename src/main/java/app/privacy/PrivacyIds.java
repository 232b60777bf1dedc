package app.privacy;

import tool.fitness.step.counter.pedometer.R;

/**
 * View ids of the consent bar layout, and the key under which the bar tags its container.
 */
public final class PrivacyIds {
    public static final int agreeButton = R.id.privacy_agree;
    public static final int disagreeButton = R.id.privacy_disagree;
    public static final int contentText = R.id.privacy_content;
    public static final int bottomViewTag = R.id.privacy_bottom_view_tag;
}
