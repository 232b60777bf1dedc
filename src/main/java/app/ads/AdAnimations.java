package app.ads;

import tool.fitness.step.counter.pedometer.R;

/**
 * Animation of the gift wall's loading view.
 */
public final class AdAnimations {
  public static final int gift_loading = R.anim.gift_loading;
}
