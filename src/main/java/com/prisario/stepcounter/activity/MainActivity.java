/*
 * Hosts the four main pages: today, report, health and achievements. They sit in a non-swipeable
 * pager that changes only through four bottom navigation groups, and each change sets the title
 * and tints the groups. The toolbar adds a history button, shown only on the first page, and a
 * more menu whose item indexes shift depending on the page. Leaving the app is done in two steps
 * when the sensor tracker holds steps. Back or Quit sets a pending flag and calls onTick. The next
 * StepUpdateEvent then finishes the exit, so those steps are handled before the app closes.
 */
package com.prisario.stepcounter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prisario.stepcounter.App;
import com.prisario.stepcounter.base.BaseActivity;
import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.CustomToolbarLayout;
import com.prisario.stepcounter.view.ViewPagerFixed;
import com.lb.library.AndroidUtil;

import dialog.EditHourlyStepsDialog;
import app.dialog.QuitDialog;
import app.dialog.RandomDataDialog;
import app.dialog.SinglePickerPopup;
import app.dialog.DialogFactory;
import app.dialog2.BaseDialog;

import app.adapters.StatsPagerAdapter;
import app.report.ReportTabsFragment;
import app.today.TodayFragment;
import app.health.HealthFragment;
import achievement.AchievementsFragment;
import app.steps.ui.BaseFragment;

import app.main.AdHelper;
import app.main.SensorStepTracker;
import app.main.StepRecordManager;

import app.pedometer.ActivityPermissionHelper;
import app.pedometer.BatteryOptimization;
import app.pedometer.MinuteTicker;

import app.util.ActivityTracker;
import app.util.AppExecutor;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.ToastUtils;

import app.thread.DelayedTaskHandler;
import app.update.UpdateController;

