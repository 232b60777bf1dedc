package adconfig;

import tool.fitness.step.counter.pedometer.R;

/**
 * Layouts of the gift ad and gift card pages, and of a native ad.
 */
public final class AdLayouts {
	public static final int GIFT_AD = R.layout.gift_ad;
	public static final int GIFT_CARD = R.layout.gift_card;
	public static final int NATIVE = R.layout.native_ad;
}
