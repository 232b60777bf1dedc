package app.ads;

import tool.fitness.step.counter.pedometer.R;

/**
 * Layouts of the gift wall fragment and its grid items.
 */
public final class AdLayouts {
  public static final int gift_item = R.layout.gift_item;
  public static final int gift_fragment = R.layout.gift_fragment;
}
