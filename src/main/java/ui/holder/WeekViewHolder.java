/*
 * Holds a header row that shows a week label. setWeek writes the given string straight into its
 * text view.
 */
package ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tool.fitness.step.counter.pedometer.R;

public class WeekViewHolder extends RecyclerView.ViewHolder {
    private final TextView weekText;

    public WeekViewHolder(View itemView) {
        super(itemView);
        weekText = itemView.findViewById(R.id.week);
    }

    public void setWeek(String week){
        weekText.setText(week);
    }
}
