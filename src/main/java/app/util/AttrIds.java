/*
 * Fixed int constants set in a static initializer: small index, align, mode and state values, plus
 * four int arrays.
 */
package app.util;

public final class AttrIds {
    public static final int indexZero;
    public static final int indexOne;
    public static final int indexTwo;
    public static final int indexThree;
    public static final int alignZero;
    public static final int alignFour;
    public static final int modeZero;
    public static final int modeOne;
    public static final int modeTwo;
    public static final int modeThree;
    public static final int modeFour;
    public static final int stateZero;
    public static final int stateFour;
    /**
     * boxAttrs has four elements, so only positions 0 to 3 fit it; an index of 4, such as
     * alignFour, modeFour or stateFour, fits only the five-element arrays.
     */
    public static final int[] boxAttrs;
    public static final int[] shapeAttrs;
    public static final int[] trackAttrs;
    public static final int[] thumbAttrs;

    static {
        indexZero = 0;
        indexOne = 1;
        indexTwo = 2;
        indexThree = 3;
        alignZero = 0;
        alignFour = 4;
        stateZero = 0;
        stateFour = 4;
        modeZero = 0;
        modeOne = 1;
        modeTwo = 2;
        modeThree = 3;
        modeFour = 4;
        boxAttrs = new int[]{
        2130968961, 2130968962, 2130968963, 2130968964,};
        shapeAttrs = new int[]{
        2130968630, 2130968631, 2130968632, 2130968633, 2130968635,};
        // trackAttrs and thumbAttrs are separate arrays holding the same values as shapeAttrs in
        // the same order, so changing one leaves the others untouched.
        trackAttrs = new int[]{
        2130968630, 2130968631, 2130968632, 2130968633, 2130968635,};
        thumbAttrs = new int[]{
        2130968630, 2130968631, 2130968632, 2130968633, 2130968635,};
    }
}
