/*
 * Holds one achievement row, which is unlocked when its position is at or below selectedPosition.
 * bind sets the selected state and number icon. Only when a text provider is set does it also tint
 * the icon, enable or disable the content, fill title, unit and value text from the provider, and
 * show either an arrow or a lock. setBackgroundRes and setTextProvider should run before bind,
 * because bind reads backgroundRes and textProvider. Clicks on the content view pass the position
 * and unlocked state to the listener.
 */
package ui.holder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AchievementsAdapter;

import tool.fitness.step.counter.pedometer.R;

public class LockableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AppCompatImageView background;
    private final TextView title;
    private final TextView titleUnit;
    private final TextView subtitle;
    private final AppCompatImageView arrow;
    private final AppCompatImageView number;
    private final AppCompatImageView lock;
    private final View content;
    private int position;
    private AchievementsAdapter.ItemClickListener clickListener;
    private AchievementsAdapter.LabelProvider textProvider;
    private boolean selected;
    private int backgroundRes;

    public LockableViewHolder(View itemView) {
        super(itemView);
        content=itemView.findViewById(R.id.content);
        content.setOnClickListener(this);
        background = itemView.findViewById(R.id.background);
        number = itemView.findViewById(R.id.number);
        title = itemView.findViewById(R.id.title);
        titleUnit = itemView.findViewById(R.id.title_unit);
        subtitle = itemView.findViewById(R.id.subtitle);
        arrow = itemView.findViewById(R.id.arrow);
        lock = itemView.findViewById(R.id.lock);
    }

    public void bind(int position, int selectedPosition, int numberIcon) {
        this.position = position;
        // Example: with selectedPosition 3, rows 0 to 3 are unlocked and rows from 4 on are
        // locked. A selectedPosition of -1 locks every row.
        selected = position<=selectedPosition;
        background.setSelected(selected);
        number.setImageResource(numberIcon);
        // Without a provider, only background state and icon change. Text, tint, enablement, arrow
        // and lock keep whatever the recycled view last showed.
        if (textProvider != null) {

            // A locked row's icon is tinted solid white only when a custom background id was set.
            // Unlocked rows, and rows with backgroundRes 0, keep the icon's own colours.
            if(selected||backgroundRes==0){
                number.clearColorFilter();
            }else {
                number.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            }
            // Locked rows are disabled, so their content does not fire onClick, and they are drawn
            // at half opacity.
            content.setEnabled(selected);
            content.setAlpha(selected ? 1 : .5f);
            title.setText(textProvider.getDescription(this.position));
            String titleUnit = textProvider.getTitle(this.position);
            // INVISIBLE rather than GONE keeps the view's space in the layout when the text is
            // null or empty.
            if (TextUtils.isEmpty(titleUnit)) {
                this.titleUnit.setVisibility(View.INVISIBLE);
            } else {
                this.titleUnit.setVisibility(View.VISIBLE);
                this.titleUnit.setText(titleUnit);
            }
            String subtitle = textProvider.getValueText(this.position);
            if (TextUtils.isEmpty(subtitle)) {
                this.subtitle.setVisibility(View.INVISIBLE);
            } else {
                this.subtitle.setVisibility(View.VISIBLE);
                this.subtitle.setText(subtitle);
            }
            this.arrow.setVisibility(selected ? View.VISIBLE : View.GONE);
            this.lock.setVisibility(selected ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * Only positive ids are drawn. Any value is still stored, and 0 turns off the white tint on
     * locked rows.
     */
    public void setBackgroundRes(int res) {
        backgroundRes=res;
        if (res>0){
            background.setImageResource(res);
        }
    }
    /**
     * Widths of zero or less are ignored, which keeps the layout's own width.
     */
    public void setWidth(int width) {
        if(width>0){
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            layoutParams.width=width;
            content.setLayoutParams(layoutParams);
        }
    }
    public void setClickListener(AchievementsAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextProvider(AchievementsAdapter.LabelProvider textProvider) {
        this.textProvider = textProvider;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Reports the position and unlocked flag from the most recent bind.
            clickListener.onItemClick(v, position,selected);
        }
    }
}
