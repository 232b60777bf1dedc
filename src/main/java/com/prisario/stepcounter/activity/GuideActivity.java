/*
 * Runs a two-page onboarding flow in a pager with swiping turned off, so pages change only through
 * setPage and the back button. Page 0 is the gender fragment and page 1 is the body fragment.
 * finishGuide saves completion in PedometerPrefs, starts MainActivity and ends this activity.
 */
package com.prisario.stepcounter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapters.StatsPagerAdapter;
import app.pedometer.PedometerPrefs;
import app.steps.ui.BaseFragment;

import com.prisario.stepcounter.base.BaseActivity;
import com.prisario.stepcounter.view.ViewPagerFixed;
import com.lb.library.AndroidUtil;

import guide.BodyGuideFragment;
import guide.GenderGuideFragment;

import java.util.ArrayList;
import java.util.List;

import tool.fitness.step.counter.pedometer.R;

public class GuideActivity extends BaseActivity {
    private ViewPagerFixed viewPager;
    private StatsPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new StatsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, only setPage and onBackPressed move between pages.
        viewPager.setScrollEnable(false);

        List<BaseFragment> list = new ArrayList<>();
        list.add(new GenderGuideFragment());
        list.add(new BodyGuideFragment());
        // The list order fixes the page indexes that setPage and onBackPressed depend on.
        pagerAdapter.setData(list, null);
    }

    public void finishGuide() {
        // The completion flag is saved before MainActivity starts.
        PedometerPrefs.getInstance().setFinishGuide(true);
        startActivity(new Intent(this, MainActivity.class));
        AndroidUtil.end(this);
    }

    public void setPage(int page) {
        // The null check protects calls made before initViews has created the pager.
        if (viewPager != null) {
            // Passing false jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the body page returns to the gender page; on page 0 the default back behaviour
        // leaves the guide.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, false);
        }
        else {
            super.onBackPressed();
        }
    }
}
