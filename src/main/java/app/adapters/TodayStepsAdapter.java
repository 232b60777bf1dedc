/*
 * Shows a fixed set of four info rows about today's steps. Each holder is created with the shared
 * listener and bound only by position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.TodayStepsListener;

import tool.fitness.step.counter.pedometer.R;

import ui.holder.StatViewHolder;

public class TodayStepsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  private final TodayStepsListener listener;

  public TodayStepsAdapter(Context context, TodayStepsListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // Fixed row count: bind hands positions 0 to 3 to the holder, whatever the data.
    return 4;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof StatViewHolder) {
      ((StatViewHolder) holder).bind(position);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_today_steps_info, parent, false);
    // The same listener is given to every holder.
    return new StatViewHolder(view, listener);
  }
}
