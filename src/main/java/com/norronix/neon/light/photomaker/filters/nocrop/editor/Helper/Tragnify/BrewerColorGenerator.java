/*
 * Maps a position from 0 to 1 to one of 48 colours that ColorBrewer spreads across the given
 * palette.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify;

import com.manolovn.colorbrewer.ColorBrewer;

/**
 * Picks colours from a ColorBrewer palette spread over 48 steps.
 */
public class BrewerColorGenerator implements ColorGenerator {

    private final int[] colors;

    public BrewerColorGenerator(ColorBrewer colorBrewer) {
        colors = colorBrewer.getColorPalette(48);
    }

    @Override
    public int getColor(float position) {
        // Scales the position to an index and clamps it: 0.5 gives index 24, 1.0 gives 48 clamped
        // to the last index, and negative positions give 0.
        return colors[Math.max(0, Math.min(colors.length - 1, (int) (position * colors.length)))];
    }
}
