package rating;

import tool.fitness.step.counter.pedometer.R;

/**
 * Text and panel colours of the rate dialog, light and dark.
 */
public final class TextColors {
	public static final int title_text_light = R.color.title_text_light;
	public static final int title_text_dark = R.color.title_text_dark;
	public static final int desc_text_light = R.color.desc_text_light;
	public static final int desc_text_dark = R.color.desc_text_dark;
	public static final int panel_bg_light = R.color.panel_bg_light;
	public static final int panel_bg_dark = R.color.panel_bg_dark;
}
