package adconfig;

import tool.fitness.step.counter.pedometer.R;

/**
 * View ids of the gift card, gift ad and native ad pages.
 */
public final class AdIds {
	public static final int CONTAINER_LAYOUT = R.id.container_layout;
	public static final int CONTAINER = R.id.container;
	public static final int ICON = R.id.icon;
	public static final int TITLE = R.id.title;
	public static final int DESCRIPTION = R.id.description;
	public static final int IMAGE = R.id.image;
	public static final int ACTION_BUTTON = R.id.action_button;
	public static final int DETAIL = R.id.detail;
	public static final int NATIVE_LAYOUT = R.id.native_layout;
}
