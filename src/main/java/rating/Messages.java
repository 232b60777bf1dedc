package rating;

import tool.fitness.step.counter.pedometer.R;

/**
 * Toast shown after a rating is submitted.
 */
public final class Messages {
	public static final int rate_toast = R.string.rate_toast;
}
