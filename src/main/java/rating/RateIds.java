/*
 * Holds the view ids of the rate dialog layouts as constants in this package, each equal to the
 * matching id in the app's R class, so code here can look up the dialog's views by these names.
 */
package rating;

import tool.fitness.step.counter.pedometer.R;

/**
 * View ids of the rate dialog layouts.
 */
public final class RateIds {
	public static final int root = R.id.root;
	public static final int img_rate = R.id.img_rate;
	public static final int rate_rate = R.id.rate_rate;
	public static final int badge = R.id.badge;
	public static final int subscribe_btn_rate = R.id.subscribe_btn_rate;
	public static final int cancel_btn_rate = R.id.cancel_btn_rate;
	public static final int corner_label = R.id.corner_label;
	public static final int name = R.id.name;
	public static final int desc = R.id.desc;
	public static final int rate_panel = R.id.rate_panel;
	public static final int title = R.id.title;
	public static final int message = R.id.message;
	public static final int gift_content = R.id.gift_content;
	public static final int gift = R.id.gift;
}
