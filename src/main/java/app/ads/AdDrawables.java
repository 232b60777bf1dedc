package app.ads;

import tool.fitness.step.counter.pedometer.R;

/**
 * Badges of the gift grid items and the gift dialog background.
 */
public final class AdDrawables {
  public static final int gift_badge_first = R.drawable.gift_badge_first;
  public static final int gift_badge_second = R.drawable.gift_badge_second;
  public static final int gift_dialog_background = R.drawable.gift_dialog_background;
}
