/*
 * Counts steps from accelerometer samples. onSensorChanged turns each sample into a magnitude, and
 * detectStep uses updatePeakState to find a peak after a rise and remember the last valley. A peak
 * counts as a step when at least 250 ms have passed and the peak-to-valley gap reaches the
 * threshold set by updateThreshold. Steps reach SensorStepTracker only after ten come with gaps of
 * at most 3 s.
 */
package app.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.prisario.stepcounter.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import app.main.SensorStepTracker;
import app.util.Logger;

/**
 * StepDetector用来进行计步算法,具体计步算法是通过加速度感应器传感的方向变化来感应，每次方向变化检测到加速度小于或大于某个值，计步加1
 */
public class StepDetector {

    // 这里是通过前后状态进行判断加速度方向从而确定是否发生一次移动变化便进行一次+1操作
    //计算获得的前一个值
    private double previousMagnitude = 0.0;
    //计算获得的当前值
    private double magnitude = 0.0;
    //是否处于加速度上升状态
    private boolean inPeak = false;
    //加速度持续上升的次数
    private int risingSamples = 0;
    //加速度最后一次上升的次数
    private int lastRisingSamples = 0;
    //加速度的峰值
    private double peak = 0.0;
    //加速度的谷值
    private double valley = 0.0;

    // 上一次计步的时间
    private long lastStepMs = 0;
    // 缓存最近4个峰谷差值
    private final List<Double> recentMagnitudes = new ArrayList<>();

    // 加速度阀值
    private float stepThreshold = 4.0f;

    // 连续计步次数
    private int consecutiveSteps = 0;
    // 上一次连续计步的时间
    private long lastComboStepMs = 0;

    /**
     * 监听到步数变化的回调
     */
    public void detectStep(SensorEvent event) {
        // A zero previous magnitude, as before the first sample, skips detection and only seeds
        // the value.
        if(previousMagnitude != 0 && updatePeakState(magnitude, previousMagnitude)) {
            long lastStepMs = this.lastStepMs;
            long currentTimeStamp = System.currentTimeMillis();
            long interval = currentTimeStamp - lastStepMs;
            // 2个波峰或谷的间隔不能太小，不然多个波峰只当一个波峰计算
            // 2个波峰或谷的间隔不能小于250ms
            if (interval < 250) {
                // The magnitude is still carried forward, so the next comparison uses this sample.
                previousMagnitude = magnitude;
                return;
            }
            // 判断峰值与谷值的差值是否大于阀值
            double extremum = peak - valley;
            // Example: a peak of 14.1 and a valley of 9.5 give a gap of 4.6. That is a step at the
            // default threshold of 4.0 but not at 6.
            if (extremum >= stepThreshold) {
                // 算步一次
                this.lastStepMs = currentTimeStamp;
                if (Logger.enabled) {
                    Logger.i("WanKaiLog", "\u8ba1\u6b65");
                    Logger.d("WanKaiLog", "峰值 = " + peak);
                    Logger.d("WanKaiLog", "谷值 = " + valley);
                }
                long oldTimeMs = this.lastComboStepMs;
                long newTimeMs = System.currentTimeMillis();
                this.lastComboStepMs = newTimeMs;
                // The first step, or one after a gap over 3 s, restarts the run at 1. The tenth
                // step in a run reports all ten at once, and each later step reports one. Runs
                // shorter than ten are never passed on.
                if (newTimeMs - oldTimeMs <= 3000) {
                    // 连续计步事件
                    if (this.consecutiveSteps < 9) {
                        this.consecutiveSteps ++;
                    } else if (this.consecutiveSteps == 9) {
                        this.consecutiveSteps ++;
                        // 补齐连续步数
                        SensorStepTracker.getInstance().handleSensorEvent(event, Sensor.TYPE_ACCELEROMETER, 10);
                    } else {
                        this.consecutiveSteps ++;
                        SensorStepTracker.getInstance().handleSensorEvent(event, Sensor.TYPE_ACCELEROMETER, 1);
                    }
                } else {
                    // 连续步数间隔超过3s，重新计算
                    this.consecutiveSteps = 1;
                }
            }
            // 判断峰值与谷值的差值是否大于阀值
            if (extremum >= 1.3f) {
                // A swing of at least 1.3 also restarts the 250 ms window, even when it is below
                // the step threshold.
                this.lastStepMs = currentTimeStamp;

                if (Logger.enabled) {
                    // smoothThreshold runs here only when logging is on, and its result is used
                    // only for this log line.
                    Logger.d("WanKaiLog", "\u9608\u503c = " + smoothThreshold(extremum));
                }
            }
        }
        previousMagnitude = magnitude;
    }

