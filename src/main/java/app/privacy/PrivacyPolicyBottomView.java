/*
 * Builds and shows the privacy consent bar. The constructor inflates it detached and styles both
 * buttons and the policy text from PrivacyPolicyConfig; show() then attaches it to a container. A
 * button click removes the bar and reports to the config's listener, and agreeing is also stored
 * through PrivacyPolicyHelper. The link in the text opens PrivacyPolicyActivity with the
 * listener's builder.
 */
package app.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.privacy.PrivacyPolicyActivity;

import app.util.DensityUtils;
import app.util.Logger;
import app.util.RippleUtils;
import app.util.ViewUtils;

public class PrivacyPolicyBottomView implements View.OnClickListener {
    private Activity activity;

    private final PrivacyPolicyConfig config;
    private final View rootView;
    private final TextView agreeButton;
    private final TextView disagreeButton;
    private final TextView contentText;

    public PrivacyPolicyBottomView(Activity activity, PrivacyPolicyConfig config) {
        this.activity = activity;
        this.config = config;
        this.rootView = activity.getLayoutInflater().inflate(PrivacyLayouts.layoutPrivacyBottom, null);

        int buttonRadius = DensityUtils.dpToPx(this.activity, 100.0F);

        this.agreeButton = rootView.findViewById(PrivacyIds.agreeButton);
        this.agreeButton.setOnClickListener(this);
        // The fill uses the accent colour, with a white ripple at 0x26 alpha, about 15%.
        ViewUtils.setBackground(this.agreeButton, RippleUtils.createRoundRectRipple(this.config.getAccentColor(), 0x26ffffff, buttonRadius));

        this.disagreeButton = rootView.findViewById(PrivacyIds.disagreeButton);
        // Dark text gives black at 0x80 alpha (about 50%), otherwise white at 0xb3 (about 70%);
        // contentText uses the same pair.
        this.disagreeButton.setTextColor((config.isUseDarkText() ? 0x80000000 : 0xb3ffffff));
        ViewUtils.setBackground(this.disagreeButton, RippleUtils.createRoundRectRipple(Color.TRANSPARENT, config.isUseDarkText() ? 0x1a000000 : 0x26ffffff, buttonRadius));
        this.disagreeButton.setOnClickListener(this);

        this.contentText = rootView.findViewById(PrivacyIds.contentText);
        this.contentText.setTextColor(config.isUseDarkText() ? 0x80000000 : 0xb3ffffff);
        this.contentText.setText(buildPolicyText());
        // make the link span clickable
        contentText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod delivers taps to the span from buildPolicyText, and the transparent
        // highlight above hides the tap highlight behind the link.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Also clears the tag that show() set on the parent.
     */
    private void removeFromParent() {
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            parent.setTag(PrivacyIds.bottomViewTag, null);
        }
    }

    private void openPrivacyPolicy(View view) {
        if (Logger.enabled) {
            Log.e("PrivacyPolicyBottomView", "makeTipText :");
        }
        // With no listener the link does nothing; a null builder from the listener is replaced by
        // one holding only a fixed default URL.
        if (this.config.getListener() != null) {
            PrivacyPolicyBuilder b = this.config.getListener().getPolicyConfig();
            if (b == null) {
                b = new PrivacyPolicyBuilder().setUrl("https://appprivacy.oss-us-east-1.aliyuncs.com/AppPrivacy.txt");
            }
            PrivacyPolicyActivity.start(activity, b);
        }
    }

    private CharSequence buildPolicyText() {
        // build policy text
        String policyText = activity.getString(PrivacyStrings.policyLinkText);
        String tipText = activity.getString(PrivacyStrings.policyFormat, policyText);

        SpannableString ss = new SpannableString(tipText);
        ColoredClickableSpan clickableSpan = new ColoredClickableSpan(config.getAccentColor());
        clickableSpan.setOnClickListener(this::openPrivacyPolicy);
        // lastIndexOf picks the link's last occurrence. For example, format 'Read %s.' with link
        // 'Policy' gives 'Read Policy.', index 5, and a span from 5 to 11. If the link text is
        // absent, the index is -1 and setSpan throws.
        int index = tipText.lastIndexOf(policyText);
        ss.setSpan(clickableSpan, index, index + policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    public void show() {
        // When the bar is already attached nothing happens, so repeated calls add it only once.
        if (rootView.getParent() == null) {
            ViewGroup parent = config.getContainer();
            if (parent == null) {
                parent = activity.findViewById(android.R.id.content);
            }
            parent.addView(rootView);
            parent.setTag(PrivacyIds.bottomViewTag, this);
        }
    }

    @Override
    public void onClick(View view) {
        // Removal comes first, so the bar is gone when the listener runs; agreeing stores consent
        // even with no listener.
        removeFromParent();
        if (view.getId() == PrivacyIds.agreeButton) {
            PrivacyPolicyHelper.setAgreed(activity, true);
            if (config.getListener() != null) {
                config.getListener().onAgree();
            }
        } else if (view.getId() == PrivacyIds.disagreeButton) {
            if (config.getListener() != null) {
                config.getListener().onDisagree();
            }
        }
    }
}
