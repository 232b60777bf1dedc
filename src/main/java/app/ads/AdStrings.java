package app.ads;

import tool.fitness.step.counter.pedometer.R;

/**
 * Strings of the gift wall.
 */
public final class AdStrings {
  public static final int gift_open_failed = R.string.gift_open_failed;
  public static final int gift_list_empty = R.string.gift_list_empty;
}
