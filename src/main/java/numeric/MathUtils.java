package numeric;

public class MathUtils {

    /**
     * The value between start and end at fraction t.
     */
    public static float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }

    /**
     * The fraction that value has covered on the way from start to end.
     */
    public static float progress(float start, float end, float value) {
        return (value - start) / (end - start);
    }
}
