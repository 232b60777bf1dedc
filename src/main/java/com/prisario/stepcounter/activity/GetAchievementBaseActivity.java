/*
 * Shows a full-screen award screen whose artwork, title and description come from four abstract
 * hooks that each subclass fills from its own achievement arrays. initViews reads the intent
 * extras first, wires the share and dismiss buttons to onClick, and then binds each view, hiding
 * any whose hook returns 0 or an empty string. The share buttons copy the content view into a
 * bitmap and pass it to ShareHelper, either for one app's package or for a generic share. The
 * check button can call onGoToAchievements before the screen ends.
 */
package com.prisario.stepcounter.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.prisario.stepcounter.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.util.StatusBarUtils;
import app.pedometer.ShareHelper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import tool.fitness.step.counter.pedometer.R;

public abstract class GetAchievementBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the "GoToAchievements" extra at the end of initViews; only the check button reads
     * it.
     */
    private boolean goToAchievements = false;
    /**
     * Zero-based position into the subclass's threshold and icon arrays; callers must keep it
     * below those arrays' lengths.
     */
    protected int achievementIndex;
    protected TextView describeView;
    private KonfettiView confettiView;
    /**
     * Stays null if the heart drawable cannot be loaded, and is still put in the confetti shape
     * list.
     */
    private Shape.DrawableShape confettiShape;

    protected View shareContentView;
    protected AppCompatImageView backgroundView;
    protected AppCompatImageView achievementImage;
    protected TextView titleView;
    protected int themeColor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_achievement_base;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Read here so initStatusBar can tint the navigation bar with it.
        themeColor = getResources().getColor(R.color.theme_color);
        // A missing extra gives 0, and negative values are clamped, so -5 becomes 0.
        achievementIndex = Math.max(0, getIntent().getIntExtra("AchievementIndex", 0));

        Drawable heartDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_heart);
        if (heartDrawable != null) {
            confettiShape = new Shape.DrawableShape(heartDrawable, true);
        }

        view.findViewById(R.id.share_facebook).setOnClickListener(this);
        view.findViewById(R.id.share_twitter).setOnClickListener(this);
        view.findViewById(R.id.share_instagram).setOnClickListener(this);
        view.findViewById(R.id.share_more).setOnClickListener(this);
        view.findViewById(R.id.check_it).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

        shareContentView = view.findViewById(R.id.content);
        backgroundView = view.findViewById(R.id.achievement_background);
        // Puts the view in the selected state, which the state-list backgrounds returned by
        // getBackgroundRes can react to.
        backgroundView.setSelected(true);
        achievementImage = view.findViewById(R.id.achievement_image);
        titleView = view.findViewById(R.id.achievement_title);
        describeView = view.findViewById(R.id.achievement_describe);
        confettiView = view.findViewById(R.id.animation_view);

        // The bind hooks read achievementIndex, so these calls must stay after it is set above.
        bindBackground();
        bindImage();
        bindTitle();
        bindDescribe();

        // Confetti plays only when the launcher asked for it; the extra defaults to false.
        if (getIntent().getBooleanExtra("AnimationEnable", false)) {
            playConfetti();
        }

        goToAchievements = getIntent().getBooleanExtra("GoToAchievements", false);
    }

    /**
     * Returns a copy of the content view's drawing cache, or null if the cache is missing,
     * recycled or any step throws. The finally block always turns caching off and frees the cache.
     */
    public Bitmap captureShareBitmap() {
        try {
            shareContentView.setDrawingCacheEnabled(true);
            Bitmap bitmap = shareContentView.getDrawingCache();
            if (bitmap == null || bitmap.isRecycled()) return null;
            // The copy is needed because the cached bitmap is destroyed in the finally block
            // before the caller uses the result.
            return Bitmap.createBitmap(bitmap);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            shareContentView.setDrawingCacheEnabled(false);
            shareContentView.destroyDrawingCache();
        }
    }

    /**
     * Return 0 to leave the background invisible.
     */
    protected abstract int getBackgroundRes();

    /**
     * Return 0 to leave the image invisible.
     */
    protected abstract int getImageRes();

    /**
     * Null or empty hides the title.
     */
    protected abstract String getTitleText();

    /**
     * Null or empty hides the description.
     */
    protected abstract String getDescribeText();

    /**
     * No-op by default; subclasses open their achievements list here.
     */
    protected void onGoToAchievements() {
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setTransparentStatusBar(this, false);
        StatusBarUtils.setStatusBarLightMode(this, false);
        StatusBarUtils.setNavigationBarDarkMode(this, themeColor, false);
    }

    @Override
    protected void onResumeExtra() {

    }

    public void playConfetti() {
        // Emits at most 75 particles spread over 2 seconds.
        final EmitterConfig emitterConfig = new Emitter(2L, TimeUnit.SECONDS).max(75);
        // An angle of 90 with a spread of 360 sends particles in every direction from each start
        // point.
        confettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, confettiShape))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0f, 15f)
                // emit along the whole top edge
                .position(new Position.Relative(0d, 0d).between(new Position.Relative(1d, 0d)))
                .build()
        );
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when a
     * subclass has no background.
     */
    protected void bindBackground() {
        int res = getBackgroundRes();
        if (res != 0) {
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setImageResource(res);
        }
        else {
            backgroundView.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindDescribe() {
        String describe = getDescribeText();
        if (TextUtils.isEmpty(describe)) {
            describeView.setVisibility(View.INVISIBLE);
        }
        else {
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(describe);
        }
    }

    /**
     * As with the background, 0 means no image, and the space is kept.
     */
    protected void bindImage() {
        int imageRes = getImageRes();
        if (imageRes != 0) {
            achievementImage.setVisibility(View.VISIBLE);
            achievementImage.setImageResource(imageRes);
        }
        else {
            achievementImage.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindTitle() {
        String title = getTitleText();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.INVISIBLE);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * An empty package from ShareHelper means a generic share, for example the "" passed by
     * share_more. The bitmap may be null and is passed on as is.
     */
    protected void shareTo(String app) {
        String pkg = ShareHelper.packageForApp(app);
        if (TextUtils.isEmpty(pkg)) {
            ShareHelper.shareImageGeneric(this, captureShareBitmap());
        }
        else {
            ShareHelper.shareImageToApp(this, captureShareBitmap(), pkg);
        }
    }

    @Override
    public void onClick(View view) {
        // Each share button captures a fresh bitmap when it is clicked. Check and close both end
        // the activity.
        int id = view.getId();
        if (id == R.id.share_facebook) {
            shareTo("Facebook");
        }
        else if (id == R.id.share_twitter) {
            shareTo("Twitter");
        }
        else if (id == R.id.share_instagram) {
            shareTo("Instagram");
        }
        else if (id == R.id.share_more) {
            shareTo("");
        }
        else if (id == R.id.check_it) {
            // The achievements list is started before this screen ends, so it replaces this one.
            if (goToAchievements) {
                onGoToAchievements();
            }
            AndroidUtil.end(this);
        }
        else if (id == R.id.close) {
            AndroidUtil.end(this);
        }
    }
}
