package rating;

import tool.fitness.step.counter.pedometer.R;

/**
 * Theme of the rate dialog.
 */
public final class Themes {
	public static final int rate_dialog = R.style.rate_dialog;
}
