/*
 * First guide page: picks a gender, stores it together with default height and weight, and moves
 * the guide to page 1. Gender is stored as 1 when the male image is selected and 0 otherwise. Skip
 * moves on without saving anything.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.stepcounter.activity.GuideActivity;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.steps.ui.BaseFragment;

import tool.fitness.step.counter.pedometer.R;

public class GenderGuideFragment extends BaseFragment implements View.OnClickListener {
    private AppCompatImageView maleImage;
    private AppCompatImageView femaleImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_a;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.skip).setOnClickListener(this);
        maleImage = rootView.findViewById(R.id.male_image_select);
        maleImage.setOnClickListener(this);
        femaleImage = rootView.findViewById(R.id.female_image_select);
        femaleImage.setOnClickListener(this);

        // The stored gender preselects an image; a value other than 0 or 1 leaves neither
        // selected.
        maleImage.setSelected(SettingsUtils.getInstance().getGender() == 1);
        femaleImage.setSelected(SettingsUtils.getInstance().getGender() == 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.male_image_select) {
            maleImage.setSelected(true);
            femaleImage.setSelected(false);
        } else if (id == R.id.female_image_select) {
            maleImage.setSelected(false);
            femaleImage.setSelected(true);
        } else if (id == R.id.next) {
            // With neither image selected this stores 0, the same as choosing female.
            SettingsUtils.getInstance().setGender(maleImage.isSelected() ? 1 : 0);
            // Each press of next overwrites height and weight with these defaults, replacing any
            // values set earlier.
            if (SettingsUtils.getInstance().getGender() == 0) {
                SettingsUtils.getInstance().setHeightCm(165);
                SettingsUtils.getInstance().setWeightMetric(550);
            } else {
                SettingsUtils.getInstance().setHeightCm(170);
                SettingsUtils.getInstance().setWeightMetric(600);
            }
            if (activity instanceof GuideActivity)
                ((GuideActivity) activity).setPage(1);
        } else if (id == R.id.skip) {
            if (activity instanceof GuideActivity)
                ((GuideActivity) activity).setPage(1);
        }
    }
}