import app.event.DataLoadedEvent;
import app.event.StepUpdateEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tool.fitness.step.counter.pedometer.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    // 底导航对应的四个页面
    private final List<BaseFragment> pageFragments = new ArrayList<>(4);
    private CustomToolbarLayout toolbarLayout; // 页顶部栏布局
    private View menuHistoryView;

    private ViewPagerFixed viewPager; // 页多视图切换类
    private StatsPagerAdapter pagerAdapter;

    private ViewGroup bottomLayout1; // 底导航栏布局1
    private ViewGroup bottomLayout2; // 底导航栏布局2
    private ViewGroup bottomLayout3; // 底导航栏布局3
    private ViewGroup bottomLayout4; // 底导航栏布局4

    private int selectedColor;
    private int unselectedColor;

    /**
     * Created in initViews and used by the permission and activity-result callbacks below for
     * request codes 100, 40108 and 101.
     */
    private ActivityPermissionHelper permissionHelper;
    /**
     * Set by onBackPressed while steps are still held. The next StepUpdateEvent then runs
     * exitAppDelayed, with the interstitial, instead of quitting directly.
     */
    private boolean exitPending = false;
    /**
     * Set by the Quit dialog. The next StepUpdateEvent then calls App.exitApp without showing the
     * interstitial.
     */
    private boolean quitPending = false;

    private void exitAppDelayed(long delay) {
        // Posted under the key "MainActivityExit". The exit interstitial is shown first, and
        // activities are finished only in its completion callback.
        DelayedTaskHandler.postDelayed("MainActivityExit", new Runnable() {
            @Override
            public void run() {
                AdHelper.showExitInterstitial(MainActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // The pedometer-enabled setting is set to true on this exit path before
                        // every activity is finished.
                        SettingsUtils.getInstance().setPedometerEnabled(true);
                        ActivityTracker.getInstance().finishAllActivities();
                    }
                });
            }
        }, delay);
    }

    private void updatePageTitle(int position) {
        // History visibility is read from the pager's current item, while the title and tints use
        // the position argument.
        menuHistoryView.setVisibility(viewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
        switch (position) {
            case 0:
                toolbarLayout.setTitle(getResources().getString(R.string.today));
                break;
            case 1:
                toolbarLayout.setTitle(getResources().getString(R.string.report));
                break;
            case 2:
                toolbarLayout.setTitle(getResources().getString(R.string.health));
                break;
            case 3:
                toolbarLayout.setTitle(getResources().getString(R.string.achievements));
                break;
        }
        // Exactly one of the four groups gets selectedColor. The others get the grey
        // unselectedColor.
        tintGroup(bottomLayout1, position == 0 ? selectedColor : unselectedColor);
        tintGroup(bottomLayout2, position == 1 ? selectedColor : unselectedColor);
        tintGroup(bottomLayout3, position == 2 ? selectedColor : unselectedColor);
        tintGroup(bottomLayout4, position == 3 ? selectedColor : unselectedColor);
    }

    private void tintGroup(ViewGroup group, int color) {
        // Tints only two levels: direct children, and children of a LinearLayout child. Image
        // views get an SRC_IN colour filter and text views get a text colour. Deeper views are
        // left unchanged.
        for (int i = 0; i < group.getChildCount(); ++i) {
            View childView = group.getChildAt(i);
            if (childView instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) childView).getChildCount(); ++j) {
                    View c = ((LinearLayout) childView).getChildAt(j);
                    if (c instanceof AppCompatImageView) {
                        ((AppCompatImageView) c).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    } else if (c instanceof TextView) {
                        ((TextView) c).setTextColor(color);
                    }
                }
            } else if (childView instanceof AppCompatImageView) {
                ((AppCompatImageView) childView).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(color);
            }
        }
    }

    private void showMoreMenu(View anchor) {
        int topMargin = DensityUtils.dpToPx(this, 10.0f);
        // The same 10 dp value is passed twice and is later read back through getTopMargin to
        // position the popup.
        SinglePickerPopup popup = new SinglePickerPopup(this, -1, topMargin, topMargin, -1);
        List<String> items = new ArrayList<>();

        StringBuilder builder = new StringBuilder(getResources().getString(R.string.edit));
        // Pads the first label with spaces up to 20 characters. A label already 20 characters or
        // longer is left as it is.
        for (int i = builder.toString().length(); i < 20; i++) {
            builder.append(" ");
        }
        items.add(builder.toString());

        // Reset is offered only on the first page. This shifts every later index by one, so the
        // onSelect mapping below must follow the same order.
        if (viewPager.getCurrentItem() == 0) {
            items.add(getResources().getString(R.string.reset));
        }
        items.add(getResources().getString(R.string.settings));
        items.add(getResources().getString(R.string.quit));
        // The random-data item is added only in debug builds and is always last. Its index is 4 on
        // the first page and 3 elsewhere.
        if (Logger.DEBUG) {
            items.add(getResources().getString(R.string.random_data));
        }
        popup.setItemsArray(items.toArray(new String[0]));
        popup.setSelectListener(new SinglePickerPopup.SelectListener() {
            @Override
            public void onSelect(int i) {
                // Index 0 is always Edit. It opens the hourly editor for today's record at the
                // current hour of the device clock.
                if (i == 0) {
                    EditHourlyStepsDialog addCustomDialog = new EditHourlyStepsDialog(MainActivity.this);
                    Calendar calendar = Calendar.getInstance();
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    addCustomDialog.setDateAndHour(StepRecordManager.getInstance().getTodayEntity().getDate(), currentHour);
                    addCustomDialog.show();
                    return;
                }

                // Later items are identified by index and page together. For example, index 2
                // means Settings on the first page but Quit elsewhere.
                boolean isFirst = viewPager.getCurrentItem() == 0;
                if (isFirst && i == 1) {
                    DialogFactory.showResetDialog(MainActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseDialog.dismissAll();
                            StepRecordManager.getInstance().resetToday();
                        }
                    });
                    return;
                }

                // Settings is index 2 on the first page, where Reset comes before it, and index 1
                // on other pages.
                boolean isSettings = isFirst ? (i == 2) : (i == 1);
                if (isSettings) {
                    AndroidUtil.start(MainActivity.this, SettingsActivity.class);
                    return;
                }

                boolean isQuit = isFirst ? (i == 3) : (i == 2);
                if (isQuit) {
                    new QuitDialog(MainActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseDialog.dismissAll();
                            // With steps still held by the tracker, the quit waits for the
                            // StepUpdateEvent that onTick is expected to trigger. Otherwise the
                            // app exits at once.
                            if (SensorStepTracker.getInstance().getSteps() > 0) {
                                quitPending = true;
                                SensorStepTracker.getInstance().onTick();
                            } else {
                                App.exitApp(0);
                            }
                        }
                    }).show();
                    return;
                }

                boolean isRandomData = isFirst ? (i == 4) : (i == 3);
                if (isRandomData) {
                    new RandomDataDialog(MainActivity.this).show();
                }
            }
        });
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup is anchored at the anchor's right edge, and vertically at its bottom edge
        // raised by the popup's top margin.
        location[0] += anchor.getWidth();
        // The popup's top margin is subtracted here, so the popup appears that many pixels higher
        // than the anchor's bottom edge.
        location[1] += anchor.getHeight() - popup.getTopMargin();
        popup.showAt(anchor, location, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The permission request starts before any views are set up, and its results come back
        // through the callbacks below.
        permissionHelper = new ActivityPermissionHelper(this);
        permissionHelper.requestActivityPermission();

        // 检查更新
        UpdateController.getInstance().checkUpdateInMainActivity(this, savedInstanceState);

        selectedColor = getResources().getColor(R.color.theme_color);
        // The grey for unselected bottom groups is a fixed ARGB value, not a theme resource.
        unselectedColor = 0xff7e84a3;
        pageFragments.clear();
        pageFragments.add(new TodayFragment());
        pageFragments.add(new ReportTabsFragment());
        pageFragments.add(new HealthFragment());
        pageFragments.add(new AchievementsFragment());

        // 设置顶部标题
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getResources().getString(R.string.today), 0, null);

        // 设置顶部右边按钮布局
        View rightTitleLayout = View.inflate(this, R.layout.layout_main_menu, null);
        rightTitleLayout.findViewById(R.id.menu_more).setOnClickListener(this);
        menuHistoryView = rightTitleLayout.findViewById(R.id.menu_history);
        menuHistoryView.setOnClickListener(this);

        ActionBar.LayoutParams titleLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.addToToolbar(rightTitleLayout, titleLayoutParams);

        // 设置页面布局视图
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new StatsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(pageFragments, null);
        viewPager.addOnPageChangeListener(this);
        // Swiping is off, so pages change only through the bottom groups, which all call
        // setCurrentItem without animation.
        viewPager.setScrollEnable(false); // 禁止ViewPager手动滑动

        // 获取底导布局
        bottomLayout1 = findViewById(R.id.main_bottom_layout_1);
        bottomLayout1.setOnClickListener(this);
        bottomLayout2 = findViewById(R.id.main_bottom_layout_2);
        bottomLayout2.setOnClickListener(this);
        bottomLayout3 = findViewById(R.id.main_bottom_layout_3);
        bottomLayout3.setOnClickListener(this);
        bottomLayout4 = findViewById(R.id.main_bottom_layout_4);
        bottomLayout4.setOnClickListener(this);

        // 设置默认选中底导
        viewPager.setCurrentItem(0);
        updatePageTitle(0);
        MinuteTicker.getInstance().start();
        // The pedometer service is started here only if records are already loaded and the user
        // has it enabled. Otherwise nothing is started from this method.
        if (StepRecordManager.getInstance().isLoaded()) {
            if (SettingsUtils.getInstance().isPedometerEnabled()) {
                PedometerService.startPedometer();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onIntentAction(String action) {
        // Each action string opens its achievement screen with the same arguments. Unknown actions
        // fall through without any effect.
        switch (action) {
            case "ACTION_GET_ACHIEVEMENT_DAILY_STEPS_ACTIVITY":
                GetAchievementDailyStepsActivity.launchDetailed(this, -1, true, true);
                break;

            case "ACTION_GET_ACHIEVEMENT_TOTAL_DAYS_ACTIVITY":
                GetAchievementTotalDaysActivity.launchDetailed(this, -1, true, true);
                break;

            case "ACTION_GET_ACHIEVEMENT_COMBO_DAYS_ACTIVITY":
                GetAchievementComboDaysActivity.launchDetailed(this, -1, true, true);
                break;

            case "ACTION_GET_ACHIEVEMENT_STEPS_ACTIVITY":
                GetAchievementStepsActivity.launchDetailed(this, -1, true, true);
                break;

            case "ACTION_GET_ACHIEVEMENT_TOTAL_DISTANCE_ACTIVITY":
                GetAchievementTotalDistanceActivity.launchDetailed(this, -1, true, true);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request codes 100 and 40108 go to the helper. Other codes are ignored.
        if (requestCode == 100 || requestCode == 40108) {
            permissionHelper.handleGrantedResult(requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100 || requestCode == 40108) {
            permissionHelper.handlePermissionRequestResult(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 returns from the activity-recognition flow. Code 1002 returns from the
        // battery-optimization prompt.
        if (requestCode == 101) {
            permissionHelper.handleActivityRecognitionResult(requestCode);
        } else if (requestCode == 1002) {
            // The battery-optimization state is checked after a 2000 ms delay. A success toast is
            // shown only if the app is now exempt, and a refusal shows nothing.
            AppExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BatteryOptimization.isIgnoringBatteryOptimizations(MainActivity.this)) { // 用户点了允许
                        ToastUtils.showShortToast(MainActivity.this, R.string.succeed);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super. It always leads to the exit flow, either right away or after the
        // next StepUpdateEvent.
        if (SensorStepTracker.getInstance().getSteps() > 0) {
            exitPending = true;
            SensorStepTracker.getInstance().onTick();
        } else {
            exitAppDelayed(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_history) {
            HistoryActivity.start(this, 0L);
        } else if (id == R.id.menu_more) {
            showMoreMenu(v);
        } else if (id == R.id.main_bottom_layout_1) { // 跳转到第一个页面
            viewPager.setCurrentItem(0, false);
        } else if (id == R.id.main_bottom_layout_2) { // 跳转到第二个页面
            viewPager.setCurrentItem(1, false);
        } else if (id == R.id.main_bottom_layout_3) { // 跳转到第三个页面
            viewPager.setCurrentItem(2, false);
        } else if (id == R.id.main_bottom_layout_4) { // 跳转到第四个页面
            viewPager.setCurrentItem(3, false);
        }
    }

    @Subscribe
    public void onEvent(DataLoadedEvent event) {
        // The null check covers an event that arrives before initViews has created the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(StepUpdateEvent event) {
        // Each flag is cleared before it is acted on, so a later StepUpdateEvent does not start a
        // second exit. exitPending is checked first when both are set.
        if (exitPending) {
            exitPending = false;
            exitAppDelayed(300);
        } else if (quitPending) {
            quitPending = false;
            App.exitApp(300);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updatePageTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
