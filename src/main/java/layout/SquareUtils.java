package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import tool.fitness.step.counter.pedometer.R;

/**
 * Reads the square attributes of the Square* views: the side the size follows (width or height)
 * and the ratio of height to width.
 */
public class SquareUtils {

    /**
     * Returns null when the view sets neither attribute, so it measures as usual.
     */
    public static SquareSpec fromAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        SquareSpec spec = null;
        if (typedArray.hasValue(R.styleable.SquareLayout_square_base) || typedArray.hasValue(R.styleable.SquareLayout_square_ratio)) {
            spec = new SquareSpec(typedArray.getInt(R.styleable.SquareLayout_square_base, SquareSpec.BASE_WIDTH),
                    typedArray.getFloat(R.styleable.SquareLayout_square_ratio, 1f));
        }
        typedArray.recycle();
        return spec;
    }

    public static class SquareSpec {
        public static final int BASE_WIDTH = 0;
        public static final int BASE_HEIGHT = 1;

        private final int base;
        private final float ratio;

        public SquareSpec(int base, float ratio) {
            this.base = base;
            this.ratio = ratio;
        }

        /**
         * Exact measure specs for the offered size: by width, height = width * ratio; by height,
         * width = height / ratio.
         */
        public int[] getMeasureSpecs(int width, int height) {
            if (base == BASE_HEIGHT) {
                width = ratio > 0 ? (int) (height / ratio) : height;
            } else {
                height = (int) (width * ratio);
            }
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
    }
}
