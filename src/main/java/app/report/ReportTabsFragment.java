/*
 * Shows a three-way switch over the today, week and month reports. Whenever the selection changes,
 * it swaps the matching child fragment into the container. It starts on the day report.
 */
package app.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.steps.ui.BaseFragment;
import app.util.DensityUtils;

import com.prisario.stepcounter.view.HorizontalRadioLayout;

import tool.fitness.step.counter.pedometer.R;

public class ReportTabsFragment extends BaseFragment implements HorizontalRadioLayout.OnCheckChangeListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report;
    }

    @Override
    protected void setupViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        HorizontalRadioLayout tab = parent.findViewById(R.id.time_switch);
        // The label order must match the positions handled in showTab: 0 is day, 1 is week and 2
        // is month.
        String[] items = new String[3];
        items[0] = activity.getResources().getString(R.string.today);
        items[1] = activity.getResources().getString(R.string.week);
        items[2] = activity.getResources().getString(R.string.month);
        tab.setItems(items, 0);
        // The corner radius is given as 20 dp and converted to pixels for the view.
        tab.setRadius(DensityUtils.dpToPx(activity, 20f));
        tab.setOnCheckChangeListener(this);
        showTab(0);
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout layout, int position) {
        showTab(position);
    }

    private void showTab(int position) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fresh fragment instance replaces the shown one on every switch, tagged with its
        // class's simple name. A position outside 0 to 2 leaves fragment null and commits an empty
        // transaction.
        ReportFragment fragment = null;
        Class<?> cls = null;
        switch (position) {
            case 0:
                fragment = new DayReportFragment();
                cls = DayReportFragment.class;
                break;
            case 1:
                fragment = new WeekReportFragment();
                cls = WeekReportFragment.class;
                break;
            case 2:
                fragment = new MonthReportFragment();
                cls = MonthReportFragment.class;
                break;
        }
        if (fragment != null) {
            ft.replace(R.id.fragment_container, fragment, cls.getSimpleName());
        }
        ft.commit();
    }
}
