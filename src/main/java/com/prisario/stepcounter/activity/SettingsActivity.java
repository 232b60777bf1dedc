/*
 * Shows the settings screen and edits each preference through a dialog, a picker popup or another
 * screen. initViews binds every row once with an icon, a title and an optional description.
 * refreshAllValues then loads each row's value from SettingsUtils, PedometerPrefs and
 * UpdateController, and it runs again on every onResume. Clicks on all rows go to onClick, which
 * dispatches on the view id. Each editor stores its change and then rereads only the rows that
 * change can affect. A unit-system change posted on the event bus redraws the unit-dependent rows,
 * and the scroll offset survives recreation under the key "ScrollTo".
 */
package com.prisario.stepcounter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.stepcounter.base.BaseActivity;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.CustomToolbarLayout;
import com.prisario.view.button.SwitchButton;
import com.lb.library.AndroidUtil;

import app.dialog.AgeDialog;
import app.dialog.SinglePickerPopup;
import app.dialog.StepGoalDialog;
import app.dialog.WeightInputDialog;

import app.dialog.BaseDialog;
import app.dialog.HeightDialog;
import app.dialog.SensitivityDialog;

import app.event.UnitSystemChangedEvent;

import app.pedometer.BatteryOptimization;
import app.pedometer.PedometerPrefs;
import app.pedometer.PrivacyUrls;
import app.pedometer.UnitUtils;

import app.update.UpdateFlag;
import app.update.UpdateController;

import app.util.DensityUtils;
import app.util.AppExecutor;

import app.privacy.PrivacyPolicyBuilder;

import app.language.LanguageUtil;
import app.adsystem.AdManager;

import org.greenrobot.eventbus.Subscribe;

import tool.fitness.step.counter.pedometer.R;

