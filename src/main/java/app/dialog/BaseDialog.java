/*
 * Base for dialogs built on StyledDialog. The constructor gets a Params object from DialogFactory,
 * registers itself as button and dismiss listener, lets the subclass fill content in buildContent,
 * then creates the StyledDialog from those Params. Because buildContent runs inside this
 * constructor, subclass fields with declaration initialisers are set only after it returns. Fields
 * assigned in buildContent with no initialiser keep their values. show() opens the dialog and then
 * sizes its window for the current orientation.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.dialog2.StyledDialog;
import app.util.DensityUtils;
import app.util.ScreenUtils;

public abstract class BaseDialog implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    protected final StyledDialog.Params builder;
    protected final StyledDialog dialog;
    protected final Activity activity;
    /**
     * Optional outside listener; while it is null, onDismiss does nothing more.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Order matters: the listeners are set on builder and buildContent() fills it before the
     * StyledDialog is created from it.
     */
    public BaseDialog(Activity activity) {
        this.activity = activity;
        builder = DialogFactory.createDialog(activity);
        builder.onDismissListener = this;
        builder.buttonClickListener = this;
        buildContent();
        dialog = new StyledDialog(activity, builder);
    }

    /**
     * The empty default handlers let subclasses override only the click kinds they use.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Checking isShowing first means dismiss is only called on a dialog that is on screen.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public abstract void buildContent();

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Only LinearLayout params are changed. If customView has no params or another kind, nothing
     * happens. Subclasses call this after super(), once the wrapper has been built.
     */
    protected void fixLayoutMargins() {
        ViewGroup.LayoutParams params = builder.customView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            builder.customView.setLayoutParams(layoutParams);
        }
    }

    public void updateDialogWidth(Configuration configuration) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // In landscape the width is 360dp converted to pixels. Otherwise it is the value
            // ScreenUtils gives for factor 0.9 of the screen.
            params.width = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? DensityUtils.dpToPx(activity, 360.0f) : ScreenUtils.getAdaptedSize(activity, 0.9f);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dialogListener) {
        dismissListener = dialogListener;
    }

    public void show() {
        dialog.show();
        // The width is applied on every show, so it follows the orientation in effect at that
        // moment.
        updateDialogWidth(activity.getResources().getConfiguration());
    }
}
