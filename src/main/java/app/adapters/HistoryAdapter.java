/*
 * Lays out step-history entities as a calendar grid, putting blank cells before the first entry so
 * it lands in its weekday column. setEntities copies the list and works out the blank count from
 * the first entry's date and the week-start setting. Blank positions get an empty holder, and
 * later positions are shifted back by that count to index the entities. A selection mode and a
 * list of selected entities, matched by date, go to each bound holder with the current entity.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.pedometer.PedometerDates;

import tool.fitness.step.counter.pedometer.R;

import app.util.CollectionUtils;

import ui.holder.EmptyViewHolder;
import ui.holder.HistoryViewHolder;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final List<PedometerEntity> entities = new ArrayList<>();
  private final List<PedometerEntity> selectedEntities = new ArrayList<>();
  private final Context context;
  private final int primaryColor;
  /**
   * Worked out once in the constructor, so a holder keeps the date key from when the adapter was
   * made.
   */
  private final long todayDateKey;
  private OnEntityClickListener listener;
  private PedometerEntity currentEntity;
  private int firstDayOffset;
  private boolean selectionMode;

  public HistoryAdapter(Context context) {
    this.context = context;
    primaryColor = context.getResources().getColor(R.color.theme_color);
    todayDateKey = PedometerDates.toDateKey(System.currentTimeMillis());
  }

  /**
   * Reads only the first entity's date, which makes the stored list's order matter.
   */
  private void computeFirstDayOffset() {
    if (CollectionUtils.size(entities) == 0) {
      return;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(entities.get(0).getDateMillis());
    // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
    int day = calendar.get(Calendar.DAY_OF_WEEK);

    // Number of blank cells before the first entry, depending on the configured week start
    switch (SettingsUtils.getInstance().getWeekFirstDay()) {
      // Here the offset is day minus one: a Sunday gives 0 and a Wednesday (4) gives 3.
      case 7:
        day--;
        break;

      // Here a Saturday gives 0 and every other day keeps its raw value: Sunday gives 1, Friday
      // (6) gives 6.
      case 6:
        if (day == Calendar.SATURDAY) {
          firstDayOffset = 0;
          return;
        }
        break;

      // Here Monday (2) gives 0 and Wednesday (4) gives 2. Saturday gives 5 and Sunday gives 6,
      // the last two cells.
      case 1:
        if (day == Calendar.SUNDAY) {
          firstDayOffset = 6;
          return;
        } else if (day == Calendar.SATURDAY) {
          day = 5;
        } else {
          day -= 2;
        }
        break;

      // Any other setting value adds no blank cells.
      default:
        firstDayOffset = 0;
        return;
    }
    firstDayOffset = day;
  }

  /**
   * Entries are matched by getDate, not by reference. A second entity with the same date deselects
   * the first instead of being added.
   */
  public void toggleSelection(PedometerEntity entity) {
    Iterator<PedometerEntity> iterator = selectedEntities.iterator();
    while (iterator.hasNext()) {
      PedometerEntity next = iterator.next();
      if (entity.getDate() == next.getDate()) {
        iterator.remove();
        return;
      }
    }
    selectedEntities.add(entity);
  }

  public int toDataIndex(int position) {
    // Turns an adapter position into an entity index. With an offset of 3, position 5 maps to 2,
    // and a blank position maps to 0.
    return Math.max(position - firstDayOffset, 0);
  }

  public List<PedometerEntity> getSelectedEntities() {
    // Returns the live list, so changes made by the caller change what the holders are shown.
    return selectedEntities;
  }

  public boolean isSelectionMode() {
    return selectionMode;
  }

  public void setSelectionMode(boolean selectionMode, boolean notify) {
    this.selectionMode = selectionMode;
    // Any switch, even to the same mode, empties the selection.
    selectedEntities.clear();
    if (notify) {
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return firstDayOffset + CollectionUtils.size(entities);
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 marks a leading blank cell and type 1 an entity cell. onCreateViewHolder relies on
    // these two values.
    return position < firstDayOffset ? 0 : 1;
  }

  @SuppressLint("NotifyDataSetChanged")
  public void setEntities(List<PedometerEntity> list) {
    entities.clear();
    if (CollectionUtils.size(list) > 0) {
      // Copies the entries, so later changes to the caller's list are not seen.
      entities.addAll(list);
    }
    // Has to run before the notify, because getItemCount adds the new offset.
    computeFirstDayOffset();
    notifyDataSetChanged();
  }

  public void setListener(OnEntityClickListener listener) {
    this.listener = listener;
  }

  public void setCurrentEntity(PedometerEntity currentEntity) {
    this.currentEntity = currentEntity;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Blank cells get no binding.
    if (holder instanceof HistoryViewHolder) {
      HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
      position = toDataIndex(position);
      viewHolder.bind(position, entities.get(position), selectionMode);
      viewHolder.updateState(currentEntity, selectedEntities);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 0) {
      View view =
          LayoutInflater.from(context).inflate(R.layout.item_history_date_blank, parent, false);
      return new EmptyViewHolder(view);
    } else {
      View view = LayoutInflater.from(context).inflate(R.layout.item_history_date, parent, false);
      HistoryViewHolder viewHolder = new HistoryViewHolder(view);
      viewHolder.setTodayColor(primaryColor);
      viewHolder.setTodayDate(todayDateKey);
      // The listener is copied only when a holder is created, so setListener after the rows exist
      // doesn't reach them.
      viewHolder.setClickListener(listener);
      return viewHolder;
    }
  }

  public interface OnEntityClickListener {
    void onEntityClick(View view, int position, PedometerEntity entity);
  }
}
