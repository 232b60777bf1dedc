package rating;

import tool.fitness.step.counter.pedometer.R;

/**
 * Portrait and landscape layouts of the rate dialog.
 */
public final class RateLayouts {
	public static final int dialog_rate = R.layout.dialog_rate;
	public static final int dialog_rate_land = R.layout.dialog_rate_land;
}
