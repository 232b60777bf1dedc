package numeric;

/**
 * Linear interpolation helpers.
 */
public final class MathUtils {

    /** The value between a (t = 0) and b (t = 1). */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Where v lies between min (0) and max (1). */
    public static float progress(float min, float max, float v) {
        return (v - min) / (max - min);
    }
}
