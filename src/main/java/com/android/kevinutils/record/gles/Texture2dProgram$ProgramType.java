/*
 * Four constants naming program types: TEXTURE_2D and three TEXTURE_EXT variants.
 */
package com.android.kevinutils.record.gles;

public enum Texture2dProgram$ProgramType {
    TEXTURE_2D,
    TEXTURE_EXT,
    TEXTURE_EXT_BW,
    TEXTURE_EXT_FILTER
}
