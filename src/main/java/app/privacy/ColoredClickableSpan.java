/*
 * A clickable text span drawn in a fixed colour that forwards clicks to an optional listener; with
 * no listener set, clicks do nothing.
 */
package app.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColoredClickableSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener clickListener;

    public ColoredClickableSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies link styling first, so setting the colour afterwards keeps the
        // underline but replaces the link colour.
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