/**
 * One listener serves every tappable row, so adding a row means adding a branch for its id in
 * onClick.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row views are kept so their value text can be rewritten after an edit without looking them
     * up again.
     */
    private View weekLayout;
    private View stepGoalLayout;
    private View unitLayout;
    private View ageLayout;
    private View genderLayout;
    private View heightLayout;
    private View weightLayout;
    private View stepLengthLayout;
    /**
     * Badge next to the update row; only updateAppUpdateFlag changes its visibility.
     */
    private AppCompatImageView appUpdateFlag;
    /**
     * Both switches are set to not clickable in initViews, so only their parent rows change them:
     * onClick flips the switch and then stores its new state.
     */
    private SwitchButton useEnglishSwitch;
    private SwitchButton hideUpdateReminderSwitch;
    private View sensitivityLayout;
    private NestedScrollView scrollView;
    private View backgroundPermissionLayout;

    /**
     * Sets a row's icon and title from resource ids. Passing -1 as describe skips the description
     * view entirely, so it keeps whatever visibility the layout gives it.
     */
    private void bindSettingItem(View layout, int icon, int title, int describe) {
        AppCompatImageView iconImage = layout.findViewById(com.google.android.material.R.id.icon);
        iconImage.setImageResource(icon);
        TextView titleText = layout.findViewById(com.google.android.material.R.id.title);
        titleText.setText(title);
        if (describe != -1) {
            TextView describeText = layout.findViewById(R.id.describe);
            describeText.setVisibility(View.VISIBLE);
            describeText.setText(describe);
        }
    }

    /**
     * Called when the update check started in initViews reports back. It shows the badge when the
     * flag is enabled and uses GONE otherwise, so the badge takes no space.
     */
    private void updateAppUpdateFlag(UpdateFlag checkFlag) {
        appUpdateFlag.setVisibility(checkFlag.getEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rewrites every row's value and both switch states from stored preferences. The switches get
     * false as the second argument here, while the toggles in onClick pass true.
     */
    private void refreshAllValues() {
        refreshPersonalValues();

        setValueText(stepGoalLayout, String.valueOf(SettingsUtils.getInstance().getStepGoal()));
        setValueText(weekLayout, SettingsUtils.getInstance().getWeekFirstDayName(this));
        setValueText(sensitivityLayout, SettingsUtils.getInstance().getSensitivityName(this));
        setValueText(ageLayout, SettingsUtils.getInstance().getAgeText());
        setValueText(genderLayout, SettingsUtils.getInstance().getGenderName(this));
        useEnglishSwitch.setChecked(PedometerPrefs.getInstance().isUseEnglishEnable(), false);
        hideUpdateReminderSwitch.setChecked(UpdateController.getInstance().isReminderHidden(), false);
    }

    /**
     * The four rows whose text depends on the unit system: unit label, weight, height and stride.
     * Any edit that can change units calls this instead of updating a single row.
     */
    private void refreshPersonalValues() {
        setValueText(unitLayout, SettingsUtils.getInstance().getUnitLabel());
        setValueText(weightLayout, SettingsUtils.getInstance().getWeightText(true));
        setValueText(heightLayout, SettingsUtils.getInstance().getHeightText(true));
        setValueText(stepLengthLayout, SettingsUtils.getInstance().getStrideText(true));
    }

    /**
     * A null row or an empty value returns early, so the row keeps its previous text rather than
     * being blanked. Otherwise both the value text and the arrow are made visible.
     */
    private void setValueText(View itemView, String value) {
        if (itemView == null || TextUtils.isEmpty(value)) {
            return;
        }
        TextView valueText = itemView.findViewById(R.id.value);
        valueText.setVisibility(View.VISIBLE);
        valueText.setText(value);
        itemView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the popup at the anchor point it computes at the row's end, with the y coordinate
     * (index 1) reduced by 24 dp converted to pixels, which moves the popup up.
     */
    private void positionPopup(SinglePickerPopup popup, View itemView) {
        int[] location = popup.getAnchorEnd(itemView);
        location[1] -= DensityUtils.dpToPx(this, 24.0F);
        popup.showAt(itemView, location, false);
    }

    /**
     * All lookups go through the activity's findViewById, not rootView. Every row field must be
     * assigned before refreshAllValues runs at the end.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupBackNavigation(this, getResources().getString(R.string.settings));
        findViewById(R.id.rate_for_us).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);

        scrollView = findViewById(R.id.scroll_view);
        // Restores the offset stored by onSaveInstanceState, with 0 when the key is absent.
        if (savedInstanceState != null) {
            scrollView.scrollTo(0, savedInstanceState.getInt("ScrollTo", 0));
        }

        backgroundPermissionLayout = findViewById(R.id.background_permission_layout);
        // The background-permission row is offered only while the app is not exempt from battery
        // optimization. When it is exempt, the row is hidden and gets neither a click listener nor
        // a binding.
        if (BatteryOptimization.isIgnoringBatteryOptimizations(this)) {
            backgroundPermissionLayout.setVisibility(View.GONE);
        } else {
            backgroundPermissionLayout.setVisibility(View.VISIBLE);
            backgroundPermissionLayout.setOnClickListener(this);
            bindSettingItem(backgroundPermissionLayout, R.drawable.ic_run_in_background, R.string.always_run_in_the_background, -1);
        }

        TextView basicSettingsLabel = findViewById(R.id.hot);
        basicSettingsLabel.setText(R.string.hot);

        stepGoalLayout = findViewById(R.id.step_goal_layout);
        stepGoalLayout.setOnClickListener(this);
        bindSettingItem(stepGoalLayout, R.drawable.ic_step_goal, R.string.step_goal, -1);

        unitLayout = findViewById(R.id.unit_layout);
        unitLayout.setOnClickListener(this);
        bindSettingItem(unitLayout, R.drawable.ic_unit_standard, R.string.metric_imperial_unit, -1);

        weekLayout = findViewById(R.id.week_layout);
        weekLayout.setOnClickListener(this);
        bindSettingItem(weekLayout, R.drawable.ic_first_day_of_week, R.string.first_day_of_week, -1);

        sensitivityLayout = findViewById(R.id.sensitivity_layout);
        sensitivityLayout.setOnClickListener(this);
        bindSettingItem(sensitivityLayout, R.drawable.ic_sensitivity, R.string.sensitivity, R.string.sensitivity_describe);

        TextView personalInfoLabel = findViewById(R.id.personal_information);
        personalInfoLabel.setText(R.string.personal_information);

        ageLayout = findViewById(R.id.age_layout);
        ageLayout.setOnClickListener(this);
        bindSettingItem(ageLayout, R.drawable.ic_age, R.string.age, -1);

        weightLayout = findViewById(R.id.weight_layout);
        weightLayout.setOnClickListener(this);
        bindSettingItem(weightLayout, R.drawable.ic_weight, R.string.weight, -1);

        heightLayout = findViewById(R.id.height_layout);
        heightLayout.setOnClickListener(this);
        bindSettingItem(heightLayout, R.drawable.ic_height, R.string.height, -1);

        genderLayout = findViewById(R.id.gender_layout);
        genderLayout.setOnClickListener(this);
        bindSettingItem(genderLayout, R.drawable.ic_gender, R.string.gender, -1);

        stepLengthLayout = findViewById(R.id.step_length_layout);
        stepLengthLayout.setOnClickListener(this);
        bindSettingItem(stepLengthLayout, R.drawable.ic_step_length, R.string.step_length, R.string.step_length_describe);

        TextView otherLabel = findViewById(R.id.other);
        otherLabel.setText(R.string.other);

        findViewById(R.id.use_english_layout).setOnClickListener(this);
        useEnglishSwitch = findViewById(R.id.use_english_cb);
        useEnglishSwitch.setClickable(false);

        findViewById(R.id.hide_update_reminder).setOnClickListener(this);
        hideUpdateReminderSwitch = findViewById(R.id.hide_update_reminder_cb);
        hideUpdateReminderSwitch.setClickable(false);

        findViewById(R.id.app_update_new).setOnClickListener(this);
        appUpdateFlag = findViewById(R.id.app_update_new_flag);
        // The result arrives through the lambda and only toggles the update badge.
        UpdateController.getInstance().checkUpdateWithCallback(this, checkFlag -> updateAppUpdateFlag(checkFlag));

        // Must run last, because it dereferences the switch fields assigned just above.
        refreshAllValues();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Returns true to opt in to event-bus delivery, which the onEvent handler below relies on.
     */
    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code passed to requestIgnoreBatteryOptimization in onClick.
        if (requestCode == 1002) {
            // Check the permission again after two seconds
            AppExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The row is hidden only if the exemption is now granted. A refused request
                    // leaves it visible so the user can tap again.
                    if (BatteryOptimization.isIgnoringBatteryOptimizations(SettingsActivity.this)) {
                        backgroundPermissionLayout.setVisibility(View.GONE);
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.background_permission_layout) {
            BatteryOptimization.requestIgnoreBatteryOptimization(this, 1002);
        } else if (id == R.id.step_goal_layout) {
            // The dialog stores the goal itself. The dismiss listener rereads the stored value, so
            // the row shows the saved goal, or the old one if nothing changed.
            BaseDialog dialog = new StepGoalDialog(this);
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setValueText(stepGoalLayout, String.valueOf(SettingsUtils.getInstance().getStepGoal()));
                }
            });
            dialog.show();
        } else if (id == R.id.unit_layout) {
            SinglePickerPopup popup = new SinglePickerPopup(this);
            // The stored unit system is used directly as the picker index, so the order of
            // SettingsUtils.unitLabels must match the stored values.
            popup.setSelectedIndex(SettingsUtils.getInstance().getUnitSystem());
            popup.setItemsArray(SettingsUtils.unitLabels);
            popup.setSelectListener(new SinglePickerPopup.SelectListener() {
                @Override
                public void onSelect(int index) {
                    SettingsUtils.getInstance().setUnitSystem(index);
                    // A new unit system changes the weight, height and stride text as well as the
                    // unit label.
                    refreshPersonalValues();
                }
            });
            positionPopup(popup, v);
        } else if (id == R.id.week_layout) {
            SinglePickerPopup popup = new SinglePickerPopup(this);
            // getWeekFirstDayIndex must return a picker position that agrees with the mapping in
            // onSelect below, not the stored day value.
            popup.setSelectedIndex(SettingsUtils.getInstance().getWeekFirstDayIndex());
            // Only the first three entries of weekFirstDayNames are offered.
            popup.setItemsArray(new String[]{getResources().getString(SettingsUtils.weekFirstDayNames[0]), getResources().getString(SettingsUtils.weekFirstDayNames[1]), getResources().getString(SettingsUtils.weekFirstDayNames[2])});
            popup.setSelectListener(new SinglePickerPopup.SelectListener() {
                @Override
                public void onSelect(int selectedIndex) {
                    // The picker position is not what gets stored: position 0 stores 1, position 1
                    // stores 7, and any other position stores 6. Reordering weekFirstDayNames or the
                    // three items built above means updating this mapping too.
                    int weekFirstDay;
                    if (selectedIndex == 0)
                        weekFirstDay = 1;
                    else if (selectedIndex == 1)
                        weekFirstDay = 7;
                    else
                        weekFirstDay = 6;
                    SettingsUtils.getInstance().setWeekFirstDay(weekFirstDay);
                    // The name is read back from storage after saving, so the row shows what was
                    // actually stored.
                    String week = SettingsUtils.getInstance().getWeekFirstDayName(SettingsActivity.this);
                    setValueText(weekLayout, week);
                }
            });
            positionPopup(popup, v);
        } else if (id == R.id.sensitivity_layout) {
            BaseDialog dialog = new SensitivityDialog(this);
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    String sensitivity = SettingsUtils.getInstance().getSensitivityName(SettingsActivity.this);
                    setValueText(sensitivityLayout, sensitivity);
                }
            });
            dialog.show();
        } else if (id == R.id.age_layout) {
            BaseDialog dialog = new AgeDialog(this);
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setValueText(ageLayout, SettingsUtils.getInstance().getAgeText());
                }
            });
            dialog.show();
        } else if (id == R.id.weight_layout) {
            BaseDialog dialog = new WeightInputDialog(this);
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Refreshes all four unit-dependent rows, not only the weight row.
                    refreshPersonalValues();
                }
            });
            dialog.show();
        } else if (id == R.id.height_layout) {
            HeightDialog dialog = new HeightDialog(this);
            // The dialog is given the height in both units. The stored value for the current
            // system is used, and the other unit is converted from it. For example, with unit
            // system 0 and 170 cm stored, heightInches becomes cmToInch(170), which gives the
            // dialog matching values if the user switches units inside it.
            int unitType = SettingsUtils.getInstance().getUnitSystem();
            int heightCm = 0;
            int heightInches = 0;
            if (unitType == 0) {
                heightCm = SettingsUtils.getInstance().getHeightCm();
                heightInches = UnitUtils.cmToInch(heightCm);
            } else {
                heightInches = SettingsUtils.getInstance().getHeightInches();
                heightCm = UnitUtils.inchToCm(heightInches);
            }
            dialog.setHeight(unitType, heightCm, heightInches);
            dialog.setCallback(new HeightDialog.HeightCallback() {
                @Override
                public void onHeightSelected(int unitType, int heightCm, int heightInch) {
                    // The dialog can return a different unit system, so that is stored first. The
                    // following check reads it back and saves only the height in that system,
                    // leaving the other unit's stored height as it was.
                    SettingsUtils.getInstance().setUnitSystem(unitType);
                    if (SettingsUtils.getInstance().getUnitSystem() == 0) {
                        SettingsUtils.getInstance().setHeightCm(heightCm);
                    } else {
                        SettingsUtils.getInstance().setHeightInches(heightInch);
                    }
                    refreshPersonalValues();
                }
            });
            dialog.show();
        } else if (id == R.id.gender_layout) {
            SinglePickerPopup popup = new SinglePickerPopup(this);
            popup.setSelectedIndex(SettingsUtils.getInstance().getGender());
            popup.setItemsArray(new String[]{getResources().getString(SettingsUtils.genderNames[0]), getResources().getString(SettingsUtils.genderNames[1])});
            popup.setSelectListener(new SinglePickerPopup.SelectListener() {
                @Override
                public void onSelect(int index) {
                    SettingsUtils.getInstance().setGender(index);
                    String gender = SettingsUtils.getInstance().getGenderName(SettingsActivity.this);
                    setValueText(genderLayout, gender);
                }
            });
            positionPopup(popup, v);
        } else if (id == R.id.step_length_layout) {
            AndroidUtil.start(this, StepLengthActivity.class);
        } else if (id == R.id.use_english_layout) {
            // The row click flips the switch. The new state is stored before the language is
            // applied, so applyLanguage reads the updated preference.
            useEnglishSwitch.setChecked(!useEnglishSwitch.isChecked(), true);
            PedometerPrefs.getInstance().setUseEnglishEnable(useEnglishSwitch.isChecked());
            LanguageUtil.applyLanguage(this);
        } else if (id == R.id.hide_update_reminder) {
            // Same flip-then-store order as the language row.
            hideUpdateReminderSwitch.setChecked(!hideUpdateReminderSwitch.isChecked(), true);
            UpdateController.getInstance().setReminderHidden(hideUpdateReminderSwitch.isChecked());
        } else if (id == R.id.app_update_new) {
            // Manual update check on demand, separate from the background check started in
            // initViews.
            UpdateController.getInstance().checkUpdateWithProgress(this);
        } else if (id == R.id.rate_for_us) {
            AdManager.getInstance().showRateDialog(this);
        } else if (id == R.id.privacy_policy) {
            // The policy screen gets local HTML file names and remote URLs, each in a default and
            // a Chinese variant. It also gets null backgrounds, a white title and the text color
            // 0xDE000000, which is black with alpha 0xDE.
            PrivacyPolicyBuilder builder = new PrivacyPolicyBuilder().setHtmlName("AppPrivacy.html").setHtmlNameCn("AppPrivacy_cn.html");
            PrivacyPolicyActivity.open(this, builder.setUrl(PrivacyUrls.getPolicyUrl())
                    .setUrlCn(PrivacyUrls.getChinesePolicyUrl())
                    .setToolbarBackground(null)
                    .setToolbarTitleColor(Color.WHITE)
                    .setBackground(null)
                    .setTextColor(0xDE000000)
                    .setTitle(getString(R.string.setting_privacy_policy)));
        }
    }

    /**
     * Redraws the unit-dependent rows when another part of the app reports a unit-system change.
     */
    @Subscribe
    public void onEvent(UnitSystemChangedEvent event) {
        refreshPersonalValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads everything so edits made on other screens show up. StepLengthActivity, for
        // example, saves through SettingsUtils and finishes, and this screen resumes.
        refreshAllValues();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "ScrollTo" key that initViews reads back.
        outState.putInt("ScrollTo", scrollView.getScrollY());
    }
}
