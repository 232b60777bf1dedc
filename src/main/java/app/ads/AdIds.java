/*
 * Gives the gift wall layouts' view ids constant names in this package; each field just takes the
 * matching R.id entry, so a view id renamed in a layout must be renamed here too.
 */
package app.ads;

import tool.fitness.step.counter.pedometer.R;

/**
 * View ids of the gift wall layouts.
 */
public final class AdIds {
  public static final int gift_item_icon = R.id.gift_item_icon;
  public static final int gift_item_name = R.id.gift_item_name;
  public static final int gift_item_badge = R.id.gift_item_badge;
  public static final int gift_content = R.id.gift_content;
  public static final int gift_title_first = R.id.gift_title_first;
  public static final int gift_title_second = R.id.gift_title_second;
  public static final int gift_loading = R.id.gift_loading;
  public static final int gift_empty = R.id.gift_empty;
  public static final int gift_grid_first = R.id.gift_grid_first;
  public static final int gift_grid_second = R.id.gift_grid_second;
}
