/*
 * Builds a standard dialog in code as a vertical stack of an optional title bar, message, custom
 * view and button bar, each added only when its Params field is set. Params adds text, colors,
 * sizes and listeners to BaseDialog.Options, and createDefault fills it with a white, dimmed,
 * cancelable style. showDialog reuses a dialog already registered under the same key; such a
 * dialog shows the content it was built with, not the new Params. Button taps go to the caller's
 * listeners, and dismiss happens only when no listener is set.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;
import app.util.DrawableUtils;

public class StyledDialog extends BaseDialog {

    /**
     * Text sizes are in pixels, because the builders apply them with COMPLEX_UNIT_PX.
     */
    public static class Params extends BaseDialog.Options {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public int positiveTextColor;
        public int negativeTextColor;
        public Drawable negativeBackground;
        public Drawable positiveBackground;
        public float buttonTextSize;
        public float messageTextSize;
        public int titleTextSize;
        public View customView;
        public int horizontalMargin;
        public int verticalMargin;
        public int titleBarColor;
        public int titleColor;
        public int messageColor;
        public int messageBackgroundColor;
        public int dividerColor;
        public int highlightColor;
        /**
         * Used by the positive button when it has no positiveListener of its own.
         */
        public DialogInterface.OnClickListener buttonClickListener;

        /**
         * Sizes are converted from sp or dp for this context: title 20 sp, message 16 sp, buttons
         * 18 sp, side margin 12 dp. verticalMargin and padding stay 0.
         */
        public static Params createDefault(Context context) {
            Params params = new Params();
            // The adaptive width sentinel makes BaseDialog size the dialog at factor 0.9 and
            // recompute it on configuration change.
            params.width = WIDTH_FOR_LAND_AND_PORT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = new ColorDrawable(Color.WHITE);
            params.dividerColor = 0x60a3a3a3;
            params.cancelable = true;
            params.titleTextSize = DensityUtils.spToPx(context, 20);
            params.messageTextSize = DensityUtils.spToPx(context, 16);
            params.buttonTextSize = DensityUtils.spToPx(context, 18);
            params.canceledOnTouchOutside = true;
            params.horizontalMargin = DensityUtils.dpToPx(context, 12);
            params.dimAmount = 0.3f;
            params.messageBackgroundColor = 0xffffffff;
            params.messageColor = 0xff3b3b3b;
            // Both buttons use a selector from transparent to 0x1a000000 as their background.
            params.positiveBackground = DrawableUtils.createSelector(Color.TRANSPARENT, 0x1a000000);
            params.positiveTextColor = 0xff4995f3;
            params.negativeBackground = DrawableUtils.createSelector(Color.TRANSPARENT, 0x1a000000);
            params.negativeTextColor = 0xff4995f3;
            params.titleBarColor = 0xffffffff;
            params.highlightColor = 0xff4995f3;
            params.titleColor = 0xff4995f3;
            return params;
        }
    }

    /**
     * Does nothing if the activity is finishing. Otherwise it reuses a registered dialog with the
     * same key, or builds a new one that registers itself in its constructor.
     */
    public static void showDialog(Activity activity, StyledDialog.Params params) {
        if (activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = dialogs.get(params.getKey(activity));
        if (dialog == null) {
            dialog = new StyledDialog(activity, params);
        }
        dialog.show();
    }

    public StyledDialog(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected View createContentView(Context context, Options options) {
        // Safe to cast only because StyledDialog's constructor accepts Params alone.
        final Params params = (Params) options;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        // Sections are added in a fixed order: title, message, custom view, buttons. Any null
        // field leaves its section out.
        if (params.title != null) {
            addTitle(context, params, layout);
        }
        if (params.message != null) {
            addMessage(context, params, layout);
        }
        if (params.customView != null) {
            // A view can have only one parent, so a custom view still attached from an earlier
            // dialog is detached before being added here.
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            addCustomView(context, params, layout);
        }
        // The button bar appears when at least one of the two button texts is set.
        if (params.positiveText != null || params.negativeText != null) {
            addButtons(context, params, layout);
        }
        return layout;
    }


    /**
     * Adds a 50 dp title bar limited to two lines, then a 1 dp line in the highlight color below
     * it.
     */
    public void addTitle(Context context, Params params, LinearLayout layout) {
        TextView view = new TextView(context);
        view.setTextColor(params.titleColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        view.setText(params.title);
        view.setMaxLines(2);
        view.setBackgroundColor(params.titleBarColor);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // Only horizontal padding is set; the text is centered vertically within the fixed height.
        view.setPadding(params.horizontalMargin, 0, params.horizontalMargin, 0);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50)));
        View divider = new View(context);
        divider.setBackgroundColor(params.highlightColor);
        layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1)));
    }

    /**
     * The message wraps its height and uses both margins as padding, so its vertical spacing is 0
     * unless verticalMargin is set.
     */
    private void addMessage(Context context, Params params, LinearLayout layout) {
        TextView view = new TextView(context);
        view.setTextColor(params.messageColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        view.setText(params.message);
        view.setBackgroundColor(params.messageBackgroundColor);
        view.setPadding(params.horizontalMargin, params.verticalMargin, params.horizontalMargin, params.verticalMargin);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The custom view gets margins rather than padding, so its own background does not reach the
     * margins.
     */
    private void addCustomView(Context context, Params params, LinearLayout layout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.bottomMargin = params.verticalMargin;
        layoutParams.leftMargin = layoutParams.rightMargin = params.horizontalMargin;
        layout.addView(params.customView, layoutParams);
    }

    /**
     * Draws a 1 px divider, then a horizontal bar 46 dp high. Each button has width 0 and weight 1
     * in one shared LayoutParams, so one button fills the bar and two split it evenly.
     */
    private void addButtons(final Context context, final Params params, LinearLayout layout) {
        View view = new View(context);
        view.setBackgroundColor(params.dividerColor);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        if (params.positiveText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.positiveTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            String text = params.positiveText;
            // fullScreen upper-cases the button labels with the default locale.
            if (params.fullScreen) {
                text = text.toUpperCase();
            }
            button.setText(text);
            button.setSingleLine();
            button.setBackgroundDrawable(params.positiveBackground);
            button.setGravity(Gravity.CENTER);
            button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive button tries positiveListener, then buttonClickListener, and
                    // dismisses only when neither is set; a listener must call dismiss itself.
                    if (params.positiveListener != null) {
                        params.positiveListener.onClick(StyledDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else if (params.buttonClickListener != null) {
                        params.buttonClickListener.onClick(StyledDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            buttonBar.addView(button, layoutParams);
            // The 1 px vertical divider is added only when a negative button follows.
            if (params.negativeText != null) {
                view = new View(context);
                view.setBackgroundColor(params.dividerColor);
                buttonBar.addView(view, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        if (params.negativeText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.negativeTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            String text = params.negativeText;
            if (params.fullScreen) {
                text = text.toUpperCase();
            }
            button.setText(text);
            button.setSingleLine();
            button.setBackgroundDrawable(params.negativeBackground);
            button.setGravity(Gravity.CENTER);
            button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative listener also replaces the default dismiss rather than running
                    // before it.
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(StyledDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            buttonBar.addView(button, layoutParams);
        }
        // Bar height is fixed at 46 dp, converted for this context.
        layout.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 46)));
    }
}
