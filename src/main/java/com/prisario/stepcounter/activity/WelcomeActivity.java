/*
 * Splash screen that runs before the main screen or the guide. BaseActivity.onCreate first asks
 * shouldFinishEarly, which skips the splash entirely when the activity tracker already reports the
 * app in the foreground. Otherwise initViews makes the window draw edge to edge, initializes ads,
 * and then either shows the privacy-policy prompt or goes straight on. Agreeing, or not needing
 * the prompt, leads to initThenOpenNext, which prepares analytics and ads, waits, shows the
 * interstitial and opens the next screen from its callback.
 */
package com.prisario.stepcounter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.stepcounter.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.main.AdHelper;

import app.pedometer.OssPrivacyUrls;
import app.pedometer.PedometerPrefs;

import tool.fitness.step.counter.pedometer.R;

import app.privacy.PrivacyPolicyBuilder;
import app.privacy.PrivacyPolicyCallback;
import app.privacy.PrivacyPolicyHelper;

import app.util.ActivityTracker;
import app.util.AppExecutor;

public class WelcomeActivity extends BaseActivity {

    /**
     * Reached only from the agree callback or from the branch where no policy prompt is needed, so
     * ads are prepared and the next screen opens only once the policy is accepted or was already
     * settled.
     */
    private void initThenOpenNext() {
        FirebaseAnalytics.getInstance(this);
        AdHelper.prepareAds(getApplicationContext());
        // The interstitial is requested only after a 1500 ms delay. The next screen opens from its
        // completion callback, so it waits until the ad step ends. A splash left or recreated
        // meanwhile opens nothing.
        AppExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                AdHelper.showMainInterstitial(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        openMainOrGuide();
                    }
                });
            }
        }, 1500);
    }

    /**
     * Opens MainActivity once the guide-finished preference is set and GuideActivity otherwise,
     * then hands this activity to AndroidUtil.end.
     */
    private void openMainOrGuide() {
        startActivity(PedometerPrefs.getInstance().isFinishGuide() ? new Intent(this, MainActivity.class) : new Intent(this, GuideActivity.class));
        AndroidUtil.end(this);
    }

    /**
     * Left empty so the base class's achievement launch on every resume does not run on the
     * splash.
     */
    @Override
    protected void onResumeExtra() {
        // no-op
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // setStatusBarColor and setNavigationBarColor exist only from API 21; the flags let the
        // layout extend under both bars and hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AdHelper.initAds(getApplicationContext());
        if (PrivacyPolicyHelper.needsPolicyDialog(this)) {
            PrivacyPolicyHelper.showPolicy(
                    this,
                    (ViewGroup) findViewById(R.id.bottom_view),
                    true,
                    getResources().getColor(R.color.welcome_theme_color),
                    new PrivacyPolicyCallback() {
                        @Override
                        public PrivacyPolicyBuilder getPolicyConfig() {
                            return new PrivacyPolicyBuilder()
                                    .setHtmlName("AppPrivacy.html")
                                    .setHtmlNameCn("AppPrivacy_cn.html")
                                    .setUrl(OssPrivacyUrls.getPolicyUrl())
                                    .setUrlCn(OssPrivacyUrls.getChinesePolicyUrl());
                        }

                        @Override
                        public void onDisagree() {
                            // Declining ends the splash without opening any other screen.
                            AndroidUtil.end(WelcomeActivity.this);
                        }

                        @Override
                        public void onAgree() {
                            initThenOpenNext();
                        }
                    }
            );
        } else {
            initThenOpenNext();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Called from BaseActivity.onCreate before any layout is inflated; returning true makes the
     * base call finish() and return, so no ads, policy prompt or views are set up. BaseActivity
     * sets the foreground flag only after this check, so the value seen here was set before this
     * activity was created. The zero transition hides the splash's exit animation.
     */
    @Override
    protected boolean shouldFinishEarly(Bundle savedInstanceState) {
        if (ActivityTracker.getInstance().isInForeground()) {
            openMainOrGuide();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.shouldFinishEarly(savedInstanceState);
    }
}
