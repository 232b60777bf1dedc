/*
 * Holds one day cell in a step history grid. bind stores the day's entity and the mode, then sets
 * whether the cell is enabled, its background and its day number. updateState then marks the cell
 * as selected or as chosen for deletion and draws its step ring against the goal. setTodayDate and
 * setTodayColor should run before bind and updateState, because both read those fields. Clicks
 * pass the bound position and entity to the listener.
 */
package ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HistoryAdapter;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;
import com.prisario.stepcounter.view.StepsRoundView;

import java.util.List;

import tool.fitness.step.counter.pedometer.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AppCompatImageView background;
    private final TextView dateText;
    private HistoryAdapter.OnEntityClickListener clickListener;
    private int position;
    private long todayDate;
    private PedometerEntity entity;
    private int todayColor;
 private boolean deleteMode;
    private final StepsRoundView roundView;

    public HistoryViewHolder(View itemView) {
        super(itemView);

        background = itemView.findViewById(R.id.background);
        roundView = itemView.findViewById(R.id.round_view);
        dateText = itemView.findViewById(R.id.date);
        itemView.setOnClickListener(this);
    }

    public void bind(int position, PedometerEntity entity,  boolean deleteMode) {
        this.position = position;
        this.entity = entity;
        this.deleteMode=deleteMode;

        // Entities dated after todayDate are disabled, so their clicks do not reach onClick, and
        // they are drawn at half opacity.
        itemView.setEnabled(entity.getDate() <= this.todayDate);
        itemView.setAlpha(itemView.isEnabled() ? 1 : 0.5f);
        // Delete mode uses a different selector drawable. The selected state that updateState sets
        // decides which state of it is drawn.
        background.setImageResource(deleteMode?R.drawable.bg_history_date_delete_selector:R.drawable.bg_history_date_selector);



        // The label is position + 1 and does not come from the entity's date, so position 0 reads
        // "1".
        this.dateText.setText(String.valueOf(this.position+1));
    }

    /**
     * Matches by date value alone, so a different entity for the same day counts as contained. An
     * empty list returns false.
     */
    public boolean containsDate(List<PedometerEntity> deleteEntities, PedometerEntity entity) {
        for (PedometerEntity deleteEntity : deleteEntities) {
            if (entity.getDate() == deleteEntity.getDate()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Uses the entity and mode stored by bind, so it must run after bind. In delete mode a cell is
     * marked when its date is in the delete list; otherwise when it equals the selected entity.
     * Marked cells hide the ring and use white text.
     */
    public void updateState(PedometerEntity selectedEntity, List<PedometerEntity> deleteEntities){
        if(deleteMode){
            boolean contains = containsDate(deleteEntities,this.entity);
            background.setSelected(contains);
            long todaySteps = this.entity.getStepsWithCache();
            roundView.setProgressValues(todaySteps, SettingsUtils.getInstance().getStepGoal());
            roundView.setVisibilityEx(contains?View.GONE:View.VISIBLE);
            // Text colour is white on a marked cell, todayColor on today's unmarked cell, and
            // fixed dark grey otherwise.
            this.dateText.setTextColor(contains ?  Color.WHITE  : (this.entity.getDate() == this.todayDate ? this.todayColor : 0xff333333));

        }else{
            // Uses PedometerEntity's equals, so a null selectedEntity never matches.
            boolean selected =this.entity.equals(selectedEntity);
            background.setSelected(selected);
            long todaySteps = this.entity.getStepsWithCache();
            roundView.setProgressValues(todaySteps, SettingsUtils.getInstance().getStepGoal());
            roundView.setVisibilityEx(selected?View.GONE:View.VISIBLE);

            this.dateText.setTextColor(selected ?   Color.WHITE  : (this.entity.getDate() == this.todayDate ? this.todayColor : 0xff333333));
        }
    }



    public void setTodayDate(long todayDate) {
        this.todayDate = todayDate;
    }

    public void setClickListener(HistoryAdapter.OnEntityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTodayColor(int todayColor) {
        this.todayColor=todayColor;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Reports the position and entity from the most recent bind.
            clickListener.onEntityClick(v, position,entity);
        }
    }
}
