/*
 * Shows a modal progress row of a spinner and a message text, built in code rather than inflated.
 * Builder.create sets the size, dim and cancel options, and the caller fills in message. show then
 * builds the dialog, BaseDialog calls createContentView with the same Builder, and the row is laid
 * out from it.
 */
package app.progress;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog2.BaseDialog;

/**
 * A spinner with a message, kept in the BaseDialog registry so dismissAll / dismissForActivity
 * close it.
 */
public class ProgressDialog extends BaseDialog {

    public static class Builder extends BaseDialog.Options {
        public String message;

        /**
         * The activity argument is not read; width, height, dim and cancelable are fixed here and
         * message stays null until the caller sets it.
         */
        public static Builder create(Activity activity) {
            Builder builder = new Builder();
            builder.width = WIDTH_FOR_LAND_AND_PORT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.dimAmount = 0.3f;
            builder.cancelable = true;
            return builder;
        }
    }

    public static void show(Activity activity, Builder builder) {
        // A finishing activity gets no dialog; the call just returns.
        if (activity.isFinishing()) {
            return;
        }
        new ProgressDialog(activity, builder).show();
    }

    public ProgressDialog(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    protected View createContentView(Context context, Options options) {
        // Holds only while the options are the Builder the constructor received; any other Options
        // type throws ClassCastException here.
        Builder builder = (Builder) options;
        // 20dp in pixels, truncated; at density 2.0 this is 40px, used around the row and between
        // spinner and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView messageView = new TextView(context);
        messageView.setText(builder.message);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 gives the text all width left after the spinner, so a long message
        // wraps instead of pushing the row wider.
        layout.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }
}
