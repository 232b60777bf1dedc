/*
 * Builds StyledDialog parameters with the app's shared look and uses them to show two confirm
 * dialogs: one for resetting today's steps and one for saving changes. createDialog starts from
 * StyledDialog.Params.createDefault and overrides the colors, backgrounds and button styles. Each
 * show method then fills in the message, button labels and listeners and passes the params to
 * StyledDialog.showDialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import app.dialog2.StyledDialog;

import androidx.core.content.res.ResourcesCompat;

import tool.fitness.step.counter.pedometer.R;

public class DialogFactory {

    /**
     * Colors are ARGB ints, so 0xFF333333 is a fully opaque dark gray. The theme color is shared
     * by both button texts and the highlight, and both buttons load the same background drawable
     * through separate calls.
     */
    public static StyledDialog.Params createDialog(Activity activity) {
        StyledDialog.Params params = StyledDialog.Params.createDefault(activity);
        params.titleColor = 0xFF333333;
        params.messageColor = 0xFF333333;
        params.background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_step_counter_dialog, activity.getTheme());
        int themeColor = activity.getResources().getColor(R.color.theme_color);
        params.positiveTextColor = themeColor;
        params.negativeTextColor = themeColor;
        params.highlightColor = themeColor;
        params.positiveBackground = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        params.negativeBackground = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        return params;
    }

    /**
     * Only the positive button gets a listener here; the negative button keeps whatever
     * createDefault set.
     */
    public static void showResetDialog(Activity activity, DialogInterface.OnClickListener listener) {
        StyledDialog.Params params = createDialog(activity);
        params.message = activity.getResources().getString(R.string.reset_today_steps);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.reset);
        params.positiveListener = listener;
        StyledDialog.showDialog(activity, params);
    }

    public static void showSaveDialog(Activity activity, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener) {
        StyledDialog.Params params = createDialog(activity);
        params.message = activity.getResources().getString(R.string.save_changes);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.save);
        // A null negativeListener leaves whatever negative listener Params.createDefault set,
        // instead of overwriting it with null.
        if (negativeListener != null) {
            params.negativeListener = negativeListener;
        }
        params.positiveListener = listener;
        StyledDialog.showDialog(activity, params);
    }
}
