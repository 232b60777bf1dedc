package rating;

import tool.fitness.step.counter.pedometer.R;

/**
 * Face images for one to five stars, and the window backgrounds of the rate dialog.
 */
public final class RateDrawables {
	public static final int rate_level_1 = R.drawable.rate_level_1;
	public static final int rate_level_2 = R.drawable.rate_level_2;
	public static final int rate_level_3 = R.drawable.rate_level_3;
	public static final int rate_level_4 = R.drawable.rate_level_4;
	public static final int rate_level_5 = R.drawable.rate_level_5;
	public static final int dialog_bg_dark = R.color.dialog_bg_dark;
	public static final int dialog_bg_light = R.color.dialog_bg_light;
}
