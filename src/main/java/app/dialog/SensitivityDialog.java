/*
 * Edits the sensitivity setting, which SettingsUtils stores as an integer level, through a seek
 * bar. The bar shows the level times 25 and snaps to a multiple of 25 when the user releases it.
 * Saving divides the progress by 25 to get the level back.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import com.prisario.stepcounter.utils.SettingsUtils;

import tool.fitness.step.counter.pedometer.R;

public class SensitivityDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;

    public SensitivityDialog(Activity activity) {
        super(activity);
        fixLayoutMargins();
    }

    @Override
    public void buildContent() {
        builder.title = activity.getResources().getString(R.string.sensitivity);
        // Left, right and bottom padding are removed so the seek bar layout fills the dialog's
        // width.
        builder.paddingLeft = 0;
        builder.paddingRight = 0;
        builder.paddingBottom = 0;
        builder.customView = View.inflate(activity, R.layout.dialog_sensitivity, null);
        seekBar = builder.customView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar runs 0 to 100 in steps of 25, which maps to sensitivity 0 to 4. Example:
        // sensitivity 3 shows as progress 75.
        seekBar.setMax(100);
        seekBar.setProgress(SettingsUtils.getInstance().getSensitivity() * 25);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.save);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses integer division. Releases snap the bar, so the progress is normally a multiple of
        // 25, e.g. 75 saves level 3.
        SettingsUtils.getInstance().setSensitivity(seekBar.getProgress() / 25);
        dismissIfShowing();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snap the progress to the nearest multiple of 25
        float progress = seekBar.getProgress() % 25;
        int p = seekBar.getProgress();
        if (progress > 12.5f) {
            p += 25 - progress;
        } else {
            p = (int) (p - progress);
        }
        seekBar.setProgress(p);
    }
}
