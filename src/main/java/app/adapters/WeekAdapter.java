/*
 * Shows a row per string in a week-label array, putting each label into a week holder. Setting
 * labels doesn't refresh the list, so the caller has to notify the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tool.fitness.step.counter.pedometer.R;

import ui.holder.WeekViewHolder;

public class WeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  private String[] weekLabels;

  public WeekAdapter(Context context) {
    this.context = context;
  }

  public void setWeekLabels(String[] weekLabels) {
    // Keeps the array by reference and doesn't notify.
    this.weekLabels = weekLabels;
  }

  @Override
  public int getItemCount() {
    // Null labels give zero rows.
    return weekLabels == null ? 0 : weekLabels.length;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof WeekViewHolder) {
      ((WeekViewHolder) holder).setWeek(weekLabels[position]);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_history_week, parent, false);
    return new WeekViewHolder(view);
  }
}
