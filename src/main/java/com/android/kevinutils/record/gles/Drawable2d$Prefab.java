/*
 * Three constants naming shape presets: TRIANGLE, RECTANGLE and FULL_RECTANGLE.
 */
package com.android.kevinutils.record.gles;

public enum Drawable2d$Prefab {
    TRIANGLE,
    RECTANGLE,
    FULL_RECTANGLE
}
