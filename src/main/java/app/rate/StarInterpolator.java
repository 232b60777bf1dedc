package app.rate;

import android.view.animation.Interpolator;

/**
 * Rises from 0 to 1 at the middle and falls back to 0, so a star grows and shrinks back once.
 */
public class StarInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input < 0.5f ? input * 2f : (1f - input) * 2f;
    }
}
