/*
 * Holds one option row in which positions at or below selectedPosition are selected. bind sets the
 * selected state and number icon. When a text provider is set, it also tints the icon of an
 * unselected row white if a custom background is set, and fills a title and optional value text.
 * Unlike the lockable row, it never changes enablement or opacity. setBackgroundRes and
 * setTextProvider should run before bind, which reads them.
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

public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AppCompatImageView background;
    private final TextView title;
    private final TextView subtitle;
    private final AppCompatImageView number;
    private final View content;
    private int position;
    private AchievementsAdapter.ItemClickListener clickListener;
    private AchievementsAdapter.LabelProvider textProvider;
    private boolean selected;
    private int backgroundRes;

    public OptionViewHolder(View itemView) {
        super(itemView);
        content=itemView.findViewById(R.id.content);
        content.setOnClickListener(this);
        background = itemView.findViewById(R.id.background);
        number = itemView.findViewById(R.id.number);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
    }

    public void bind(int position, int selectedPosition, int numberIcon) {
        this.position = position;
        // Example: selectedPosition 2 selects rows 0, 1 and 2. This flag is also what onClick
        // reports.
        selected = position<=selectedPosition;
        background.setSelected(selected);
        number.setImageResource(numberIcon);
        // With no provider set, text and tint stay as the recycled view last had them.
        if (textProvider != null) {

            // The icon keeps its own colours when the row is selected or no custom background was
            // set.
            if(selected||backgroundRes==0){
                number.clearColorFilter();
            }else {
                number.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            title.setText(textProvider.getDescription(this.position));
            String subtitle = textProvider.getValueText(this.position);
            // INVISIBLE keeps the subtitle's space when the value text is null or empty.
            if (TextUtils.isEmpty(subtitle)) {
                this.subtitle.setVisibility(View.INVISIBLE);
            } else {
                this.subtitle.setVisibility(View.VISIBLE);
                this.subtitle.setText(subtitle);
            }
        }
    }
    public void setBackgroundRes(int res) {
        backgroundRes=res;
        // Only positive ids are drawn, while the stored value still controls tinting in bind.
        if (res>0){
            background.setImageResource(res);
        }
    }
    public void setWidth(int width) {
        // Widths of zero or less leave the content's layout width unchanged.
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
            // Reports the position and selected flag from the most recent bind.
            clickListener.onItemClick(v, position,selected);
        }
    }
}
