package chart;

import android.content.Context;

import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * Geometry shared by the weight chart and its background: margins and paddings in pixels, and the
 * weight range (display unit) that the five grid lines span.
 */
public class WeightUtils {
    public final List<PedometerEntity> items = new ArrayList<>();
    public double maxWeight;
    public double minWeight;
    public int leftMargin;
    public int rightMargin;
    public float labelSpacing;
    public float chartPaddingStart;
    public float chartPaddingEnd;
    public float topPadding;
    public float bottomPadding;
    public float pointRadius;
    public float bubblePadding;
    public float bubbleOffset;

    public WeightUtils(Context context) {
        leftMargin = DensityUtils.dpToPx(context, 36f);
        rightMargin = DensityUtils.dpToPx(context, 16f);
        labelSpacing = DensityUtils.dpToPx(context, 6f);
        chartPaddingStart = DensityUtils.dpToPx(context, 8f);
        chartPaddingEnd = DensityUtils.dpToPx(context, 8f);
        topPadding = DensityUtils.dpToPx(context, 44f);
        bottomPadding = DensityUtils.dpToPx(context, 30f);
        pointRadius = DensityUtils.dpToPx(context, 4f);
        bubblePadding = DensityUtils.dpToPx(context, 8f);
        bubbleOffset = DensityUtils.dpToPx(context, 30f);
        update();
    }

    public void setItems(List<PedometerEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Derives the range from the items' day weights; with none, from the current weight. The
     * range is whole numbers with a whole step between the five labels.
     */
    public void update() {
        double min = Double.MAX_VALUE;
        double max = 0;
        for (PedometerEntity entity : items) {
            double weight = SettingsUtils.getInstance().toDisplayWeight(entity.getHourStepEntity(-1).getWeight());
            if (weight > 0) {
                min = Math.min(min, weight);
                max = Math.max(max, weight);
            }
        }
        if (max <= 0) {
            min = max = SettingsUtils.getInstance().getWeightValue();
        }
        minWeight = Math.max(0, Math.floor(min) - 1);
        int step = (int) Math.max(1, Math.ceil((Math.ceil(max) + 1 - minWeight) / 4.0));
        maxWeight = minWeight + step * 4;
    }
}
