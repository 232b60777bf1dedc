/*
 * Shows a bottom-anchored star-rating dialog over an activity and reports the outcome to a
 * ResultListener. showRateDialog replaces the one dialog held in the static instance. The
 * constructor builds the views through initViews, which picks a portrait or landscape layout,
 * wires RatingStars and both buttons, may inflate a cross-promotion gift card and colors every
 * view for the dark or light theme. An orientation change seen by the configuration callback or on
 * window focus rebuilds the views. A tap on the fourth or fifth star or on Submit updates the ad
 * settings in AdPreferences and AdState. Those taps, Cancel and Back all dismiss the dialog and
 * call the listener 50 ms later, while onShow and onDismiss keep AdState's active count paired.
 */
package app.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.LinkedList;

import app.ads.AdPreferences;
import app.core.AdState;
import app.appwall.select.RateGiftSelector;
import appwall.AppWallManager;
import app.image.ImageLoader;
import numeric.MathUtils;

import app.util.AppExecutor;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.Logger;
import app.util.RippleUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import rating.RateIds;
import rating.RateLayouts;
import app.adsystem.AdManager;
import rating.Messages;
import rating.RateDrawables;
import rating.TextColors;
import rating.Themes;

import com.lb.library.configuration.ConfigurationListener;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RatingStars.RateListener, DialogInterface.OnShowListener, ConfigurationListener {
    /**
     * Dialog currently tracked as on screen, or null; only one is tracked at a time, and
     * dismissCurrent, dismissForActivity and onDismiss clear it.
     */
    private static RateDialog instance;
    private final Activity activity;
    private ImageView ratingImage;
    private TextView submitButton;
    private RatingStars stars;
    /**
     * Orientation the current layout was inflated for; new readings are compared against it to
     * decide whether initViews must run again.
     */
    private boolean landscape;
    private ScaleAnimation scaleAnimation;
    private final ResultListener listener;
    private boolean darkTheme;
    /**
     * Images for star indexes 0 to 4, shown in ratingImage by onRate.
     */
    private final int[] starImages;
    private final boolean hasGift;
    /**
     * Null unless hasGift is true; otherwise whatever selectGift returned, which initViews checks
     * for null before inflating the gift card.
     */
    private final GiftEntity gift;
    /**
     * Passed inverted to AdState.setAllowed on Submit, and on Cancel after a star was chosen.
     */
    private boolean reviewFlag;

    public RateDialog(Activity activity, ResultListener listener, boolean darkTheme, boolean forceCrossPromotion, boolean needRate) {
        super(activity, Themes.rate_dialog);
        starImages = new int[]{RateDrawables.rate_level_1, RateDrawables.rate_level_2, RateDrawables.rate_level_3, RateDrawables.rate_level_4, RateDrawables.rate_level_5};
        this.listener = listener;
        this.activity = activity;
        this.darkTheme = darkTheme;
        // A gift is only considered when the caller forces cross-promotion and the app wall config
        // allows ads.
        hasGift = forceCrossPromotion && AppWallManager.getInstance().getConfig().isShowAds();
        reviewFlag = needRate;
        gift = hasGift ? AppWallManager.getInstance().getDataManager().selectGift(new RateGiftSelector(true)) : null;
        landscape = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
        // landscape must already be set here because initViews picks the layout from it; the
        // dismiss and show listeners are registered only after the views exist.
        initViews(darkTheme);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rechecks orientation whenever the window regains focus. A rebuild through initViews
        // discards the chosen rating and disables Submit again, so it only runs when the reading
        // differs from landscape.
        if (hasFocus && this.activity != null) {
            boolean isLandscape = ScreenUtils.isLandscape(this.activity);
            if (Logger.enabled) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + isLandscape);
            }
            if (this.landscape != isLandscape) {
                this.landscape = isLandscape;
                initViews(this.darkTheme);
            }
        }
    }

    @Override // com.lb.library.configuration.ConfigurationListener
    public void onConfigurationChanged(Configuration configuration) {
        // Called by the root ConfigurationLinearLayout and directly by initViews; an unchanged
        // orientation does nothing, which keeps initViews from calling itself again.
        boolean isLandscape = ScreenUtils.isLandscape(configuration);
        if (Logger.enabled) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + isLandscape);
        }
        if (this.landscape != isLandscape) {
            this.landscape = isLandscape;
            initViews(this.darkTheme);
        }
    }

    private void applyThemeToViews(ViewGroup viewGroup, boolean dark) {
        // Breadth-first walk with the list used as a queue. Each dequeued group and each child
        // with a non-zero id goes to themeView, and child groups are queued so the whole tree is
        // reached. Views with id 0 are not themed, but their children still are.
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(viewGroup);
        while (!queue.isEmpty()) {
            ViewGroup group = queue.remove(0);
            if (group.getId() != 0) {
                themeView(group, group.getId(), dark);
            }
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (child.getId() != 0) {
                    themeView(child, child.getId(), dark);
                }
                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Applies dark or light colors by view id. Ids with no branch here are left
     * unchanged.
     */
    private void themeView(View view, int id, boolean dark) {
        // Holds a color for corner_label; the other text branches reuse the variable for a color
        // resource id that ContextUtils.getColor resolves.
        int textColor = Color.WHITE;
        int topLeft;
        if (id == RateIds.corner_label) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(dark ? 452984831 : 436207616);
            // 10 dp in pixels, e.g. 20 px at density 2. The radii array takes x,y pairs for
            // top-left, top-right, bottom-right and bottom-left, so exactly one top corner is
            // rounded and the bottom stays square.
            int topRight = DensityUtils.dpToPx(view.getContext(), 10.0f);
            // Rounds the top-left corner in landscape, the top-right corner otherwise
            if (this.landscape) {
                topLeft = topRight;
            } else {
                topLeft = 0;
            }
            if (this.landscape) {
                topRight = 0;
            }
            gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, 0.0f, 0.0f, 0.0f, 0.0f});
            ViewUtils.setBackground(view, gradientDrawable);
            // Each id handled by a text branch must belong to a TextView, or the cast throws
            // ClassCastException.
            TextView textView = (TextView) view;
            if (dark) {
                textColor = 1728053247;
            }
            textView.setTextColor(textColor);
        } else if (id == RateIds.name) {
            TextView textView = (TextView) view;
            Context context = view.getContext();
            if (!dark) {
                textColor = TextColors.title_text_light;
            } else {
                textColor = TextColors.title_text_dark;
            }
            textView.setTextColor(ContextUtils.getColor(context, textColor));
        } else if (id == RateIds.desc) {
            TextView textView = (TextView) view;
            Context context = view.getContext();
            if (!dark) {
                textColor = TextColors.desc_text_light;
            } else {
                textColor = TextColors.desc_text_dark;
            }
            textView.setTextColor(ContextUtils.getColor(context, textColor));
        } else if (id == RateIds.rate_panel) {
            // Rounded ripple background with a 40 dp radius over the theme's panel color.
            int radius = DensityUtils.dpToPx(view.getContext(), 40.0f);
            int color = ContextUtils.getColor(view.getContext(), dark ? TextColors.panel_bg_dark : TextColors.panel_bg_light);
            ViewUtils.setBackground(view, RippleUtils.createRoundRectRipple(color, 654311423, radius));
        } else if (id == RateIds.title) {
            TextView textView = (TextView) view;
            Context context = view.getContext();
            if (!dark) {
                textColor = TextColors.title_text_light;
            } else {
                textColor = TextColors.title_text_dark;
            }
            textView.setTextColor(ContextUtils.getColor(context, textColor));
        } else if (id == RateIds.message) {
            TextView textView = (TextView) view;
            Context context = view.getContext();
            if (!dark) {
                textColor = TextColors.desc_text_light;
            } else {
                textColor = TextColors.desc_text_dark;
            }
            textView.setTextColor(ContextUtils.getColor(context, textColor));
        } else if (id == RateIds.subscribe_btn_rate || id == RateIds.cancel_btn_rate) {
            // Both dialog buttons get the same rounded 8 dp ripple and a text color state list,
            // each chosen by theme.
            ViewUtils.setBackground(view, RippleUtils.createRoundRectRipple(dark ? 452984831 : -1118482, dark ? 452984831 : 436207616, DensityUtils.dpToPx(this.activity, 8.0f)));
            ((TextView) view).setTextColor(dark ? DrawableUtils.createColorStateList(Color.WHITE, -2130706433) : DrawableUtils.createColorStateList(-11711155, 1615678797));
        }
    }

    /**
     * Created on first use and reused for every later rating. It scales about the center of the
     * image over 300 ms.
     */
    private Animation getScaleAnimation() {
        if (this.scaleAnimation == null) {
            // Scales both axes from 0 to 1 about the center, so the visible scale equals the value
            // the interpolator returns.
            this.scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Dips from full scale to half and back
            this.scaleAnimation.setInterpolator(new Interpolator() {
                @Override // android.animation.TimeInterpolator
                public float getInterpolation(float progress) {
                    return progress < 0.5f ? MathUtils.lerp(1.0f, 0.5f, MathUtils.progress(0.0f, 0.5f, progress)) : MathUtils.lerp(0.5f, 1.0f, MathUtils.progress(0.5f, 1.0f, progress));
                }
            });
            this.scaleAnimation.setDuration(300L);
        }
        return this.scaleAnimation;
    }

    public static void dismissCurrent() {
        // The finally block clears instance even when dismiss throws, so a dialog whose dismissal
        // failed is no longer tracked.
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        } finally {
            instance = null;
        }
    }

    public static void dismissForActivity(Activity activity) {
        // Only acts when the tracked dialog belongs to the given activity; unlike dismissCurrent,
        // instance stays set if dismiss throws.
        try {
            if (instance != null && instance.activity == activity) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        }
    }

    private void bindGiftView(GiftEntity entity, View view) {
        // Expects the inflated gift layout to hold gift, name and desc views. The entity is stored
        // as a tag under RateIds.gift so onClick can recognise taps on the card.
        ImageView iconView = view.findViewById(RateIds.gift);
        TextView nameView = view.findViewById(RateIds.name);
        TextView descView = view.findViewById(RateIds.desc);
        ImageLoader.load(iconView, entity.getIcon());
        nameView.setText(entity.getName());
        descView.setText(entity.getDescription());
        view.setTag(RateIds.gift, entity);
        view.setOnClickListener(this);
    }

    private void notifyResult(boolean rated, boolean cancelled) {
        if (this.listener != null) {
            this.listener.onResult(rated, cancelled);
        }
    }

    private void notifyResultDelayed(boolean rated, boolean cancelled) {
        // Runs the listener 50 ms later through AppExecutor, after the calling dismissCurrent has
        // returned and cleared instance.
        AppExecutor.getInstance().postDelayed(() -> notifyResult(rated, cancelled), 50L);
    }

    private void initViews(boolean darkTheme) {
        // setContentView replaces the whole view tree, so every view field is rebound and a new
        // RatingStars starts with no selection and replays its intro.
        setContentView(this.landscape ? RateLayouts.dialog_rate_land : RateLayouts.dialog_rate);
        this.ratingImage = findViewById(RateIds.img_rate);
        this.stars = new RatingStars(findViewById(RateIds.rate_rate));
        this.stars.setListener(this);
        this.submitButton = findViewById(RateIds.subscribe_btn_rate);
        // Submit stays disabled until onRate receives the first star tap.
        this.submitButton.setEnabled(false);
        TextView cancelButton = findViewById(RateIds.cancel_btn_rate);
        this.submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ConfigurationLinearLayout configurationLinearLayout = findViewById(RateIds.root);
        configurationLinearLayout.setOnConfigurationChangeListener(this);
        // Syncs landscape with the current configuration; if they differ, this calls initViews
        // again with the matching layout.
        onConfigurationChanged(this.activity.getResources().getConfiguration());
        if (this.gift != null) {
            ViewStub viewStub = findViewById(RateIds.gift_content);
            // A null parent means the stub was already inflated and replaced. Each setContentView
            // brings a fresh stub, so the gift card is rebuilt on every layout change.
            if (viewStub != null && viewStub.getParent() != null) {
                View giftView = viewStub.inflate();
                if (giftView != null) {
                    bindGiftView(this.gift, giftView);
                }
            }
        }
        // Theming runs last so the inflated gift card is colored too.
        applyThemeToViews(configurationLinearLayout, darkTheme);
    }

    /**
     * Puts the dialog at the bottom, full width, with wrap-content height and no window animation.
     */
    private void styleWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0.0f;
        attributes.dimAmount = 0.6f;
        attributes.windowAnimations = 0;
        window.setAttributes(attributes);
        // This resource background replaces the transparent drawable set above and follows the
        // dark or light theme.
        window.setBackgroundDrawableResource(darkTheme ? RateDrawables.dialog_bg_dark : RateDrawables.dialog_bg_light);
    }

    public static void showRateDialog(Activity activity, ResultListener listener, boolean darkTheme, boolean feedbackFlow, boolean forceCrossPromotion, boolean needRate) {
        // Ignores null or finishing activities; otherwise any tracked dialog is dismissed before
        // the new one becomes instance.
        if (activity != null && !activity.isFinishing()) {
            dismissCurrent();
            instance = new RateDialog(activity, listener, darkTheme, forceCrossPromotion, needRate);
            instance.show();
        }
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
        if (getWindow() != null) {
            styleWindow(getWindow());
        }
    }

    @Override // android.app.Dialog
    public void onBackPressed() {
        // super.onBackPressed is not called; the dialog closes through dismissCurrent and is
        // reported as cancelled and not rated.
        dismissCurrent();
        notifyResultDelayed(false, true);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (RateIds.cancel_btn_rate == view.getId()) {
            // A star was chosen, and onRate leaves the dialog open only for indexes 0 to 2. This
            // records the same ad settings as Submit but is still reported as cancelled.
            if (this.stars.getSelected() >= 0) {
                ToastUtils.showShortToast(getContext(), Messages.rate_toast);
                AdPreferences.setAdRateEnabled(false);
                AdState.cancelReset();
                AdState.setAllowed(!this.reviewFlag);
            }
            dismissCurrent();
            notifyResultDelayed(false, true);
        } else if (RateIds.subscribe_btn_rate == view.getId()) {
            ToastUtils.showShortToast(getContext(), Messages.rate_toast);
            AdPreferences.setAdRateEnabled(false);
            AdState.cancelReset();
            AdState.setAllowed(!this.reviewFlag);
            dismissCurrent();
            notifyResultDelayed(true, false);
        } else {
            // Any other click comes from the gift card set up by bindGiftView; the dialog stays
            // open after the gift is opened.
            Object tag = view.getTag(RateIds.gift);
            if (tag instanceof GiftEntity) {
                AppWallManager.getInstance().openGift((GiftEntity) tag);
            }
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Pairs with the increment in onShow. instance is cleared only while it still points at
        // this dialog, since a newer dialog may already have replaced it.
        AdState.decrementActiveCount();
        if (instance == this) {
            instance = null;
        }
    }

    @Override // app.rate.RatingStars.RateListener
    public void onRate(int index) {
        if (Logger.debug) {
            Log.i("RateDialog", "onRate index:" + index);
        }
        // A negative index falls back to the last image. Any other index wraps modulo the five
        // images.
        int image = this.starImages[4];
        if (index >= 0) {
            image = this.starImages[index % this.starImages.length];
        }
        // For index 2 this shows rate_level_3; the image pops in through the shared scale
        // animation, and Submit becomes enabled.
        this.ratingImage.setImageResource(image);
        this.ratingImage.startAnimation(getScaleAnimation());
        this.submitButton.setEnabled(true);
        Context context = getContext();
        // Indexes 3 and 4, the fourth and fifth stars, finish without Submit: ad rating is
        // enabled, scheduleReset and setAllowed(false) are applied, an ad is shown and the dialog
        // closes, reporting a rating. RatingStars stores its selection only after this returns.
        if (index >= 3) {
            AdPreferences.setAdRateEnabled(true);
            AdState.scheduleReset();
            AdState.setAllowed(false);
            AdManager.getInstance().showAd(context);
            dismissCurrent();
            notifyResultDelayed(true, false);
        }
    }

    @Override // android.content.DialogInterface.OnShowListener
    public void onShow(DialogInterface dialog) {
        AdState.incrementActiveCount();
    }

    public interface ResultListener {
        void onResult(boolean rated, boolean cancelled);
    }
}
