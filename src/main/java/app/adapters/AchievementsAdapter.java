/*
 * Shows a row per value in an int array as achievement items, choosing one of two item layouts
 * when the adapter is built. Callers hand in the values, the selected index, the row width, the
 * background, the label provider and the click listener through setters, and these are copied into
 * each holder when it is created. Binding passes each holder its position, the selected index and
 * that position's value. No setter refreshes the list, so the caller must notify the adapter
 * itself.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tool.fitness.step.counter.pedometer.R;

import ui.holder.LockableViewHolder;
import ui.holder.OptionViewHolder;

public class AchievementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  /**
   * Only the value 1 picks the lockable layout. Any other value, 0 included, falls through to the
   * main layout.
   */
  private final int layoutType;
  private LabelProvider labelProvider;
  private int[] values;
  /**
   * Passed unchanged to every bind, so each holder compares it with its own position. Changing it
   * shows only after the rows are bound again.
   */
  private int selected;
  private int backgroundRes;
  private int itemWidth;
  private ItemClickListener clickListener;

  public AchievementsAdapter(Context context, int layoutType) {
    this.context = context;
    this.layoutType = layoutType;
  }

  public void setSelected(int selected) {
    this.selected = selected;
  }

  public void setBackgroundRes(int backgroundRes) {
    this.backgroundRes = backgroundRes;
  }

  public void setValues(int[] values) {
    // The array is kept by reference, not copied, and nothing is refreshed here.
    this.values = values;
  }

  public void setItemWidth(int itemWidth) {
    this.itemWidth = itemWidth;
  }

  public void setClickListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    // A null array gives an empty list instead of failing.
    return values == null ? 0 : values.length;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // values[position] assumes the array still has the length reported by getItemCount. Swapping
    // in a shorter array without notifying can throw out of bounds.
    if (holder instanceof OptionViewHolder) {
      ((OptionViewHolder) holder).bind(position, selected, values[position]);
    } else if (holder instanceof LockableViewHolder) {
      ((LockableViewHolder) holder).bind(position, selected, values[position]);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Holder settings are copied only here, when a holder is created. Changing the width,
    // background, provider or listener later doesn't reach rows that already exist.
    if (layoutType == 1) {
      View view =
          LayoutInflater.from(context).inflate(R.layout.item_achievements_more, parent, false);
      LockableViewHolder holder = new LockableViewHolder(view);
      holder.setWidth(itemWidth);
      holder.setBackgroundRes(backgroundRes);
      holder.setTextProvider(labelProvider);
      holder.setClickListener(clickListener);
      return holder;
    } else {
      View view = LayoutInflater.from(context).inflate(R.layout.item_achievements_main, parent, false);
      OptionViewHolder holder = new OptionViewHolder(view);
      holder.setWidth(itemWidth);
      holder.setBackgroundRes(backgroundRes);
      holder.setTextProvider(labelProvider);
      holder.setClickListener(clickListener);
      return holder;

    }
  }

  public void setLabelProvider(LabelProvider labelProvider) {
    this.labelProvider = labelProvider;
  }

  /**
   * Each method is asked by position, so one provider serves every row.
   */
  public interface LabelProvider {
    String getTitle(int position);

    String getDescription(int position);

    String getValueText(int position);
  }

  public interface ItemClickListener {
    void onItemClick(View view, int position, boolean locked);
  }
}
