/*
 * Step screens that load their label and unit strings and own a ResumeTracker created by the
 * subclass. The tracker is registered each time the view is built, paused and resumed with the
 * fragment, and unregistered on detach.
 */
package app.steps.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import tool.fitness.step.counter.pedometer.R;

public abstract class StepFragment extends BaseFragment {
    protected String stepsLabel;
    protected String dayLabel;
    protected String daysLabel;
    protected String unitKm;
    protected String unitMiles;
    protected ResumeTracker tracker;

    protected abstract ResumeTracker createTracker();

    @Override
    protected void setupViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // 获取字符串资源
        stepsLabel = getResources().getString(R.string.steps);
        dayLabel = getResources().getString(R.string.day);
        daysLabel = getResources().getString(R.string.days);
        unitKm = getResources().getString(R.string.unit_km);
        unitMiles = getResources().getString(R.string.unit_miles);
        // 初始化 tracker
        // A view made again while attached replaces the tracker, so the old one leaves the bus
        // first; the last one is unregistered in onDetach.
        if (tracker != null) {
            tracker.unregister();
        }
        tracker = createTracker();
        // createTracker must not return null, since register is called on its result directly.
        tracker.register();
    }

    @Override
    public void onDetach() {
        if (tracker != null) {
            tracker.unregister();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The tracker is null until the first view is built, so each lifecycle callback checks for
        // it.
        if (tracker != null) {
            tracker.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumed after super.onResume, mirroring onPause, which pauses before calling super.
        if (tracker != null) {
            tracker.resume();
        }
    }
}