    /**
     * 检测波峰，并记录波谷
     * @return 是否检测到波峰
     */
    public boolean updatePeakState(double magnitude, double previousMagnitude) {
        boolean ret = false;
        boolean wasInPeak = inPeak;

        // Equal values count as still rising.
        if (magnitude >= previousMagnitude) {
            inPeak = true;
            risingSamples++;
        } else {
            lastRisingSamples = risingSamples;
            risingSamples = 0;
            inPeak = false;
        }

        // A peak is the sample just before the first fall. It needs at least two rising
        // comparisons before it, or a value of 20 or more, so small jitters are ignored.
        if (!inPeak && wasInPeak && (lastRisingSamples >= 2 || previousMagnitude >= 20)) {
            ret = true;
            peak = previousMagnitude;
        } else if (!wasInPeak && inPeak) {
            // The turn from falling to rising records the valley used for the next peak-to-valley
            // gap.
            valley = previousMagnitude;
        }

        return ret;
    }

    /**
     * 平均值计算
     */
    public double average(List<Double> values) {
        // Sums in float precision. The only caller passes four values.
        float result = 0;
        for (double v : values) {
            result += v;
        }
        return result / values.size();
    }

    /**
     * 阀值计算
     */
    public float thresholdFor(List<Double> values) {
        double avg = average(values);
        // Example: gaps of 8, 9, 7 and 8 average 8.0 and give 4.3, while an average below 3 gives
        // 1.3.
        if (avg >= 8) {
            return 4.3f;
        } else if (avg >= 7) {
            return 3.3f;
        } else if (avg >= 4) {
            return 2.3f;
        } else if (avg >= 3) {
            return 2f;
        }
        return 1.3f;
    }

    /**
     * 平滑阀值计算
     */
    public float smoothThreshold(double magnitude) {
        float threshold = stepThreshold;
        int size = recentMagnitudes.size();
        // Until four gaps are stored, the current stepThreshold is returned. After that the
        // threshold comes from the previous four, the oldest is dropped, and the list stays at
        // four.
        if (size >= 4) {
            threshold = thresholdFor(recentMagnitudes);
            recentMagnitudes.remove(0);
        }
        recentMagnitudes.add(magnitude);
        return threshold;
    }

    /**
     * The magnitude is the Euclidean length of the x, y and z acceleration, roughly 9.8 at rest
     * because of gravity.
     */
    public void onSensorChanged(final SensorEvent event) {
        // 这里的计步算法是通过一个三轴加速度的感应器来计算步伐
        float[] values = event.values;

        //first calculate magnitude
        magnitude = Math.sqrt(
                Math.pow(values[0], 2) +
                        Math.pow(values[1], 2) +
                        Math.pow(values[2], 2)
        );

        // detectStep reads the magnitude field set just above, so that assignment must come first.
        detectStep(event);
    }

    // 根据灵敏度设置更新阀值
    public void updateThreshold() {
        // Higher sensitivity levels use lower thresholds, from 10 at level 0 down to 1 at level 4.
        // Unknown levels keep the current value, which starts at 4.
        switch (SettingsUtils.getInstance().getSensitivity()) {
            case 0:
                this.stepThreshold = 10f;
                break;
            case 1:
                this.stepThreshold = 6f;
                break;
            case 2:
                this.stepThreshold = 4f;
                break;
            case 3:
                this.stepThreshold = 2f;
                break;
            case 4:
                this.stepThreshold = 1f;
                break;
            default:
                break;
        }
    }

}
